/*
 * Covers the task hall: its three tabs, paging and refresh, the working-state menu that sets
 * preferences and starts or stops the location services, and grabbing from the list. Its static
 * helpers are shared with the other test classes: count reads a list's adapter size, load drives a
 * ServeOrderListDataSource synchronously, refresh fires the pull-to-refresh listener, and running
 * sets which services ActivityManager reports, which DaemonService consults. assertStarted drains
 * the application's started-service queue, so later reads see only starts made after it.
 */
package com.dratefen.server;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.entity.datasource.ServeOrderListDataSource;
import com.dratefen.server.event.MainSecondFragmentRefreshEvent;
import com.dratefen.server.event.ServerOrderRefreshEvent;
import com.dratefen.server.services.DaemonService;
import com.dratefen.server.services.GpsService;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.view.activity.HistoryOrdersActivity;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.arcraymenu.RayMenu;
import com.shizhefei.mvc.ResponseSender;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task hall lists, working state, grab from the list. */
public class OrderHallTest extends AppTestCase {

    @Test
    public void hallTabsListTheirOrdersPageAndRefresh() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 5);
        String first = texts(list.getChildAt(0));
        // The first row shows title, price, "--km", a timestamp in yyyy-MM-dd HH:mm:ss form, the
        // address and the grab label.
        assertTrue(first, first.contains("文件急送") && first.contains("18元") && first.contains("--km")
                && first.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*")
                && first.contains("洛阳市西工区中州中路298号") && first.contains("接单"));

        list.scrollToPosition(3);
        // 送钥匙 is a row already taken, so it shows 已接单.
        waitFor(() -> OrderDetailTest.row(list, "送钥匙") != null);
        assertTrue(texts(OrderDetailTest.row(list, "送钥匙")).contains("已接单"));

        // Scrolling far past the end triggers the next page: 5 + 3 = 8 rows.
        list.scrollBy(0, 100000);
        waitFor(() -> count(list) == 8);
        list.scrollToPosition(7);
        waitFor(() -> OrderDetailTest.row(list, "厨房下水道堵了") != null);
        // Rows bound again on scrolling show only their own order's marks.
        for (String title : new String[]{"上门取衣清洗", "厨房下水道堵了"}) {
            // Neither row may show 活动 or 终, marks a recycled row could carry over from another
            // order.
            String row = texts(OrderDetailTest.row(list, title));
            assertFalse(row, row.contains("活动") || row.contains("终"));
        }

        // A refresh goes back to the first page only, 5 rows.
        refresh(main);
        waitFor(() -> count(list) == 5);

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab lists 4 orders in progress, whose rows hide the grab area.
        waitFor(() -> count(main.findViewById(R.id.recyclerView)) == 4);
        RecyclerView running = main.findViewById(R.id.recyclerView);
        assertTrue(texts(running).contains("空调加氟"));
        assertEquals(View.GONE, running.getChildAt(0).findViewById(R.id.layout_order_detail).getVisibility());

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The third tab lists finished orders, 4 of them.
        waitFor(() -> texts(main.findViewById(R.id.recyclerView)).contains("送合同"));
        assertEquals(4, count(main.findViewById(R.id.recyclerView)));
    }

    /** Refresh events keep the shown tab and its own orders; a tab whose view is made again still lists. */
    @Test
    public void hallKeepsItsTabThroughRefreshEvents() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        FragmentManager fm = main.getSupportFragmentManager();
        waitFor(() -> count(main.findViewById(R.id.recyclerView)) == 5);
        // A refresh event before switching tabs, with transactions flushed, gives the baseline
        // back-stack count.
        EventBus.getDefault().post(new MainSecondFragmentRefreshEvent());
        fm.executePendingTransactions();
        int entries = fm.getBackStackEntryCount();
        tabs.getTabAt(1).select();
        fm.executePendingTransactions();
        // Switching tabs adds exactly one back-stack entry.
        assertEquals(entries + 1, fm.getBackStackEntryCount());

        // A refresh while on tab 1 must keep tab 1 selected and its own orders listed.
        EventBus.getDefault().post(new MainSecondFragmentRefreshEvent());
        waitFor(() -> texts(main.findViewById(R.id.recyclerView)).contains("空调加氟"));
        assertEquals(1, tabs.getSelectedTabPosition());
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        // After this event the spinner must stop and tab 1's orders remain.
        EventBus.getDefault().post(new ServerOrderRefreshEvent("2", 2));
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(texts(main.findViewById(R.id.recyclerView)).contains("空调加氟"));

        // Detaching and reattaching rebuilds the tab's view; the new list must fill again.
        Fragment tab = fm.findFragmentById(R.id.layout_empty);
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        waitFor(() -> texts(main.findViewById(R.id.recyclerView)).contains("空调加氟"));
    }

    @Test
    public void loggedOutHallAndHistory() {
        // Logged out, the hall still lists the first page but hides the state menu.
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 5);
        assertEquals(View.GONE, main.findViewById(R.id.ray_menu).getVisibility());

        loginAs(APPROVED);
        Activity history = start(HistoryOrdersActivity.class);
        RecyclerView finished = history.findViewById(R.id.recyclerView);
        // History lists the 4 finished orders.
        waitFor(() -> count(finished) == 4);
        assertTrue(texts(finished).contains("送合同"));
    }

    /** A page of more than 3 means more to come; the next page starts below the last id. */
    @Test
    public void listPagingFollowsTheLastIdAndPageSize() {
        loginAs(APPROVED);
        ServeOrderListDataSource waiting = new ServeOrderListDataSource("-1");
        // Ids come in descending order; 5 is more than 3, so more is expected.
        assertEquals(Arrays.asList(1024, 1023, 1022, 1021, 1020), ids(load(waiting, true)));
        assertTrue(waiting.hasMore());
        // The next page starts below 1020 and returns 3 orders, which is not more than 3, so
        // paging stops.
        assertEquals(Arrays.asList(1019, 1018, 1017), ids(load(waiting, false)));
        assertFalse(waiting.hasMore());

        ServeOrderListDataSource running = new ServeOrderListDataSource("1");
        // 4 in-progress orders exceed 3, so hasMore is true, yet the next page is empty and ends
        // paging.
        assertEquals(4, load(running, true).size());
        assertTrue(running.hasMore());
        assertEquals(0, load(running, false).size());
        assertFalse(running.hasMore());
    }

    @Test
    public void workingStateMenuSetsStateAndServices() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        RayMenu ray = main.findViewById(R.id.ray_menu);
        // On opening the hall asks the state: the seeded provider is at work ("0").
        waitFor(() -> icon(ray) == R.mipmap.ic_kg_big);
        // At work means isOpen true and the five-minute interval, with both location services
        // started.
        assertEquals(true, pref("isOpen", false));
        assertEquals(5 * 60 * 1000, pref("interval", 0));
        assertStarted(DaemonService.class, GpsService.class);

        // Reported as running so the off state has services to stop.
        running(DaemonService.class, GpsService.class);
        choose(ray, 0);
        waitForToast("当前是收工状态,不会再接受到订单推送");
        assertEquals("2", backend.provider(APPROVED).getString("workState"));
        assertEquals(R.mipmap.ic_tg_big, icon(ray));
        assertEquals(false, pref("isOpen", true));
        // Off sets 6 * 60 * 60 * 1000 = 21600000 ms, six hours, and stops DaemonService then
        // GpsService, in that order.
        assertEquals(6 * 60 * 60 * 1000, pref("interval", 0));
        assertEquals(DaemonService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(GpsService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());

        // Cleared so the busy state sees nothing running and starts both services again.
        running();
        choose(ray, 1);
        waitForToast("忙碌状态仍然可以接单哦");
        assertEquals("1", backend.provider(APPROVED).getString("workState"));
        assertEquals(R.mipmap.ic_ml_big, icon(ray));
        assertEquals(true, pref("isOpen", false));
        // Busy keeps isOpen true with 30 * 60 * 1000 = 1800000 ms.
        assertEquals(30 * 60 * 1000, pref("interval", 0));
        assertStarted(DaemonService.class, GpsService.class);

        choose(ray, 2);
        waitForToast("开工啦");
        assertEquals("0", backend.provider(APPROVED).getString("workState"));
    }

    /** On opening, the asked state is followed without a toast; busy and off get their intervals. */
    @Test
    public void hallFollowsTheAskedStateQuietly() {
        // A seeded busy provider: the asked state sets icon, preferences and interval without the
        // toast a menu choice shows.
        loginAs("13803790004");
        RayMenu busy = start(MainActivity.class).findViewById(R.id.ray_menu);
        waitFor(() -> icon(busy) == R.mipmap.ic_ml_big);
        assertEquals(true, pref("isOpen", false));
        assertEquals(30 * 60 * 1000, pref("interval", 0));
        assertFalse(ShadowToast.showedToast("忙碌状态仍然可以接单哦"));

        // A seeded off provider gets the six-hour interval and isOpen false, again without a
        // toast.
        loginAs("13803790008");
        RayMenu off = start(MainActivity.class).findViewById(R.id.ray_menu);
        waitFor(() -> icon(off) == R.mipmap.ic_tg_big);
        assertEquals(false, pref("isOpen", true));
        assertEquals(6 * 60 * 60 * 1000, pref("interval", 0));
        assertFalse(ShadowToast.showedToast("当前是收工状态,不会再接受到订单推送"));
    }

    @Test
    public void grabFromTheListMarksTheRow() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 5);
        View row = list.getChildAt(0);
        // The row's layout_order_detail area acts as the grab button.
        row.findViewById(R.id.layout_order_detail).performClick();
        waitForToast("抢单成功");
        assertTrue(backend.order(1024).getJSONArray("his").toString().contains("大圣13803790000已抢单"));
        // The row is marked at once and still marked after the refresh that follows ends; the next
        // row stays unmarked.
        assertTrue(texts(list.getChildAt(0)).contains("已接单"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> !swipe.isRefreshing());
        assertTrue(texts(list.getChildAt(0)).contains("已接单"));
        assertFalse(texts(list.getChildAt(1)).contains("已接单"));
    }

    @Test
    public void providerUnderReviewCannotGrab() {
        // An under-review provider is refused with a toast, and order 1024's history keeps its
        // single entry.
        loginAs(UNDER_REVIEW);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 5);
        list.getChildAt(0).findViewById(R.id.layout_order_detail).performClick();
        waitForToast("您还不是服务者");
        assertEquals(1, backend.order(1024).getJSONArray("his").size());
    }

    static int count(RecyclerView list) {
        // Returns -1 while no adapter is attached, so a wait for a count of 0 cannot pass before
        // the list exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The pull-to-refresh gesture ends in the layout's refresh listener. */
    static void refresh(Activity activity) {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        try {
            // mListener is a private field of SwipeRefreshLayout; calling its onRefresh directly
            // skips the gesture, and a missing field fails with AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static List<ServerOrder> load(ServeOrderListDataSource source, boolean refresh) {
        // done is a one-element array so the anonymous sender can set a flag the waiting lambda
        // reads.
        final List<ServerOrder> got = new ArrayList<>();
        final boolean[] done = {false};
        ResponseSender<List<ServerOrder>> sender = new ResponseSender<List<ServerOrder>>() {
            public void sendData(List<ServerOrder> data) {
                got.addAll(data);
                done[0] = true;
            }

            public void sendError(Exception exception) {
                // Any delivered error fails the test instead of leaving the wait to time out
                // quietly.
                throw new AssertionError(exception);
            }
        };
        try {
            if (refresh) {
                // refresh starts from the first page, while loadMore continues from the page this
                // source returned last.
                source.refresh(sender);
            } else {
                source.loadMore(sender);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Returns only after sendData has run; an empty page gives an empty list.
        waitFor(() -> done[0]);
        return got;
    }

    private static List<Integer> ids(List<ServerOrder> orders) {
        List<Integer> ids = new ArrayList<>();
        for (ServerOrder o : orders) {
            ids.add(o.getJob().getId());
        }
        return ids;
    }

    /** Opens the menu and taps item i (0 收工, 1 忙碌, 2 开工). */
    private static void choose(RayMenu ray, int i) {
        // Child 0 is the main button that opens the menu, and the items follow at i + 1.
        ray.getChildAt(0).performClick();
        ray.getChildAt(i + 1).performClick();
    }

    private static int icon(RayMenu ray) {
        ImageView main = (ImageView) ray.getChildAt(0);
        // Gives the resource id the drawable was made from, or 0 with no drawable, which matches
        // no mipmap id.
        return main.getDrawable() == null ? 0 : shadowOf(main.getDrawable()).getCreatedFromResId();
    }

    /**
     * Callers pass the opposite of the expected value as default, so a missing preference fails
     * the check.
     */
    private static Object pref(String key, Object otherwise) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, otherwise);
    }

    private static void assertStarted(Class<?>... services) {
        List<String> started = new ArrayList<>();
        android.content.Intent i;
        // Drains the whole queue; order is ignored and extra starts are allowed.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(i.getComponent().getClassName());
        }
        for (Class<?> s : services) {
            assertTrue(started.toString(), started.contains(s.getName()));
        }
    }

    /** The services the system reports as running. */
    static void running(Class<?>... services) {
        // The list replaces whatever was set before, so calling with no classes reports no running
        // services.
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> s : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), s);
            infos.add(info);
        }
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(infos);
    }
}
