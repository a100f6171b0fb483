/*
 * Holds the views of one merchant row. The constructor looks up the icon, name and intro views
 * inside the inflated row once, and the adapter reads them through getters on every bind instead
 * of searching again. The row root is kept as headView and serves as the click target.
 */
package com.dratefen.server.markersupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratefen.server.R;

/**
 * 模板布局
 */
public class MarketListViewHolder extends RecyclerView.ViewHolder {
    private ImageView shopIcon = null;
    private TextView shopName = null;
    private TextView shopIntro = null;
    private View headView = null;


    public MarketListViewHolder(View headView) {
        super(headView);
        this.headView = headView;
        this.shopIcon = (ImageView) headView.findViewById(R.id.iv_market_header);
        this.shopName = (TextView) headView.findViewById(R.id.tv_market_name);
        this.shopIntro = (TextView) headView.findViewById(R.id.tv_market_intro);
    }

    public ImageView getShopIcon() {
        return shopIcon;
    }

    public TextView getShopName() {
        return shopName;
    }

    public TextView getShopIntro() {
        return shopIntro;
    }

    public View getHeadView() {
        return headView;
    }


}
