/*
 * Feeds a grid with one fixed-height, centre-cropped ImageView per image path. Views are recycled,
 * and each picture is loaded through the xUtils image loader after MyApplication.getFullImageURL
 * turns its path into a full URL.
 */
package com.dratefen.server.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dratefen.server.MyApplication;

import org.xutils.x;

import java.util.List;

/**
 * Grid of introduction pictures: one image cell per server image path.
 */
public class IntroPicAdaper extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference and read on every adapter call, so changes to the caller's list show up on
     * the next redraw.
     */
    private List<String> imagePaths;

    public IntroPicAdaper(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 80dp converted to pixels; for example, a density of 2.0 gives 160 px.
            int height = (int) (80 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Runs for recycled views too, so the old picture is replaced by the one for this
        // position.
        x.image().bind(imageView, MyApplication.getFullImageURL(imagePaths.get(position)));
        return imageView;
    }
}
