/*
 * Drives the wallet screens under Robolectric as a logged-in approved provider and checks them
 * against the seeded backend: the available balance, the income and expense totals, the history
 * list with its detail screens, the withdraw form's checks in order, and the amount in fen written
 * to the backend. Screens are reached by clicking and then taking the next started activity.
 * Answers arrive asynchronously, so each step waits for the expected text before it asserts. The
 * row and chooseCard helpers cover the lists and the card popup, which fill in later.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.view.activity.EnchashmentActivity;
import com.dratefen.server.view.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, withdraw. */
public class WalletTest extends AppTestCase {

    /** The shown row of a list, once it has rows. */
    static View row(final ListView list, int position) {
        // A ListView builds rows only once it has an adapter and is attached and laid out, so all
        // three must hold before any child exists.
        waitFor(() -> list.getAdapter() != null && list.getParent() != null && list.getChildCount() > 0);
        // Runs pending main-looper work so the rows show the adapter's data before one is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Children exist only for visible rows, so the adapter position is offset by the first
        // visible one: position 1 with row 0 on top is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void walletShowsYuanAndTheHistoryWithDetails() {
        loginAs(APPROVED);
        Activity wallet = start(WalletActivity.class);
        // The balance arrives asynchronously; 105.00 is the seed's available balance, the 155.00
        // of income less the 50.00 paid out.
        waitFor(() -> text(wallet, R.id.usefull_money).equals("105.00"));
        assertEquals("155.00", text(wallet, R.id.tv_total_income));
        ((TabLayout) wallet.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 reuses the same views for expenses: the hint changes and the total becomes 50.00.
        assertEquals("累计支出（元）", text(wallet, R.id.tv_income_hint));
        assertEquals("50.00", text(wallet, R.id.tv_total_income));

        click(wallet, R.id.tv_income_cost);
        Activity history = next(wallet);
        ListView list = shown(history, R.id.lv_income);
        View first = row(list, 0);
        assertEquals(6, list.getAdapter().getCount());
        // The time is read from the row itself, so the check does not depend on the clock or the
        // time zone.
        assertEquals("订单收入\n" + ((TextView) first.findViewById(R.id.tv_action_time)).getText() + "\n+25.00\n余额:￥105.00\n", texts(first));
        first.performClick();
        Activity detail = next(history);
        assertEquals("￥25.00元", text(detail, R.id.tv_money));
        assertEquals("￥105.00", text(detail, R.id.tv_yue));
        assertEquals("送合同", text(detail, R.id.tv_order_info));
        assertEquals("收        入", text(detail, R.id.tv_cost_income));

        row(list, 1).performClick(); // the withdrawal of the seed
        detail = next(history);
        assertEquals("提现到中国工商银行(尾号4567)", text(detail, R.id.tv_type));
        assertEquals("￥50.00元", text(detail, R.id.tv_money));
        // Rows run newest first: the 50.00 withdrawal left 80.00, and the 25.00 order income then
        // raised it to 105.00.
        assertEquals("￥80.00", text(detail, R.id.tv_yue));
        assertEquals("转        出", text(detail, R.id.tv_cost_income));
        // A withdrawal has no order, so the order section is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_order_info).getVisibility());
    }

    /** Chooses the card at the position in the withdraw screen's card list, as a user does. */
    static void chooseCard(Activity draw, int position) {
        waitFor(() -> {
            click(draw, R.id.layout_bank); // does nothing until the cards have come
            // Lets main-looper work delayed by up to 600 ms run before the popup is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ListView cards = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_lv);
        // The row is built from the adapter rather than taken from the list's children, so no
        // layout pass is needed; the position doubles as the id.
        cards.performItemClick(cards.getAdapter().getView(position, null, cards), position, position);
    }

    @Test
    public void withdrawChecksTheFormThenLowersTheBalance() {
        loginAs(APPROVED);
        Activity wallet = start(WalletActivity.class);
        waitFor(() -> text(wallet, R.id.usefull_money).equals("105.00"));
        ((TabLayout) wallet.findViewById(R.id.tab_layout)).getTabAt(1).select();
        click(wallet, R.id.wallet_tixian_layout);
        Activity draw = next(wallet);
        assertEquals("105.00", text(draw, R.id.tv_can_tixian));

        // The form checks in this order: an empty amount, an amount above the available 105.00
        // (105.01 is one fen over), then no card chosen.
        click(draw, R.id.submit_tixian);
        waitForToast("请输入提现金额");
        type(draw, R.id.tixian_money, "105.01");
        click(draw, R.id.submit_tixian);
        waitForToast("最多可提现105.00元");
        type(draw, R.id.tixian_money, "30");
        click(draw, R.id.submit_tixian);
        waitForToast("请选择您绑定的银行卡");

        chooseCard(draw, 0);
        assertEquals("中国工商银行--6222020409001234567", text(draw, R.id.choose_bank));
        click(draw, R.id.submit_tixian);
        waitForToast("提现申请已提交，1-3个工作日内到账");
        assertTrue(draw.isFinishing());
        // After success the wallet shows the new answer: 105.00 − 30 = 75.00 available, and
        // expenses of 50.00 + 30 = 80.00.
        waitFor(() -> text(wallet, R.id.usefull_money).equals("75.00"));
        assertEquals("30.00", text(wallet, R.id.tv_today_income)); // the chosen tab, from the new answer
        assertEquals("80.00", text(wallet, R.id.tv_total_income));
        JSONArray rows = backend.provider(APPROVED).getJSONArray("wallet");
        // The newest wallet row is last; 30 yuan is stored as −3000 fen, negative for money out.
        assertEquals(-3000, rows.getJSONObject(rows.size() - 1).getIntValue("money"));

        click(wallet, R.id.tv_income_cost);
        // The new withdrawal heads the history.
        View first = row(shown(next(wallet), R.id.lv_income), 0);
        assertEquals("提现到中国工商银行(尾号4567)", ((TextView) first.findViewById(R.id.tv_tittle)).getText().toString());
        assertEquals("-30.00", ((TextView) first.findViewById(R.id.tv_action_money)).getText().toString());

        click(draw, R.id.tv_tixian_intro);
        // The rules link is taken from draw, which is finishing but still takes the click; the
        // started intent carries the rules page address.
        Intent rules = shadowOf(draw).getNextStartedActivity();
        assertEquals(StaticParams.USER_CASH_ANNOUNCE, rules.getStringExtra("localUrl"));
        Activity page = startIntent(rules);
        assertEquals("提现规则", text(page, R.id.tv_topTittle));
        assertEquals(StaticParams.USER_CASH_ANNOUNCE, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Yuan typed with cents go to the backend as the same number of fen. */
    @Test
    public void withdrawSendsExactFen() {
        loginAs(APPROVED);
        // Opened directly with 10500 fen, the 105.00 yuan available, skipping the wallet screen.
        Activity draw = startIntent(new Intent(RuntimeEnvironment.getApplication(), EnchashmentActivity.class).putExtra("money", 10500L));
        // With doubles, 1.15 × 100 gives 114.99999999999999, which truncates to 114, so this
        // amount shows whether the conversion is exact.
        type(draw, R.id.tixian_money, "1.15");
        // Position 1 is the second card, unlike the first test's.
        chooseCard(draw, 1);
        click(draw, R.id.submit_tixian);
        waitFor(draw::isFinishing);
        JSONArray rows = backend.provider(APPROVED).getJSONArray("wallet");
        assertEquals(-115, rows.getJSONObject(rows.size() - 1).getIntValue("money"));
    }
}
