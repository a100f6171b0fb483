/*
 * Lists serve orders for one id in a swipe-to-refresh RecyclerView, loading them through an
 * MVCHelper fed by a ServeOrderListDataSource built from that id. getInstance packs the id and tab
 * position into the arguments, and onCreate reads them back. onCreateView then wires the helper,
 * adapter and click listener before the first load. Tapping a row opens a detail screen, and
 * snatching an order on tab 0 posts a request through qiangdan, which updates the row and reloads
 * through refresh. EventBus events trigger reloads between the register in onCreateView and the
 * unregister in onDestroyView.
 */
package com.dratefen.server.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.adapter.ServerOrderAdapterNew;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.entity.datasource.ServeOrderListDataSource;
import com.dratefen.server.event.HomeRefreshEvent;
import com.dratefen.server.event.ServerOrderRefreshEvent;
import com.dratefen.server.utils.common.MVCSwipeRefreshHelper;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.view.MyLinearLayoutManager;
import com.dratefen.server.view.ViewHolder;
import com.dratefen.server.view.activity.ServeOrderDetailActivity;
import com.dratefen.server.view.activity.WaitOrderDetailActivity;
import com.shizhefei.mvc.MVCHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows one tab's list of serve orders for the id it was created with, and reloads it when a
 * ServerOrderRefreshEvent or HomeRefreshEvent arrives.
 */
@ContentView(R.layout.layout_common_recyleview)
public class ServeOrderFragmentNew extends BaseFragment {
    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Host activity, captured in onCreate; the listeners and the snatch callback use it for
     * intents, toasts and resources.
     */
    Activity context;

    private MVCHelper<List<ServerOrder>> listViewHelper;
    /**
     * Tab id that selects the data source; it starts empty and is compared with incoming event
     * ids, so onCreate must set it before events arrive.
     */
    private String id = "";
    /**
     * Tab position handed to the adapter; qiangdan also reuses it for its reload.
     */
    private int position = 0;
    /**
     * Last order whose snatch button was tapped.
     */
    ServerOrder selectedOrder = null;
    ServerOrderAdapterNew mainSecAdapter = null;

    /**
     * The id and position go into the argument Bundle rather than into fields, because Android
     * restores fragment arguments when it recreates a fragment; onCreate depends on them being
     * there.
     */
    public static ServeOrderFragmentNew getInstance(String id, int position) {
        ServeOrderFragmentNew secondTab = new ServeOrderFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("position", position);
        secondTab.setArguments(bundle);
        return secondTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // getArguments() is null when the fragment is built without getInstance, so this line
        // requires that factory.
        id = getArguments().getString("id");
        position = getArguments().getInt("position");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        initSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        // The helper drives the SwipeRefreshLayout and the adapter; refresh and onHomeRefreshEvent
        // reuse this same instance.
        listViewHelper = new MVCSwipeRefreshHelper<>(swipeRefreshLayout);
        //配置适合自己的dataSource
        listViewHelper.setDataSource(new ServeOrderListDataSource(id));
        mainSecAdapter = new ServerOrderAdapterNew(context, position);
        listViewHelper.setAdapter(mainSecAdapter);
        mainSecAdapter.setListener(new ServerOrderAdapterNew.MainSecListItemClickListener() {
            @Override
            public void clickInfoShow(ServerOrder item, int position) {
                if (isLogin(true)) {
                    // position is the adapter's tab: tab 0 (待接单) opens WaitOrderDetailActivity
                    // and the others open ServeOrderDetailActivity. Both get the job id as text,
                    // so job 42 becomes "42".
                    if (position == 0) {
                        Intent intent = new Intent(context, WaitOrderDetailActivity.class);
                        intent.putExtra("id", "" + item.getJob().getId());
                        intent.putExtra("pjo", item);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ServeOrderDetailActivity.class);
                        intent.putExtra("id", "" + item.getJob().getId());
                        intent.putExtra("pjo", item);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void clickSnatchJob(ServerOrder item, int position, ViewHolder viewHolder) {
                selectedOrder = item;
                // Only tab 0 (待接单) can be snatched, and only when isServer(true) passes.
                switch (position) {
                    case 0:
                        if (isServer(true)) {
                            qiangdan(selectedOrder, viewHolder);
                        }
                        break;
                }
            }
        });
        // Starts the first load; without it the list stays empty until a pull or an event.
        listViewHelper.refresh();
    }

    /**
     * Sends the "mobileSnatchOrder" POST with the order's job id as orderId, so job 42 sends "42".
     */
    protected void qiangdan(ServerOrder order, final ViewHolder holder) {
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileSnatchOrder");
        params.addBodyParameter("orderId", "" + order.getJob().getId());
        MyApplication.sendPostRequest(params,
                new MyCallBack(getActivity(), new MyCallBack.HttpCallbackResult() {

                    @Override
                    public void onRequestFinished(boolean isError, String message) {
                        // Only success changes anything here, since this callback does nothing on
                        // error. The row is made unclickable, greyed out and relabelled before the
                        // whole list reloads, so the change shows at once, before new data
                        // arrives.
                        if (!isError) {
                            ToastUtil.showToast(context, "抢单成功");
                            holder.layoutOrderDetail.setClickable(false);
                            holder.layoutOrderDetail.setBackgroundColor(context.getResources().getColor(R.color.color_no_clickable));
                            holder.tvButtonText.setText("已接单");
                            // Reloads with this fragment's own id and position, not with values
                            // taken from the order.
                            refresh(id, position);
                        }
                    }
                }));
    }

    /**
     * Each call swaps in a new data source for the given id, so refresh("7", 1) makes the list
     * show id "7" from then on. The position is used only if the adapter has to be created here.
     */
    public void refresh(String id, int position) {
        if (listViewHelper == null) {
            listViewHelper = new MVCSwipeRefreshHelper<>(swipeRefreshLayout);
        }
        //配置适合自己的dataSource
        listViewHelper.setDataSource(new ServeOrderListDataSource(id));
        // This fallback listener opens ServeOrderDetailActivity for every tab, unlike the one set
        // in onCreateView. Once onCreateView has run the adapter already exists, so this branch is
        // skipped.
        if (mainSecAdapter == null) {
            mainSecAdapter = new ServerOrderAdapterNew(context, position);
            listViewHelper.setAdapter(mainSecAdapter);
            mainSecAdapter.setListener(new ServerOrderAdapterNew.MainSecListItemClickListener() {
                @Override
                public void clickInfoShow(ServerOrder item, int position) {
                    Log.d("position", "clickInfoShow" + position);
                    if (isLogin(true)) {
                        Intent intent = new Intent(context, ServeOrderDetailActivity.class);
                        intent.putExtra("id", "" + item.getJob().getId());
                        intent.putExtra("pjo", item);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void clickSnatchJob(ServerOrder item, int position, ViewHolder viewHolder) {
                    Log.d("position", "clickSnatchJob" + position);
                    selectedOrder = item;
                    switch (position) {
                        case 0:
                            if (isServer(true)) {
                                qiangdan(selectedOrder, viewHolder);
                            }
                            break;
                    }
                }
            });
        }
        listViewHelper.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerOrderRefreshEvent(ServerOrderRefreshEvent event) {
        // A position of -1 means this event asks for no reload; only the tab of the event's id
        // reloads.
        if (event.position != -1 && id.equals(event.id)) {
            refresh(event.id, event.position);
        }
    }

    /**
     * Posted by BaseActivity when a push tells of a new order or of being selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRefreshEvent(HomeRefreshEvent event) {
        // Reloads with whatever data source is current, whereas refresh builds a new one.
        listViewHelper.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper is torn down but stays in the field.
        if (listViewHelper != null) {
            listViewHelper.destory();
        }
        // Stops events from reaching this fragment once its views are gone.
        EventBus.getDefault().unregister(this);
    }
}
