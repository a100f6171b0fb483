package com.dratefen.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.dratefen.server.R;

import java.util.List;

/**
 * 地点检索结果列表: one row per PoiItem, its name and address.
 */
public class PoiSearchListAdapter extends BaseAdapter {

    private Context context;
    private int layoutId;
    private List<PoiItem> data;

    public PoiSearchListAdapter(Context context, int layoutId, List<PoiItem> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * A refresh replaces the rows, otherwise the page is appended.
     */
    public void refresh(List<PoiItem> data, boolean isRefresh) {
        if (isRefresh) {
            this.data.clear();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        PoiItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_poi_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_poi_address)).setText(item.getSnippet());
        return convertView;
    }
}
