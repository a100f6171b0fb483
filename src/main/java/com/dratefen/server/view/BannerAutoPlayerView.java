/*
 * A FrameLayout holding a ViewPager of banner images with a row of dot indicators, which can
 * advance by itself on a timer. Callers set bannerList and the options (auto-play, interval, start
 * index, dots) and then call initData, which reads them once to inflate the layout, build one
 * ImageView and one dot per banner, and start the timer. A single-thread scheduled executor runs
 * SlideShowTask, which advances the shared volatile currentItem and posts to handler, so the pager
 * itself is only moved on the handler's thread. User swipes write currentItem through the page
 * listener, so auto-play continues from the page the user chose.
 */
package com.dratefen.server.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.Banner;
import com.dratefen.server.utils.common.MyConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * BannerAutoPlayerView:自动滚动图片的view
 */
public class BannerAutoPlayerView extends FrameLayout {

    /**
     * 图片的ImageView列表
     */
    private List<ImageView> imageViewsList;
    /**
     * ViewPager
     **/
    private ViewPager viewPager;
    /**
     * 播放时间间隔
     **/
    private int timeInterval = 5;
    /**
     * 是否自动播放
     **/
    private boolean isAutoPlay = true;
    /*** 是否开启重置效果 **/
    private boolean isOpenReset = true;
    /*** 是否显示底部的圆点 **/
    private boolean isDisplaySign = true;
    /*** 是否是原始无损的图片 **/
    public boolean isOriginalImg = false;

    /**
     * initUI jumps to this page when it is 0 or more, and initData then refreshes the dots only
     * when it is above 0, because dot 0 already starts focused.
     */
    public int mImgIndex = -1; // 初始选中的图片位置，-1表示不指定

    /**
     * 当前播放的位置
     **/
    private volatile int currentItem = 0;
    /**
     * 线程池
     **/
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * 定义上下文
     **/
    private Context mContext;

    /**
     * dataSources
     */
    private List<Banner> bannerList;

    /**
     * Called with the Banner captured for the tapped image; while it is null, taps do nothing.
     */
    OnImageViewClick onImageViewClick;

    /**
     * imageView点击事件
     */
    public interface OnImageViewClick {
        public void imageViewClick(Banner banner);
    }

    public void setOnImageViewClick(OnImageViewClick onImageViewClick) {
        this.onImageViewClick = onImageViewClick;
    }

    public boolean isOriginalImg() {
        return isOriginalImg;
    }

    public void setOriginalImg(boolean isOriginalImg) {
        this.isOriginalImg = isOriginalImg;
    }

    public void setIsDisplaySign(boolean displaySign) {
        this.isDisplaySign = displaySign;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * Handler :切换ViewPager播放下一个
     **/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message content is ignored; the target page is read from currentItem, which
            // SlideShowTask has already advanced on the executor thread.
            viewPager.setCurrentItem(currentItem);

        }
    };

    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Only takes effect before initData, because the period is fixed when the task is scheduled.
     */
    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    /**
     * Read once in initData; changing it afterwards does not start or stop the timer.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public void setIsOpenReset(boolean isReset) {
        this.isOpenReset = isReset;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public BannerAutoPlayerView(Context context) {
        this(context, null);
    }

    public BannerAutoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAutoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;


    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Scheduling happens only while no executor exists, so repeated calls do not add timers;
        // the first switch comes after 1 second, then every timeInterval seconds.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1,
                    timeInterval, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (scheduledExecutorService != null) {
            // Shutdown stops later runs, but a switch already posted to the handler is still
            // applied.
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        imageViewsList = new ArrayList<ImageView>();

        initUI(mContext);

        // At least one banner is required, which also keeps the modulo in SlideShowTask from
        // dividing by zero.
        if (isAutoPlay && MyConstant.listNotNull(bannerList)) {
            startPlay();
        }
        // The initial setCurrentItem in initUI runs before the page listener is added, so the dots
        // are synced here; for example, with 4 banners and mImgIndex 2 the pager shows page 2 and
        // the third dot is focused.
        if(mImgIndex>0){
            settingPageSelected(mImgIndex);
        }
    }

    /**
     * 初始化Views等UI
     */
    private void initUI(Context context) {
        // The layout is attached to this view, so its ViewPager and dot row are found with this
        // view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
                true);

        mLyPosition = (ViewGroup) findViewById(R.id.ly_mark);
        mLyPosition.removeAllViews();

        int num = 0;
        // With a null or empty list there are no pages or dots, and viewPager is never looked up
        // or given an adapter.
        if (MyConstant.listNotNull(bannerList)) {
            for (int i = 0; i < bannerList.size(); i++) {

                final Banner banner = bannerList.get(i);

                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                settingImg(imageView, MyApplication.getFullImageURL(banner.getImage()));
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onImageViewClick != null) {
                            onImageViewClick.imageViewClick(banner);
                        }
                    }
                });
                imageViewsList.add(imageView);

                // Each dot is 16 by 16 pixels with 5 pixels on each side.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16,
                        16);
                lp.setMargins(5, 0, 5, 0);
                ImageView viewImage = new ImageView(mContext);
                viewImage.setAdjustViewBounds(true);
                viewImage.setLayoutParams(lp);
                viewImage.setPadding(50, 0, 50, 0);
                // num goes from 0 to 1 after the first dot, so only the first banner's dot starts
                // focused.
                if (num == 0) {
                    viewImage.setBackgroundResource(R.drawable.dot_focused);

                    num++;

                } else {
                    viewImage.setBackgroundResource(R.drawable.dot_normal);

                }
                mLyPosition.addView(viewImage);

            }
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setFocusable(true);

            viewPager.setAdapter(new MyPagerAdapter());
            if(mImgIndex >= 0){
                viewPager.setCurrentItem(mImgIndex);
                currentItem = mImgIndex;
            }
            viewPager
                    .addOnPageChangeListener(new MyPageChangeListener());
            // INVISIBLE hides the dots but keeps the space they take in the layout.
            if (!isDisplaySign || !MyConstant.listNotNull(bannerList)) {
                mLyPosition.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One shared option set for every banner image: no circle shape, no cropping, memory cache on.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setSize(-1, -1).setCircular(false).setCrop(false)
            .setUseMemCache(true).build();

    private void settingImg(ImageView imageView, String url) {
        x.image().bind(imageView, url, imageOptions);
    }

    private ViewGroup mLyPosition;

    /**
     * Each page is the ImageView at the same index in imageViewsList, so a page is added and
     * removed as that exact view, with nothing inflated per page.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(imageViewsList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it gets, so the position is
            // not kept across a state restore.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

    }

    /**
     *
     * ViewPager滑动到最后一页的监听
     */
    public interface OnEndPageSelected {
        void onEndPageSelectedListener();
    }

    OnEndPageSelected onEndPageSelected = null;

    /**
     * 设置滚动到最后一页的监听
     */
    public void setOnEndPageSelected(OnEndPageSelected onEndPageSelected) {
        this.onEndPageSelected = onEndPageSelected;
    }

    /**
     * Needs mLyPosition from initUI and casts every child to ImageView; a position outside the dot
     * range leaves all dots normal.
     */
    public void settingPageSelected(int position) {
        for (int i = 0; i < mLyPosition.getChildCount(); i++) {

            if (i == position) {
                ((ImageView) mLyPosition.getChildAt(i))
                        .setBackgroundResource(R.drawable.dot_focused);
            } else {
                ((ImageView) mLyPosition.getChildAt(i))
                        .setBackgroundResource(R.drawable.dot_normal);
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Shadows the outer isAutoPlay: DRAGGING clears it and SETTLING sets it, so at IDLE it is
         * false only when no settle followed the last drag.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                    isAutoPlay = false;

                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // The callback fires on every IDLE spent on the last page, whether the pager
                    // got there by timer, by swipe or by the reset below.
                    if (onEndPageSelected != null
                            && viewPager.getCurrentItem() == viewPager
                            .getAdapter().getCount() - 1) {

                        onEndPageSelected.onEndPageSelectedListener();
                    }

                    // With 4 pages, a drag on page 0 that reaches IDLE without settling jumps to
                    // page 3; the same case on page 3 leaves the pager where it is.
                    if (isOpenReset) {
                        if (viewPager.getCurrentItem() == viewPager.getAdapter()
                                .getCount() - 1 && !isAutoPlay) {
                            // 手动停在最后一张时保持不动
                        } else if (viewPager.getCurrentItem() == 0
                                && !isAutoPlay) {
                            viewPager.setCurrentItem(viewPager.getAdapter()
                                    .getCount() - 1);

                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Stops enclosing views from taking over the swipe while the pager scrolls.
            viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps currentItem in step with swipes, so the next timed switch starts from this
            // page.
            currentItem = pos;
            settingPageSelected(pos);

        }
    }

    /**
     * 销毁回收占用的图片资源
     */
    public void destoryBitmaps() {
        // Must run after initData, which creates imageViewsList; it unhooks each drawable's
        // callback from its view but keeps the views in the list.
        for (int i = 0; i < imageViewsList.size(); i++) {
            ImageView imageView = imageViewsList.get(i);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // 解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 定时切换到下一张图片
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread; it only updates currentItem and posts, and the handler
            // then moves the pager. The modulo wraps the last page to the first, for example 2 to
            // 0 with 3 images.
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViewsList.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }
}
