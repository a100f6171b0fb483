/*
 * Screen that lists partner merchants. On create it sets the title, colours the pull-to-refresh
 * layout, and connects an MVCSwipeRefreshHelper to a ServerInfoListDataSource with an empty
 * keyword and to a MarketListAdapter, then starts the first load. The helper asks the data source
 * for data and passes the results to the adapter for display. The search button opens the search
 * screen, and the Back key must be pressed twice within two seconds to quit the app.
 */
package com.dratefen.server.markersupport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.dratefen.server.R;
import com.dratefen.server.utils.common.ActivityCollector;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.MVCSwipeRefreshHelper;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.view.MyLinearLayoutManager;
import com.dratefen.server.view.activity.BaseActivity;
import com.shizhefei.mvc.MVCHelper;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 合作商家页面
 */
@ContentView(R.layout.market)
public class MarketInfoCollect extends BaseActivity {

    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;


    private MVCHelper<List<ServerInfo>> listViewHelper;//快速列表加载辅助类


    MarketListAdapter shopListAdapter = null;

    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        initGoBackWithTittle("合作商家(个人)");
        initSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(MarketInfoCollect.this));
        // The data source and adapter are set before refresh below, so the first load has a source
        // to query and a place to put results.
        listViewHelper = new MVCSwipeRefreshHelper<List<ServerInfo>>(swipeRefreshLayout);
        // The list starts with an empty keyword; the search screen passes the user's text instead.
        listViewHelper.setDataSource(new ServerInfoListDataSource(""));
        if (shopListAdapter == null) {
            shopListAdapter = new MarketListAdapter(this);
        }
        listViewHelper.setAdapter(shopListAdapter);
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
        // Back is handled here in place of the default finish; every other key goes to the
        // superclass.
        boolean b = false;
        //是否触发按键为back键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //判断触发时间间隔
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // Example: the first Back at time t shows the toast and stores t; a second Back at
                // t+1500 ms is within 2000 ms, so every tracked activity is cleared and the
                // process exits; a second Back at t+2500 ms only shows the toast again.
                ToastUtil.showToast(this, R.string.two_click_exit);
                //更新exitTime
                exitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.getInstance().clear();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default handling never runs for it.
            return true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Event(R.id.search)
    private void toSearch(View v) {
        IntentUtil.startActivity(this, MarketInfoCollectSearchActivity.class);
    }

}
