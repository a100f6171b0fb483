/*
 * Caches the child views of one RecyclerView item row, so binding code can fill the order fields,
 * addresses, distances, money, time and button text without looking views up again each time the
 * row is reused.
 */
package com.dratefen.server.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratefen.server.R;

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The same view the base class stores as itemView, kept here as a public field.
     */
    public View rootView;
    public LinearLayout layoutAddressFirst;
    public LinearLayout layoutAddressSecond;
    public TextView jobType;
    public TextView distanceMe;
    public TextView distanceOrder;
    public TextView orderMoney;
    public TextView addressFirst;
    public TextView addressSecond;
    public TextView orderContent;
    public TextView tvAppendMoney;
    public TextView tvPayed;
    public LinearLayout layoutOrderDetail;
    public ImageView layoutLine;
    public TextView tvTime;
    public TextView tvButtonText;
    public TextView activityed;

    /**
     * Each lookup searches only this item's view tree; an id missing from the inflated layout
     * leaves its field null, and a view of another type fails at the cast while the holder is
     * being built.
     */
    public ViewHolder(View view){
        super(view);
        rootView = view;
        layoutAddressFirst = (LinearLayout) view.findViewById(R.id.layout_address_first);
        layoutAddressSecond = (LinearLayout) view.findViewById(R.id.layout_address_second);
        jobType = (TextView) view.findViewById(R.id.tv_job_type);
        distanceMe = (TextView) view.findViewById(R.id.tv_distance_me);
        distanceOrder = (TextView) view.findViewById(R.id.tv_distance_order);
        orderMoney = (TextView) view.findViewById(R.id.tv_order_money);
        addressFirst = (TextView) view.findViewById(R.id.tv_address_first);
        addressSecond = (TextView) view.findViewById(R.id.tv_address_second);
        orderContent = (TextView) view.findViewById(R.id.tv_order_content);
        tvAppendMoney = (TextView) view.findViewById(R.id.tv_append_money_info);
        tvPayed = (TextView) view.findViewById(R.id.tv_payed);
        layoutOrderDetail= (LinearLayout) view.findViewById(R.id.layout_order_detail);
        layoutLine = (ImageView) view.findViewById(R.id.layout_line);
        tvTime = (TextView) view.findViewById(R.id.tv_ct_time);
        tvButtonText = (TextView) view.findViewById(R.id.tv_item_button);
        activityed = (TextView) view.findViewById(R.id.tv_activity);
    }
}
