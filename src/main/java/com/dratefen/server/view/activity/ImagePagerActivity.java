/*
 * Gives a ViewPager an adapter that builds one ImageView per URL on demand and lets xUtils load
 * the picture into it. A "n/total" counter is kept in step with the page. Pages are plain views:
 * isViewFromObject compares identity, and destroyItem removes the same view that instantiateItem
 * added.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratefen.server.R;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 大图浏览：extra "image_urls" 为完整地址，"image_index" 为打开的页；每张图完整显示
 */
@ContentView(R.layout.activity_image_pager)
public class ImagePagerActivity extends BaseActivity {

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.tv_indicator)
    TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                // The load runs in xUtils, so the view is added to the pager before the bitmap
                // arrives.
                x.image().bind(imageView, urls[position], new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages count from 0 and the counter from 1, so page 2 of 5 shows "3/5".
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        // Defaults to the first image when no index was passed.
        int index = getIntent().getIntExtra("image_index", 0);
        viewPager.setCurrentItem(index);
        // Set directly because setCurrentItem reports only a change of page, so opening at index 0
        // would leave the counter empty.
        indicator.setText((index + 1) + "/" + urls.length);
    }
}
