/*
 * Search screen for partner merchants that uses the same list setup as the main merchant list. On
 * create it loads with an empty keyword, and the confirm button reloads the list with the text
 * typed into the search field. Each search swaps a new ServerInfoListDataSource carrying the
 * keyword into the shared helper and then refreshes, so results come from a fresh refresh and not
 * a load-more. The back arrow closes only this screen, while the hardware Back key uses the same
 * two-press exit as the main list.
 */
package com.dratefen.server.markersupport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dratefen.server.R;
import com.dratefen.server.utils.common.ActivityCollector;
import com.dratefen.server.utils.common.MVCSwipeRefreshHelper;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.view.ClearEditText;
import com.dratefen.server.view.MyLinearLayoutManager;
import com.dratefen.server.view.activity.BaseActivity;
import com.shizhefei.mvc.MVCHelper;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 合作商家页面搜索
 */
@ContentView(R.layout.market_search)
public class MarketInfoCollectSearchActivity extends BaseActivity {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.et_key)
    ClearEditText etEditKey;


    private MVCHelper<List<ServerInfo>> listViewHelper;//快速列表加载辅助类


    MarketListAdapter shopListAdapter = null;

    private long exitTime = 0;

    @Event({R.id.iv_back, R.id.tv_search_sure})
    private void search(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_sure:
                // An empty value only shows a toast and sends no request.
                String keyword = getEditTextValue(etEditKey);
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToast(MarketInfoCollectSearchActivity.this, "请输入关键字");
                } else {
                    refresh(keyword);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        initSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(MarketInfoCollectSearchActivity.this));
        listViewHelper = new MVCSwipeRefreshHelper<List<ServerInfo>>(swipeRefreshLayout);
        // The first load uses an empty keyword, the same as the main merchant list.
        listViewHelper.setDataSource(new ServerInfoListDataSource(""));
        if (shopListAdapter == null) {
            shopListAdapter = new MarketListAdapter(this);
        }
        listViewHelper.setAdapter(shopListAdapter);
        listViewHelper.refresh();
    }


    public void refresh(String keyword) {
        // These null checks cover refresh running before initView; after initView the helper and
        // adapter already exist, so only the data source changes.
        if (listViewHelper == null) {
            listViewHelper = new MVCSwipeRefreshHelper<List<ServerInfo>>(swipeRefreshLayout);
        }
        // Replacing the data source is what makes the next refresh query the new keyword.
        listViewHelper.setDataSource(new ServerInfoListDataSource(keyword));
        if (shopListAdapter == null) {
            shopListAdapter = new MarketListAdapter(this);
            // The adapter is attached only when it was created here; in the normal path initView
            // has already attached it.
            listViewHelper.setAdapter(shopListAdapter);
        }
        listViewHelper.refresh();
    }

    @Override
    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        //是否触发按键为back键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //判断触发时间间隔
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // Same rule as the main list: Back presses more than 2000 ms apart only show this
                // toast and record the time.
                ToastUtil.showToast(this, R.string.two_click_exit);
                //更新exitTime
                exitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.getInstance().clear();
                System.exit(0);
            }
            return true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }


}
