/*
 * Shows the logged-in user's wallet: a today figure, a total figure and the withdrawable balance,
 * with two tabs that switch the two figures between income and spending. A "mobileGetWallet" POST
 * is sent on creation when logged in, and again whenever a WalletRefreshEvent arrives through
 * EventBus. Its reply comes back to onRequestFinished under request code 1, which fills the views,
 * stores the balance in money and rebinds the tab listener. money then decides whether the
 * withdraw button opens EnchashmentActivity.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.UWallet;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.event.WalletRefreshEvent;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity {

    @ViewInject(R.id.tv_today_income)
    private TextView todayIncome;
    @ViewInject(R.id.tv_total_income)
    private TextView totalIncome;
    @ViewInject(R.id.usefull_money)
    private TextView usefull_money;
    @ViewInject(R.id.wallet_tixian_layout)
    TextView tixianLayout;
    @ViewInject(R.id.tv_today_hint)
    TextView todayIncomeHint;
    @ViewInject(R.id.tab_layout)
    TabLayout tabs;
    @ViewInject(R.id.tv_income_hint)
    TextView totalIncomHint;
    /**
     * Balance from the latest wallet reply; it stays 0 until a reply arrives, so withdrawing is
     * refused before then.
     */
    long money = 0;

    @Event({
            R.id.iv_comment_back,
            R.id.wallet_tixian_layout,
            R.id.tv_income_cost,
            R.id.tv_bankcard,
            R.id.tv_hand_password
    })
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_comment_back: {
                finish();
            }
            break;
            case R.id.wallet_tixian_layout: {
                // Only a positive balance opens the withdraw screen; 0 shows a toast instead.
                if (money > 0) {
                    Intent intent = new Intent(this, EnchashmentActivity.class);
                    // money is a long, so this extra is stored as a long and must be read back as
                    // one.
                    intent.putExtra("money", money);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(this, "该账户无可用余额！");
                }
            }
            break;
            case R.id.tv_income_cost: {
                IntentUtil.startActivity(this, CostAndInComeActivity.class);
            }
            break;
            case R.id.tv_bankcard: {
               IntentUtil.startActivity(this, MyBanksActivity.class);
            }
            break;
            case R.id.tv_hand_password: {
                ToastUtil.showToast(this, "暂未开放");
            }
            break;
        }
    }

    /**
     * Runs on the main thread and re-requests the wallet for the current login; the reply then
     * updates every figure through onRequestFinished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWalletRefreshEvent(WalletRefreshEvent event) {
        LoginInfo lo = MyApplication.getCurrentLoginInfo();
        reqWallet(lo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("我的收入");
        // Registered here and unregistered in onDestroy, so refresh events reach this screen for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        if (MyApplication.isLogin()) {
            LoginInfo lo = MyApplication.getCurrentLoginInfo();
            reqWallet(lo);
        }
        // Tab 0 is income and tab 1 is spending; these positions are the cases the listener
        // switches on.
        tabs.addTab(tabs.newTab().setText("我的收入"));
        tabs.addTab(tabs.newTab().setText("我的支出"));
    }

    /**
     * Sends the login name and pwd as the "name" and "key" body parameters; request code 1 routes
     * the reply to the case 1 branch below.
     */
    private void reqWallet(LoginInfo info) {
        RequestParams params = MyApplication.getDefaultRequestParams("mobileGetWallet");
        params.addBodyParameter("name", info.name);
        params.addBodyParameter("key", info.pwd);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }

    @Override
    public void onRequestFinished(boolean isError, String message, int requestCode) {
        // The base class handles the response first; case 1 then parses message as a UWallet.
        super.onRequestFinished(isError, message, requestCode);
        switch (requestCode) {

            case 1: {
                // Declared final so the tab listener created below can capture this response's
                // wallet.
                final UWallet wallet = JsonUtil.getObjectFromString(message, UWallet.class);
                money = wallet.getCurrentMoney();
                todayIncome.setText(getMoney(wallet.getTodayEarnMoney()));
                totalIncome.setText(getMoney(wallet.getAllEarnMoney()));
                usefull_money.setText(getMoney(wallet.getCurrentMoney()));
                // The listener captures this response's wallet and replaces the last one's; the
                // chosen tab then shows this response. Switching tabs never re-requests.
                tabs.clearOnTabSelectedListeners();
                tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        switch (tab.getPosition()) {
                            case 0: {
                                todayIncomeHint.setText("今日收入（元）");
                                totalIncomHint.setText("累计收入（元）");
                                todayIncome.setText(getMoney(wallet.getTodayEarnMoney()));
                                totalIncome.setText(getMoney(wallet.getAllEarnMoney()));
                            }
                            break;
                            case 1: {
                                todayIncomeHint.setText("今日支出（元）");
                                totalIncomHint.setText("累计支出（元）");
                                todayIncome.setText(getMoney(wallet.getTodaySpendMoney()));
                                totalIncome.setText(getMoney(wallet.getAllSpendMoney()));
                            }
                            break;
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        onTabSelected(tab);
                    }
                });
                // Selecting the tab that is already selected fires onTabReselected, which forwards
                // to onTabSelected, so the figures are redrawn for the visible tab. For example,
                // with the spending tab showing, a refresh replaces the income values set just
                // above with this wallet's spending values.
                tabs.getTabAt(tabs.getSelectedTabPosition()).select();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
