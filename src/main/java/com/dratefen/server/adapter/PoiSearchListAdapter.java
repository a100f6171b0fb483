/*
 * Shows AMap POI search results in a list, binding each PoiItem's title and snippet into a row
 * through CommonAdapter's ViewHolder. refresh swaps the whole data set at once.
 */
package com.dratefen.server.adapter;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dratefen.server.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 地点检索结果列表: one row per PoiItem, its name and address.
 */
public class PoiSearchListAdapter extends CommonAdapter<PoiItem> {

    public PoiSearchListAdapter(Context context, int layoutId, List<PoiItem> data) {
        super(context, layoutId, data);
    }

    /**
     * Replaces the rows.
     */
    public void refresh(List<PoiItem> data, boolean isRefresh) {
        // mDatas is CommonAdapter's own list. Clearing it first means a null result empties the
        // list instead of keeping the old rows.
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder viewHolder, PoiItem item, int position) {
        TextView name = viewHolder.getView(R.id.tv_poi_name);
        TextView address = viewHolder.getView(R.id.tv_poi_address);
        // Both texts are set on every bind, so recycled rows never keep the previous item's text.
        name.setText(item.getTitle());
        address.setText(item.getSnippet());
    }
}
