/*
 * Main task-hall screen: it shows three order tabs and lets a logged-in worker set a working state
 * that decides whether DaemonService and GpsService run. Selecting a tab calls replaceFragment,
 * which stores the index in the "currentTab" preference and puts a new ServeOrderFragmentNew into
 * layout_empty. Taps on the ray menu call updateWorkingState, and initView calls
 * queryWorkingState. Both send a server request whose reply arrives in onRequestFinished. That
 * method stores "isOpen" and "interval", then starts, restarts or stops the two services. EventBus
 * events can rebuild the view, toggle the menu or switch tabs, so registration in onCreate must be
 * matched by unregistration in onDestroy.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.event.LoginStateUpdateEvent;
import com.dratefen.server.event.MainSecondFragmentRefreshEvent;
import com.dratefen.server.event.SwitchTagEvent;
import com.dratefen.server.services.DaemonService;
import com.dratefen.server.services.GpsService;
import com.dratefen.server.services.Utils;
import com.dratefen.server.utils.common.ActivityCollector;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NotificationsUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.dratefen.server.view.arcraymenu.RayMenu;
import com.dratefen.server.view.fragment.ServeOrderFragmentNew;
import com.tencent.bugly.beta.Beta;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_receive_order)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.tabs)
    TabLayout tabs;

    @ViewInject(R.id.iv_msg)
    ImageView ivMsg;

    @ViewInject(R.id.iv_read_circle)
    ImageView ivReadCircle;

    @ViewInject(R.id.tv_topTittle)
    TextView topTittle;

    @ViewInject(R.id.ray_menu)
    RayMenu rayMenu;

    /**
     * The order is significant: initRayMenu maps item 0 to state 2, item 1 to state 1 and item 2
     * to state 0. onRequestFinished shows the same drawable for each of those states.
     */
    private static final int[] ITEM_DRAWABLES = {R.mipmap.ic_tg_big, R.mipmap.ic_ml_big, R.mipmap.ic_kg_big};

    /**
     * Index 0 to 2 of the shown tab. replaceFragment keeps it equal to the "currentTab"
     * preference, and onCreate seeds it from the intent or from that preference.
     */
    int currentTab = 0;

    /**
     * Time in ms of the last back press that showed the exit toast. Starting at 0 means the first
     * press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;

    /**
     * Set once menu items have been added, so later calls from initView or onLoginStateChange do
     * not add the three items again.
     */
    boolean isInitRayMenu = false;
    List<Fragment> fragments = null;

    /**
     * Last state string returned by the server. Only "0", "1" and "2" have effects; any other
     * reply is still stored here but changes nothing else.
     */
    String currentState = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesUtils.setParam(this, "isFirst", false);
        Beta.autoDownloadOnWifi = true;
        // A tapped push names its tab in "tabIndex" (MyXgPushReceiver); otherwise the saved tab.
        currentTab = getIntent().getIntExtra("tabIndex", (int) SharedPreferencesUtils.getParam(this, "currentTab", 0));
        EventBus.getDefault().register(this);
        initView();
        // The user info null check comes before getJoberVerify, so a login without user info skips
        // this prompt. This dialog and the notification dialog below can both open in the same
        // onCreate.
        if (MyApplication.isLogin() && MyApplication.getUserInfo() != null && MyApplication.getUserInfo().getJoberVerify() == 0) {
            CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.getInstance("温馨提示", "您还不是大圣，现在去申请？", "好的");
            customAlertDialogFragment.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
                @Override
                public void dialogClickCancel() {

                }

                @Override
                public void dialogClickSure() {
                    IntentUtil.startActivity(MainActivity.this, ToBoPre.class);
                }
            });
            customAlertDialogFragment.show(getFragmentManager(), "CustomAlertDialogFragment");
        }
        // Checked on every creation, so the prompt returns each time the activity is recreated
        // while notifications stay disabled.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.getInstance("温馨提示", "请您打开允许通知开关，\n否则将收不到新订单推送", "去打开");
            customAlertDialogFragment.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
                @Override
                public void dialogClickCancel() {

                }

                @Override
                public void dialogClickSure() {
                    NotificationsUtils.goToSet(MainActivity.this);
                }
            });
            customAlertDialogFragment.show(getFragmentManager(), "CustomAlertDialogFragment");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to exit. For example, a first press at t stores t and shows the toast. A
        // second press at t+1500 is within 2000 ms and exits. A press at t+2500 instead shows the
        // toast again and restarts the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showToast(MainActivity.this, R.string.two_click_exit);
                exitTime = System.currentTimeMillis();
            } else {
                // Resetting the saved tab before exiting makes the next launch open tab 0 unless
                // the intent names a tab. System.exit ends the process after the collector is
                // cleared.
                SharedPreferencesUtils.setParam(this, "currentTab", 0);
                ActivityCollector.getInstance().clear();
                System.exit(0);
            }
            // Returning true consumes the back key, so default back handling, including popping
            // the fragment back stack built by replaceFragment, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeats only the menu part of initView. The tabs are not rebuilt and the working state is
     * not queried here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChange(LoginStateUpdateEvent event) {
        if (rayMenu != null) {
            if (isServer(false)) {
                rayMenu.setVisibility(View.VISIBLE);
                if (!isInitRayMenu) {
                    initRayMenu(rayMenu, ITEM_DRAWABLES);
                }
            } else {
                rayMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any nonzero count, including a negative one, shows the unread dot; only 0 hides it.
     */
    public void initBadgeView(int number) {
        ivReadCircle.setVisibility(number == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs the whole of initView again. Because currentTab then matches the selected tab, the
     * shown tab is kept but gets a fresh fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSecondFragmentRefreshEvent(MainSecondFragmentRefreshEvent event) {
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTagEvent(SwitchTagEvent event) {
        if (tabs != null) {
            tabs.getTabAt(event.index).select();
        }
    }

    @Event({R.id.iv_user, R.id.layout_message})
    private void onClickMenu(View view) {
        switch (view.getId()) {
            case R.id.iv_user:
                // The profile screen needs a login; the message screen below opens without one.
                if (isLogin(true)) {
                    IntentUtil.startActivity(this, UserActivity.class);
                }
                break;
            case R.id.layout_message:
                startActivity(new Intent(this, MessageTabActivity.class));
                break;
        }
    }

    /**
     * Safe to call more than once: tabs are only added when none exist, and the listener is
     * cleared before it is added again. It also brings the menu and services in line with the
     * login state.
     */
    private void initView() {
        topTittle.setText("任务大厅");
        if (isLogin(false)) {
            if (isServer(false)) {
                rayMenu.setVisibility(View.VISIBLE);
                if (!isInitRayMenu) {
                    initRayMenu(rayMenu, ITEM_DRAWABLES);
                }
            } else {
                rayMenu.setVisibility(View.GONE);
            }
            // Fetches the server-side state so the menu icon and the services match it on every
            // build of the view.
            queryWorkingState();
        } else {
            rayMenu.setVisibility(View.GONE);
        }
        fragments = new ArrayList<>();
        ServeOrderFragmentNew pendingFragment = ServeOrderFragmentNew.getInstance("-1", 0);
        ServeOrderFragmentNew progressFragment = ServeOrderFragmentNew.getInstance("1", 1);
        ServeOrderFragmentNew doneFragment = ServeOrderFragmentNew.getInstance("2", 2);
        fragments.add(pendingFragment);
        fragments.add(progressFragment);
        fragments.add(doneFragment);
        //初始化tab数据
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("待接单");
        tabTitles.add("进行中");
        tabTitles.add("已完成");
        // initView also runs on refresh events, so this check keeps the tab count at three.
        if (tabs.getTabCount() == 0) {
            tabs.addTab(tabs.newTab().setText(tabTitles.get(0)));
            tabs.addTab(tabs.newTab().setText(tabTitles.get(1)));
            tabs.addTab(tabs.newTab().setText(tabTitles.get(2)));
        }
        //监听tab切换
        tabs.clearOnTabSelectedListeners();
        // The clear just above leaves exactly one listener after repeated initView calls. Without
        // it, a single tab change would replace the fragment once per call.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                replaceFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Adding the first tab already selected tab 0. When currentTab is the selected tab (0 at
        // first, the shown tab when this runs again), select() below only fires onTabReselected,
        // which does nothing, so the fragment must be placed explicitly. For other tabs, select()
        // triggers one more replaceFragment.
        replaceFragment(currentTab);
        tabs.getTabAt(currentTab).select();
    }

    /**
     * Starts each service only if Utils.isServiceWork reports it is not running, matched by its
     * class name string. A service that is already running keeps going untouched.
     */
    private void launchService() {
        boolean isDaemonRunning = Utils.isServiceWork(this, "com.dratefen.server.services.DaemonService");
        if (!isDaemonRunning) {
            Intent i = new Intent(this, DaemonService.class);
            this.startService(i);
        }
        boolean isGpsRunning = Utils.isServiceWork(this, "com.dratefen.server.services.GpsService");
        if (!isGpsRunning) {
            Intent i = new Intent(this, GpsService.class);
            this.startService(i);
        }
    }

    /**
     * Mirror of launchService: stops only the services reported as running.
     */
    private void stopService() {
        boolean isDaemonRunning = Utils.isServiceWork(this, "com.dratefen.server.services.DaemonService");
        if (isDaemonRunning) {
            Intent i = new Intent(this, DaemonService.class);
            this.stopService(i);
        }
        boolean isGpsRunning = Utils.isServiceWork(this, "com.dratefen.server.services.GpsService");
        if (isGpsRunning) {
            Intent i = new Intent(this, GpsService.class);
            this.stopService(i);
        }
    }

    /**
     * Both states are read before either stop, then launchService checks again and starts whatever
     * is not running. Callers store the new "interval" before calling, so the restart happens
     * after the new value is saved.
     */
    private void restartService() {
        boolean isDaemonRunning = Utils.isServiceWork(this, "com.dratefen.server.services.DaemonService");
        boolean isGpsRunning = Utils.isServiceWork(this, "com.dratefen.server.services.GpsService");
        if (isDaemonRunning) {
            Intent i = new Intent(this, DaemonService.class);
            this.stopService(i);
        }
        if (isGpsRunning) {
            Intent i = new Intent(this, GpsService.class);
            this.stopService(i);
        }
        launchService();
    }

    /**
     * Persisting the position here is what lets onCreate reopen the same tab. Each call builds a
     * new fragment instance for status "-1", "1" or "2". A position outside 0 to 2 is still saved
     * and commits an empty transaction.
     */
    private void replaceFragment(int position) {
        SharedPreferencesUtils.setParam(this, "currentTab", position);
        currentTab = position;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (position) {
            case 0:
                transaction.replace(R.id.layout_empty, ServeOrderFragmentNew.getInstance("-1", position));
                break;
            case 1:
                transaction.replace(R.id.layout_empty, ServeOrderFragmentNew.getInstance("1", position));
                break;
            case 2:
                transaction.replace(R.id.layout_empty, ServeOrderFragmentNew.getInstance("2", position));
                break;
            default:
                break;
        }
        // Every tab switch adds a named entry, for example "1fragment". onKeyDown consumes the
        // back key, so these entries are not popped by back presses.
        transaction.addToBackStack(position + "fragment");
        transaction.commit();
    }

    /**
     * Adds one menu item per drawable, in array order, with a click handler that sends the
     * matching working state.
     */
    private void initRayMenu(RayMenu rayMenu, final int[] itemDrawables) {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);
            item.setPadding(8, 8, 0, 0);
            // Set inside the loop, so an empty drawable array leaves the flag false.
            this.isInitRayMenu = true;
            // A per-iteration copy is needed because the anonymous listener can only capture an
            // effectively final value, not the loop variable i.
            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 0:
                            updateWorkingState(2);
                            break;
                        case 1:
                            updateWorkingState(1);
                            break;
                        case 2:
                            updateWorkingState(0);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Uses request code 3, which onRequestFinished handles without a toast or progress dialog.
     * This check does not prompt for login, unlike updateWorkingState.
     */
    private void queryWorkingState() {
        if (MyApplication.isLogin()) {
            RequestParams params = MyApplication.getDefaultRequestParams("mobileGetWorkingState");
            params.addBodyParameter("name", MyApplication.getCurrentLoginInfo().name);
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 3));
        }
    }

    /**
     * Uses request code 2. The state is sent as its decimal text, for example "2". The progress
     * dialog opened here is closed in onRequestFinished whether or not the request fails.
     */
    private void updateWorkingState(int state) {
        if (isLogin(true)) {
            RequestParams params = MyApplication.getDefaultRequestParams("mobileChangeWorkingState");
            params.addBodyParameter("name", MyApplication.getCurrentLoginInfo().name);
            params.addBodyParameter("workState", "" + state);
            showDialog();
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 2));
        }
    }

    /**
     * The response body itself is the state string. Code 2 is a user change, so it shows a toast
     * and restarts the services so they pick up the change. Code 3 is the startup query, so it
     * only starts services that are not running.
     */
    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        switch (requestCode) {
            case 2:
                // Closed before the error check so a failed change does not leave the progress
                // dialog open.
                closeDialog();
                if (!isError) {
                    currentState = response;
                    switch (currentState) {
                        case "0":
                            //空闲
                            SharedPreferencesUtils.getParam(this, "locationtime", 5 * 60 * 1000);
                            SharedPreferencesUtils.setParam(this, "isOpen", true);
                            ToastUtil.showToast(MainActivity.this, "开工啦");
                            rayMenu.setWorkState(R.mipmap.ic_kg_big);
                            // 5 * 60 * 1000 = 300000 ms, or five minutes; it is written before
                            // restartService runs.
                            SharedPreferencesUtils.setParam(MainActivity.this, "interval", 5 * 60 * 1000);
                            restartService();
                            break;
                        case "1":
                            //忙碌
                            SharedPreferencesUtils.getParam(this, "locationtime", 60 * 60 * 1000);
                            SharedPreferencesUtils.setParam(this, "isOpen", true);
                            ToastUtil.showToast(MainActivity.this, "忙碌状态仍然可以接单哦");
                            rayMenu.setWorkState(R.mipmap.ic_ml_big);
                            // 30 * 60 * 1000 = 1800000 ms, or thirty minutes.
                            SharedPreferencesUtils.setParam(MainActivity.this, "interval", 30 * 60 * 1000);
                            restartService();
                            break;
                        case "2":
                            //收工
                            SharedPreferencesUtils.setParam(this, "isOpen", false);
                            ToastUtil.showToast(MainActivity.this, "当前是收工状态,不会再接受到订单推送");
                            rayMenu.setWorkState(R.mipmap.ic_tg_big);
                            // 6 * 60 * 60 * 1000 = 21600000 ms, or six hours, which fits in an
                            // int. It is stored even though both services are stopped next.
                            SharedPreferencesUtils.setParam(MainActivity.this, "interval", 6 * 60 * 60 * 1000);
                            stopService();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                if (!isError) {
                    currentState = response;
                    switch (currentState) {
                        case "0":
                            //空闲
                            SharedPreferencesUtils.setParam(this, "isOpen", true);
                            rayMenu.setWorkState(R.mipmap.ic_kg_big);
                            SharedPreferencesUtils.setParam(MainActivity.this, "interval", 5 * 60 * 1000);
                            // Unlike code 2, this does not restart services that are already
                            // running.
                            launchService();
                            break;
                        case "1":
                            //忙碌
                            SharedPreferencesUtils.setParam(this, "isOpen", true);
                            rayMenu.setWorkState(R.mipmap.ic_ml_big);
                            SharedPreferencesUtils.setParam(MainActivity.this, "interval", 30 * 60 * 1000);
                            launchService();
                            break;
                        case "2":
                            //收工
                            SharedPreferencesUtils.setParam(this, "isOpen", false);
                            rayMenu.setWorkState(R.mipmap.ic_tg_big);
                            SharedPreferencesUtils.setParam(MainActivity.this, "interval", 6 * 60 * 60 * 1000);
                            stopService();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it EventBus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
