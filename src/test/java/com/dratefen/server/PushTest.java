/*
 * Drives the app's push receiver under Robolectric by broadcasting the feedback and message
 * intents the XG push library would send. It then checks what the app speaks, which grab dialog it
 * shows, what it stores and which screen a tap opens. push builds the JSON custom content,
 * newOrder nests an order in it, and shown or tapped wrap that content in a feedback intent. send
 * broadcasts the intent and then drains the main looper. Speech is observed only through log
 * entries under the "navigation_content" tag, which spoken reads. Each test logs in before
 * pushing, and grabDialog must advance the clock 7 s before a dialog can appear.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.entity.datasource.ServeOrderListDataSource;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.activity.MessageActivity;
import com.dratefen.server.view.activity.MessageTabActivity;
import com.dratefen.server.view.activity.ServeOrderDetailActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;
import com.dratefen.server.view.activity.WalletActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New-order alert, push handling, messages. */
public class PushTest extends AppTestCase {

    @Test
    public void newOrderPushIsSpokenShownAndGrabbed() {
        loginAs(APPROVED);
        Locations here = new Locations();
        here.setLat(34.6197);
        here.setLon(112.4540);
        // A position is put in ACache under "locations" before the main screen starts; the km
        // distances asserted in the dialog are expected with this position in place.
        ACache.get(RuntimeEnvironment.getApplication()).put("locations", here);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The hall first shows 5 orders, and scrolling far down loads the next page, which brings
        // it to 8; the count falls back to 5 after the first push, so the hall reloaded its first
        // page.
        waitFor(() -> OrderHallTest.count(list) == 5);
        list.scrollBy(0, 100000);
        waitFor(() -> OrderHallTest.count(list) == 8);
        // The same waiting orders are loaded straight from the data source so each push can carry
        // a real order; the one at index 0 is the order the backend records as grabbed under 1024.
        List<ServerOrder> waiting = OrderHallTest.load(new ServeOrderListDataSource("-1"), true);

        shown(newOrder(waiting.get(0)));
        DialogFragment dialog = grabDialog(main);
        waitFor(() -> OrderHallTest.count(list) == 5);
        // spoken returns only the latest speech, a comma-joined run of label and value pairs for
        // start, end, amount and category.
        assertEquals("起点,洛阳市西工区中州中路298号,终点,洛阳市西工区凯旋东路12号,订单金额,18元,订单分类,帮我送", spoken());
        String shown = texts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("18元") && shown.contains("洛阳市西工区中州中路298号")
                && shown.contains("洛阳市西工区凯旋东路12号") && shown.contains("0.2km") && shown.contains("1.4km"));
        // Tapping the grab button must raise the success toast, add a grab line to order 1024's
        // history in the backend and dismiss the dialog, which leaves getDialog returning null.
        dialog.getDialog().findViewById(R.id.iv_qingdan).performClick();
        waitForToast("抢单成功");
        assertTrue(backend.order(1024).getJSONArray("his").toString().contains("大圣13803790000已抢单"));
        assertNull(dialog.getDialog());

        shown(newOrder(waiting.get(1)));
        // The second order's dialog is tapped on its detail area instead, which starts
        // ServeOrderDetailActivity with the id 1023 as a string extra.
        grabDialog(main).getDialog().findViewById(R.id.layout_order_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ServeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1023", detail.getStringExtra("id"));

        // An empty jobInfo string is not read as an order; the empty-content message is spoken
        // instead.
        shown(push("find_new_pub_job", "附近有新订单").fluentPut("jobInfo", ""));
        waitFor(() -> "新订单内容为空".equals(spoken()));
        // A jobInfo holding only appendMoney also counts as empty, so the log then holds 4 speech
        // entries: the two orders, the empty string and this one.
        shown(push("find_new_pub_job", "附近有新订单").fluentPut("jobInfo", "{\"appendMoney\":\"0\"}"));
        waitFor(() -> ShadowLog.getLogsForTag("navigation_content").size() == 4 && "新订单内容为空".equals(spoken()));
    }

    /** A screen left while a push waits does not crash or speak once gone; the screen after it still speaks. */
    @Test
    public void pushesAfterOneScreenReplacesAnother() {
        loginAs(APPROVED);
        List<ServerOrder> waiting = OrderHallTest.load(new ServeOrderListDataSource("-1"), true);
        // A controller is used instead of start so the first screen's lifecycle can be stepped by
        // hand.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shown(newOrder(waiting.get(0)));
        grabDialog(first.get());
        shown(newOrder(waiting.get(1)));
        // Order 0 is being read when order 1 arrives; stopping the screen does not drop the queued
        // order, so both end up logged.
        first.pause().stop();
        waitFor(() -> ShadowLog.getLogsForTag("navigation_content").size() == 2);
        first.restart().resume();
        shown(newOrder(waiting.get(2)));
        first.pause();
        MainActivity next = start(MainActivity.class);
        // Order 2 was pushed to the first screen, which is destroyed after the next screen starts;
        // after another 7 s the count stays at 2, so nothing is spoken for the gone screen.
        first.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, ShadowLog.getLogsForTag("navigation_content").size());
        // A push now reaches the new screen and still opens its grab dialog.
        shown(newOrder(waiting.get(3)));
        grabDialog(next);
    }

    /** Orders pushed together are read one after another; one grab dialog shows the one being read. */
    @Test
    public void speechQueueShowsOneDialogForTheOrderBeingRead() {
        loginAs(APPROVED);
        MainActivity main = start(MainActivity.class);
        List<ServerOrder> waiting = OrderHallTest.load(new ServeOrderListDataSource("-1"), true);
        shown(newOrder(waiting.get(0)));
        shown(newOrder(waiting.get(1)));
        grabDialog(main);
        // The condition waits for both orders to be spoken and for exactly one added
        // DialogFragment, so the second order's dialog replaces the first instead of stacking on
        // it.
        waitFor(() -> ShadowLog.getLogsForTag("navigation_content").size() == 2 && dialogs(main) == 1);
        // The first speech carries order 0's amount while the dialog shows order 1's, so the
        // dialog follows the order currently being read.
        assertTrue(ShadowLog.getLogsForTag("navigation_content").get(0).msg.contains("18元"));
        assertTrue(texts(grabDialog(main).getDialog().getWindow().getDecorView()).contains("13元"));
    }

    @Test
    public void shownPushesAreStoredAndTappedOnesOpenTheirTab() {
        loginAs(APPROVED);
        // A shown notification is added, with its msg text, to MyApplication's push message list.
        shown(push("be_selected_as_snatcher", "您已被用户选为大圣"));
        assertEquals(1, stored());
        assertEquals("您已被用户选为大圣", MyApplication.getPushMessageList().get(0).getMsg());

        tapped(push("be_selected_as_snatcher", "您已被用户选为大圣"));
        // The tap starts its screen from the application context, so the intent is taken from the
        // application's shadow and started by hand.
        Activity main = startIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // be_selected_as_snatcher opens the main screen on tab 1, and the list on that tab then
        // loads the user's orders.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        waitFor(() -> texts(main.findViewById(R.id.recyclerView)).contains("空调加氟"));

        // A plain push message rather than a feedback: with ptype changePwd, the stored login
        // password becomes the value in publisherIcon, while publisherNickName carries the
        // logged-in phone.
        Intent text = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        text.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"ptype\":\"changePwd\",\"publisherNickName\":\"" + APPROVED + "\",\"publisherIcon\":\"654321\"}");
        send(text);
        assertEquals("654321", MyApplication.getCurrentLoginInfo().pwd);
    }

    /** What the receiver does with a push depends on the reason in its content. */
    @Test
    public void pushRoutingByContent() {
        loginAs(REFUSED);
        // With a REFUSED login, an order_be_snatched push is not stored; after the user is
        // deleted, review_jobber_ok is stored and the user info comes back asynchronously.
        shown(push("order_be_snatched", "订单已被抢"));
        assertEquals(0, stored());
        MyApplication.deleteUser();
        shown(push("review_jobber_ok", "审核通过"));
        assertEquals(1, stored());
        waitFor(() -> MyApplication.getUserInfo() != null);

        // tabOf taps each reason and reads the tab index the main screen is started with: reviews
        // and new orders go to tab 0, selection goes to tab 1 and finished orders go to tab 2.
        assertEquals(0, tabOf(push("review_jobber_ok", "")));
        assertEquals(0, tabOf(push("find_new_pub_job", "")));
        assertEquals(1, tabOf(push("be_selected_as_snatcher", "")));
        assertEquals(2, tabOf(push("order_end", "")));
        tapped(push("draw_money_success", ""));
        // draw_money_success opens the wallet directly instead of the main screen.
        assertEquals(WalletActivity.class.getName(), nextStarted().getComponent().getClassName());
        tapped(push("refuse_jobber_ok", ""));
        // refuse_jobber_ok starts its screen only after asynchronous work, so the test waits
        // before consuming the intent; the apply screen receives the user as the "uinfo" extra.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent apply = nextStarted();
        assertEquals(ToBeJoberActivity.class.getName(), apply.getComponent().getClassName());
        assertNotNull(apply.getParcelableExtra("uinfo"));
    }

    @Test
    public void messagesAreListedAndCleared() {
        loginAs(APPROVED);
        // createTime is replaced after push has set it, which gives rows 5 and 90 minutes old; the
        // review push lands in row 0 under the system-notice category, and order_end falls under
        // message notices.
        shown(push("review_jobber_ok", "恭喜，您的大圣申请已通过").fluentPut("createTime", minutesAgo(5)));
        shown(push("order_end", "订单已完成").fluentPut("createTime", minutesAgo(90)));

        MainActivity main = start(MainActivity.class);
        click(main, R.id.layout_message);
        Activity tab = next(main);
        assertTrue(tab instanceof MessageTabActivity);
        ListView list = tab.findViewById(R.id.listView);
        waitFor(() -> list.getChildCount() == 2);
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains("系统通知") && first.contains("5分钟前") && first.contains("恭喜，您的大圣申请已通过"));
        assertTrue(texts(list.getChildAt(1)).contains("消息通知"));

        Activity messages = start(MessageActivity.class);
        ListView rows = messages.findViewById(R.id.listView);
        waitFor(() -> rows.getChildCount() == 2);
        // The clear action is found by its label in the list's parent; afterwards the list is
        // removed from the layout, the empty text shows and the stored list is empty.
        OrderDetailTest.row((ViewGroup) rows.getParent(), "清空消息").performClick();
        assertNull(rows.getParent());
        assertTrue(texts(messages.getWindow().getDecorView()).contains("暂无数据"));
        assertEquals(0, stored());
    }

    private static JSONObject push(String reason, String msg) {
        // JSONObject(true) keeps keys in insertion order; createTime defaults to now, and a later
        // fluentPut of the same key replaces it.
        return new JSONObject(true).fluentPut("targetPhone", APPROVED).fluentPut("reason", reason)
                .fluentPut("msg", msg).fluentPut("createTime", minutesAgo(0));
    }

    private static JSONObject newOrder(ServerOrder order) {
        // jobInfo holds the order as a JSON string nested inside the content, not as a nested
        // object.
        return push("find_new_pub_job", "附近有新订单").fluentPut("jobInfo", JSON.toJSONString(order));
    }

    private static String minutesAgo(int minutes) {
        // The long literal keeps minutes * 60000 from overflowing int; 90 minutes gives 5,400,000
        // ms, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** The push service has shown a notification with this custom content. */
    private static void shown(JSONObject content) {
        send(feedback(XGPushBaseReceiver.FEEDBACK_NOTIFACTION_SHOWED, content));
    }

    /** The user tapped a notification with this custom content. */
    private static void tapped(JSONObject content) {
        send(feedback(XGPushBaseReceiver.FEEDBACK_NOTIFACTION_CLICKED, content));
    }

    private static Intent feedback(int type, JSONObject content) {
        // setPackage limits the broadcast to this app's receivers; the title is fixed because no
        // test here reads it.
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "大圣帮办");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, content.toJSONString());
        return intent;
    }

    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling runs the receiver, and any work it posts without delay, before send returns, so
        // the next assertion sees the effects; delayed work still needs the clock advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // The intent is consumed, so each call returns the next unread one, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int tabOf(JSONObject content) {
        tapped(content);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Returning -1 for a missing extra keeps an absent tab from passing as tab 0.
        return main.getIntExtra("tabIndex", -1);
    }

    /** The grab dialog, once the message receiver's 7 s wait and the speech have begun. */
    private static DialogFragment grabDialog(MainActivity main) {
        // idleFor moves the paused clock 7 s forward so the delayed work runs; the dialog may
        // still appear later, hence the wait on its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("QiangDanDialogFragment") != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("QiangDanDialogFragment");
    }

    private static int dialogs(MainActivity main) {
        int n = 0;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments that are not currently added are left out of the count.
            n += f instanceof DialogFragment && f.isAdded() ? 1 : 0;
        }
        return n;
    }

    private static int stored() {
        List<PushMsg> list = MyApplication.getPushMessageList();
        // A null list, as before any push has been stored, counts as 0.
        return list == null ? 0 : list.size();
    }

    private static String spoken() {
        List<ShadowLog.LogItem> said = ShadowLog.getLogsForTag("navigation_content");
        // Returns null when nothing has been spoken, and otherwise only the most recent entry.
        return said.isEmpty() ? null : said.get(said.size() - 1).msg;
    }
}
