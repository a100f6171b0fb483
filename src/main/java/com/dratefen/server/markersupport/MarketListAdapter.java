/*
 * RecyclerView adapter that also acts as the MVC helper's data adapter for ServerInfo lists. The
 * helper calls notifyDataChanged with each loaded batch, which clears the backing list on refresh
 * or appends on load-more and then redraws. RecyclerView binds each row through a
 * MarketListViewHolder, filling the icon, name and contact text with fallbacks. Tapping a row
 * opens ToBoPre for that entry.
 */
package com.dratefen.server.markersupport;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.savedb.UserInfo;
import com.shizhefei.mvc.IDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 列表适配器
 */
public class MarketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDataAdapter<List<ServerInfo>> {

    private Context mContext;
    /**
     * Backing list read by getItemCount, onBindViewHolder and getData, and changed by
     * notifyDataChanged.
     */
    private ArrayList<ServerInfo> shopItemArrayList;

    public MarketListAdapter(Context context) {
        mContext = context;
        this.shopItemArrayList = new ArrayList<>();
    }

    public MarketListAdapter(Context context, List<ServerInfo> shopItem) {
        mContext = context;
        // The given list is cast, not copied: it must be an ArrayList or a ClassCastException is
        // thrown, and later refreshes clear and refill the caller's own list.
        this.shopItemArrayList = (ArrayList<ServerInfo>) shopItem;
    }


    @Override
    public int getItemCount() {
        return shopItemArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View viewList = LayoutInflater.from(mContext).inflate(R.layout.layout_market_list_item, parent, false);
        return new MarketListViewHolder(viewList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ServerInfo shopItem = shopItemArrayList.get(i);
        MarketListViewHolder listViewHolder = (MarketListViewHolder) viewHolder;
        init(listViewHolder, i, shopItem);
    }


    private void init(final MarketListViewHolder listViewHolder, int i, final ServerInfo serverInfo) {
        ImageView shopIcon = listViewHolder.getShopIcon();
        // The icon URL uses frontImg and falls back to icon when frontImg is null or empty.
        String iconUrl = serverInfo.getUinfo().getFrontImg();
        if (TextUtils.isEmpty(iconUrl)){
            iconUrl = serverInfo.getUinfo().getIcon();
        }
        x.image().bind(shopIcon, MyApplication.getFullImageURL(iconUrl), getImgOptions());

        UserInfo userInfo = serverInfo.getUinfo();
        String  name = userInfo.getRealName();//老板名字
        TextView shopName = listViewHolder.getShopName();
        // Shows realName, or nickName when realName is null or empty.
        shopName.setText(TextUtils.isEmpty(name) ? userInfo.getNickName() : name);

        String phone = userInfo.getPhone();//老板电话
        TextView shopintroduce = listViewHolder.getShopIntro();
        // Shows the phone number, or the user's name when the phone is null or empty.
        shopintroduce.setText(TextUtils.isEmpty(phone) ? serverInfo.getUser().getName() : phone);


        View headView = listViewHolder.getHeadView();
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ToBoPre.class);
                // The whole ServerInfo is passed to ToBoPre under the extra key "si".
                intent.putExtra("si",serverInfo);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Avatar options: a 60 dp square stretched with FIT_XY and drawn as a circle, showing the
     * default header while loading or on failure, and skipping the memory cache.
     */
    public static ImageOptions getImgOptions() {
        return new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))//图片大小
                .setImageScaleType(ImageView.ScaleType.FIT_XY)//图片缩放样式
                .setCircular(true)//圆形
                .setCrop(false)// 很多时候设置了合适的scaleType也不需要它.
                .setLoadingDrawableId(R.mipmap.ic_default_header)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.ic_default_header)//加载失败后默认显示图片
                .setUseMemCache(false)//不使用内存缓存
                .build();//生成ImageOptions对象
    }


    @Override
    public void notifyDataChanged(List<ServerInfo> serverInfoList, boolean isRefresh) {
        // On refresh the old rows are dropped before the batch is added; on load-more the batch is
        // appended, so 10 rows plus a 5-row batch gives 15.
        if (isRefresh) {
            shopItemArrayList.clear();
        }
        shopItemArrayList.addAll(serverInfoList);
        notifyDataSetChanged();
    }

    @Override
    public List<ServerInfo> getData() {
        return shopItemArrayList;
    }

    @Override
    public boolean isEmpty() {
        // The null check matters only if the list-taking constructor was given null.
        return (shopItemArrayList == null || shopItemArrayList.isEmpty());
    }
}
