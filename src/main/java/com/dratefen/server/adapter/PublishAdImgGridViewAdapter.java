/*
 * Drives a photo grid in which each cell is either a picked photo or a trailing add cell, and
 * reports taps through OnButtonClick to the hosting screen. getCount and isAddCell share one rule:
 * the add cell sits at index photos.size() and exists only while there are fewer than MAX_PHOTOS
 * photos. refreshData replaces the list with a copy, so later changes to the caller's list only
 * show once it is passed in again.
 */
package com.dratefen.server.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dratefen.server.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * Grid of the photos picked for a form, one cell per photo plus an "add" cell while fewer than
 * MAX_PHOTOS are shown. A photo path is a local file, or a full http URL for a photo already on
 * the server.
 */
public class PublishAdImgGridViewAdapter extends BaseAdapter {
    /** The forms take at most this many photos; the add cell hides when they are all there. */
    private static final int MAX_PHOTOS = 4;

    private List<PhotoInfo> photos;
    private Context context;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private OnButtonClick onButtonClick;

    public PublishAdImgGridViewAdapter(List<PhotoInfo> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    public interface OnButtonClick {
        void onNormalItemClick(int position);

        void onAddItemClick();
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * Shows a copy of the given list in place of the current photos.
     */
    public void refreshData(List<PhotoInfo> photos, boolean isRefresh) {
        // An ArrayList built from a null argument throws, so callers must pass a list.
        this.photos = new ArrayList<>(photos);
        notifyDataSetChanged();
    }

    private boolean isAddCell(int position) {
        // With MAX_PHOTOS photos, getCount equals the list size, so this index is never requested.
        return position == photos.size();
    }

    @Override
    public int getCount() {
        // For example, 2 photos give 3 cells with the add cell last, while 4 photos give 4 cells
        // and no add cell.
        return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for the add cell, so callers must check the result before using it.
        return isAddCell(position) ? null : photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_img_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_publish_img);
        TextView add = (TextView) convertView.findViewById(R.id.tv_publish_img_add);
        if (isAddCell(position)) {
            // Clearing the drawable keeps a recycled photo cell from showing its old picture
            // behind the add text.
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClick != null) {
                        onButtonClick.onAddItemClick();
                    }
                }
            });
        } else {
            String path = photos.get(position).getPhotoPath();
            image.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);
            x.image().bind(image, path.contains("http") ? path : "file://" + path);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onButtonClick != null) {
                        // position is captured at bind time, so the listener reports the index
                        // this view was last bound to.
                        onButtonClick.onNormalItemClick(position);
                    }
                }
            });
        }
        return convertView;
    }
}
