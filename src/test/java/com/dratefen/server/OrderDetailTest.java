/*
 * Checks the waiting-order and in-progress order pages: fields and photos, grabbing, the progress
 * steps, calling and route guidance, and which action button or highlighted progress row each
 * order's last state yields. Orders are fetched directly through ServeOrderListDataSource by
 * OrderHallTest.load and passed to a page through the "id" and "pjo" extras by open, so the state
 * rules can be checked one order at a time without the hall. In the progress list the highlighted
 * step is the row whose state name is drawn in white, which checked reads back.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AmapRouteActivity;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.entity.datasource.ServeOrderListDataSource;
import com.dratefen.server.event.RefreshFragmentEvent;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.activity.BNGuideActivity;
import com.dratefen.server.view.activity.ImagePagerActivity;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.activity.ServeOrderDetailActivity;
import com.dratefen.server.view.activity.WaitOrderDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting order, order in progress, and the state rules of their pages. */
public class OrderDetailTest extends AppTestCase {

    @Test
    public void waitingOrderShowsFieldsPhotosAndGrabs() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The first page holds 5 orders; scrolling to the bottom loads the second, for 8 in all.
        waitFor(() -> OrderHallTest.count(list) == 5);
        list.scrollBy(0, 100000);
        waitFor(() -> OrderHallTest.count(list) == 8);
        // The wanted row is the last of the 8, so the list is scrolled to it before searching
        // bound rows.
        list.scrollToPosition(7);
        waitFor(() -> row(list, "厨房下水道堵了") != null);
        row(list, "厨房下水道堵了").performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof WaitOrderDetailActivity);
        View button = detail.findViewById(R.id.btn_action);
        // The button text appears only after the page has loaded the order's state.
        waitFor(() -> "抢单".contentEquals(((TextView) button).getText()));
        // All text in the window is gathered once and checked for title, price with two decimals,
        // address, phone and remark.
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("厨房下水道堵了") && shown.contains("50.00元") && shown.contains("洛阳市老城区中州东路208号")
                && shown.contains("18637901010") && shown.contains("照片是堵住的位置"));

        ViewPager photos = detail.findViewById(R.id.job_info_circleView).findViewById(R.id.viewPager);
        // The order has two photos; clicking the second opens the image pager at index 1 with both
        // URLs in order.
        assertEquals(2, photos.getAdapter().getCount());
        photos.setCurrentItem(1);
        photos.getChildAt(1).performClick();
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("image_index", 0));
        assertArrayEquals(new String[]{backend.url() + "img/order1.jpg", backend.url() + "img/order2.jpg"},
                pager.getStringArrayExtra("image_urls"));
        Activity big = startIntent(pager);
        // The indicator is 1-based: index 1 of 2 photos shows "2/2".
        assertEquals("2/2", text(big, R.id.tv_indicator));
        ImageView photo = (ImageView) ((ViewGroup) big.findViewById(R.id.viewPager)).getChildAt(1);
        // The scale type is checked only after the image has loaded, once loadedWidth reports a
        // positive width.
        waitFor(() -> UserCentreTest.loadedWidth(photo) > 0);
        assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType()); // each photo whole

        // Grabbing from the detail page disables the button, shows the waiting text and adds the
        // grab to the backend's history.
        button.performClick();
        waitForToast("抢单成功");
        waitFor(() -> "等待用户选择服务人员".contentEquals(((TextView) button).getText()));
        assertFalse(button.isEnabled());
        assertTrue(backend.order(1017).getJSONArray("his").toString().contains("大圣13803790000已抢单"));
    }

    @Test
    public void orderInProgressGoesThroughItsSteps() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // The second tab lists orders in progress, where 空调加氟 is found.
        waitFor(() -> row(main.findViewById(R.id.recyclerView), "空调加氟") != null);
        row(main.findViewById(R.id.recyclerView), "空调加氟").performClick();
        Activity detail = next(main);
        assertTrue(detail instanceof ServeOrderDetailActivity);
        TabLayout tabs = detail.findViewById(R.id.tabs);
        assertEquals("订单详情", tabs.getTabAt(0).getText());
        assertEquals("订单进度", tabs.getTabAt(1).getText());
        // The detail content loads asynchronously, so the user's name line is awaited.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("服务用户:  张敏"));

        click(detail, R.id.phone_single);
        // Calling goes through a confirm dialog; only then is an ACTION_CALL to the user's number
        // started.
        confirm();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:15937901212", call.getDataString());

        // 已出发 on the detail page; the progress page follows, and the detail page follows it.
        TextView action = detail.findViewById(R.id.btn_action);
        assertEquals("已出发", action.getText().toString());
        // Tapping 已出发 moves the order to state 5, recorded as entry 4 of the backend history.
        action.performClick();
        waitFor(() -> "已到达".contentEquals(action.getText()));
        assertEquals(5, backend.order(1016).getJSONArray("his").getJSONObject(4).getIntValue("stateCode"));
        tabs.getTabAt(1).select();
        ListView steps = detail.findViewById(R.id.lv_order_state);
        // After state 5 the progress list highlights row 2, whose button is 我已到达.
        waitFor(() -> checked(steps) == 2);
        assertEquals("我已到达", button(steps, 2).getText().toString());
        // The progress page's button advances to row 3 and hides the detail page's action row, so
        // both pages follow one state.
        button(steps, 2).performClick();
        waitFor(() -> checked(steps) == 3);
        waitFor(() -> detail.findViewById(R.id.layout_action).getVisibility() == View.GONE);
        // Row 3's button records state 14 as history entry 6 and leaves row 4 without a button.
        button(steps, 3).performClick();
        waitFor(() -> checked(steps) == 4);
        assertEquals(14, backend.order(1016).getJSONArray("his").getJSONObject(6).getIntValue("stateCode"));
        assertEquals(View.GONE, button(steps, 4).getVisibility());

        // A location cached under "locations" is what the guide uses as the route's start.
        Locations here = new Locations();
        here.setLat(34.6197);
        here.setLon(112.4540);
        here.setAddress("洛阳市西工区");
        ACache.get(detail).put("locations", here);
        detail.findViewById(R.id.tv_guid_start).performClick();
        Activity guide = next(detail);
        assertTrue(guide instanceof BNGuideActivity);
        // BNGuideActivity hands off at once to AmapRouteActivity with the cached start and the
        // order's own coordinates as the end.
        Intent route = shadowOf(guide).getNextStartedActivity();
        assertEquals(AmapRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(34.6197, route.getDoubleExtra("startLat", 0), 1e-6);
        assertEquals(34.6162, route.getDoubleExtra("endLat", 0), 1e-6);
        assertEquals(112.4416, route.getDoubleExtra("endLng", 0), 1e-6);
    }

    /** 0–2 grab, 3 grab unless mine or full, 4 departed, 5 arrived, later none. */
    @Test
    public void detailButtonFollowsTheLastState() {
        loginAs(APPROVED);
        // The list spans both waiting pages and the first in-progress page, so every id below can
        // be found.
        List<ServerOrder> orders = orders();
        assertEquals("抢单", detailButton(orders, 1024));
        assertEquals("抢单", detailButton(orders, 1020));
        assertEquals("等待用户选择服务人员", detailButton(orders, 1021));
        assertEquals("等待用户选择服务人员", detailButton(orders, 1019));
        assertEquals("已出发", detailButton(orders, 1016));
        assertEquals("已到达", detailButton(orders, 1015));
        // An empty string means the action row is hidden for this order.
        assertEquals("", detailButton(orders, 1014));
    }

    /** Progress rows: 4 → 出发, 5 → 到达, 6 → 完成, 14 → 用户确认, 7 → none. */
    @Test
    public void progressRowFollowsTheLastState() {
        loginAs(APPROVED);
        List<ServerOrder> orders = orders();
        // Adds the first page of source "2" so orders 1013 and 1011 are present.
        orders.addAll(OrderHallTest.load(new ServeOrderListDataSource("2"), true));
        // Values are progress row indexes, with -1 meaning no row is highlighted.
        assertEquals(1, progressRow(orders, 1016));
        assertEquals(2, progressRow(orders, 1015));
        assertEquals(3, progressRow(orders, 1014));
        assertEquals(4, progressRow(orders, 1013));
        assertEquals(-1, progressRow(orders, 1011));
    }

    /** A refresh to another order shows only that order's service time and the action its state offers. */
    @Test
    public void detailFollowsARefreshToAnotherOrder() {
        loginAs(APPROVED);
        List<ServerOrder> orders = orders();
        Activity detail = open(WaitOrderDetailActivity.class, orders, 1018);
        View action = detail.findViewById(R.id.layout_action);
        waitFor(() -> "抢单".contentEquals(((TextView) detail.findViewById(R.id.btn_action)).getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_time).getVisibility());
        // Switching the open page to 1014, whose state offers no action, hides the action, time
        // and content rows.
        EventBus.getDefault().post(new RefreshFragmentEvent("1014", order(orders, 1014)));
        waitFor(() -> action.getVisibility() == View.GONE);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_time).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_sever_content).getVisibility());
        // Switching on to 1016 brings the action row back with 已出发.
        EventBus.getDefault().post(new RefreshFragmentEvent("1016", order(orders, 1016)));
        waitFor(() -> action.getVisibility() == View.VISIBLE);
        assertEquals("已出发", ((TextView) detail.findViewById(R.id.btn_action)).getText().toString());
    }

    /** The highlighted first step's 联系用户 calls the user. */
    @Test
    public void firstStepCallsTheUser() {
        loginAs(APPROVED);
        // Order 1024 is on the first page of source "-1".
        Activity detail = open(ServeOrderDetailActivity.class, OrderHallTest.load(new ServeOrderListDataSource("-1"), true), 1024);
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView steps = detail.findViewById(R.id.lv_order_state);
        // Waits for all five rows and for row 0 to be highlighted before using its button.
        waitFor(() -> steps.getChildCount() == 5 && checked(steps) == 0);
        assertEquals("联系用户", button(steps, 0).getText().toString());
        button(steps, 0).performClick();
        confirm();
        assertEquals("tel:15937901111", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /**
     * Linear search by job id; an absent id throws AssertionError so a missing seed order fails
     * the test clearly.
     */
    private static ServerOrder order(List<ServerOrder> orders, int id) {
        for (ServerOrder o : orders) {
            if (o.getJob().getId() == id) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * refresh and loadMore run on the same source because loadMore continues below the last id the
     * refresh returned.
     */
    private static List<ServerOrder> orders() {
        ServeOrderListDataSource waiting = new ServeOrderListDataSource("-1");
        List<ServerOrder> orders = new ArrayList<>(OrderHallTest.load(waiting, true));
        orders.addAll(OrderHallTest.load(waiting, false));
        orders.addAll(OrderHallTest.load(new ServeOrderListDataSource("1"), true));
        return orders;
    }

    /**
     * The id goes in as a string extra and the order object as "pjo"; setup brings the activity up
     * to resumed.
     */
    private static Activity open(Class<? extends Activity> type, List<ServerOrder> orders, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("id", "" + id);
        intent.putExtra("pjo", order(orders, id));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The action button's text once the state has come, "" when the action row is hidden. */
    private static String detailButton(List<ServerOrder> orders, int id) {
        Activity detail = open(WaitOrderDetailActivity.class, orders, id);
        TextView button = detail.findViewById(R.id.btn_action);
        View action = detail.findViewById(R.id.layout_action);
        // Either the action row hiding or the button showing means the state has been applied, so
        // the wait ends on whichever comes first.
        waitFor(() -> action.getVisibility() != View.VISIBLE || button.getVisibility() == View.VISIBLE);
        return action.getVisibility() != View.VISIBLE ? "" : button.getText().toString();
    }

    private static int progressRow(List<ServerOrder> orders, int id) {
        Activity detail = open(ServeOrderDetailActivity.class, orders, id);
        ((TabLayout) detail.findViewById(R.id.tabs)).getTabAt(1).select();
        ListView steps = detail.findViewById(R.id.lv_order_state);
        // Waits until all five progress rows exist, so checked sees the whole list.
        waitFor(() -> steps.getChildCount() == 5);
        return checked(steps);
    }

    /** The highlighted step of the progress list, -1 for none. */
    private static int checked(ListView steps) {
        for (int i = 0; i < steps.getChildCount(); i++) {
            TextView name = steps.getChildAt(i).findViewById(R.id.tv_state_name);
            // The first white row is returned, so a single highlighted row is assumed.
            if (name.getCurrentTextColor() == Color.WHITE) {
                return i;
            }
        }
        return -1;
    }

    private static TextView button(ListView steps, int row) {
        // Child index equals list position only while every row is on screen, as with the five
        // progress rows.
        return steps.getChildAt(row).findViewById(R.id.btn_action);
    }

    /** The row of the list showing the text, or null. */
    static View row(ViewGroup list, String text) {
        // Only bound child views are searched, so callers scroll the list first; the first match
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

}
