/*
 * Collects bank name, card number and holder name, and posts them with the stored login info as
 * the mobilBindBank action. The answer returns through onRequestFinished by way of the
 * MyHttpRequestCallBack built here. On success the page shows the server's message, posts a
 * BankRefreshEvent and closes. On error it stays open with the typed values.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.event.BankRefreshEvent;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定银行卡
 */
@ContentView(R.layout.activity_add_bank_card)
public class AddBankCardActivity extends BaseActivity {

    @ViewInject(R.id.et_bank_name)
    EditText bankName;
    @ViewInject(R.id.et_bank_num)
    EditText bankNum;
    @ViewInject(R.id.et_real_name)
    EditText realName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("绑定银行卡");
    }

    @Event(R.id.btn_bind)
    private void onBindClick(View v) {
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobilBindBank");
        params.addBodyParameter("bankName", getEditTextValue(bankName));
        params.addBodyParameter("bankNum", getEditTextValue(bankNum));
        params.addBodyParameter("realName", getEditTextValue(realName));
        // Request code 1 is the only one this page sends, so onRequestFinished does not look at
        // it.
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }

    @Event(R.id.tv_support_banks)
    private void onSupportBanksClick(View v) {
        IntentUtil.startActivity(this, SupportBanksActivity.class);
    }

    @Override
    public void onRequestFinished(boolean isError, String message, int requestCode) {
        // The base handling runs first; this override only adds the success path.
        super.onRequestFinished(isError, message, requestCode);
        if (!isError) {
            ToastUtil.showToast(this, message);
            // 我的银行卡和提现页面收到后重新加载银行卡
            EventBus.getDefault().post(new BankRefreshEvent(1));
            // Called after the post, so the event is out before the page goes away.
            finish();
        }
    }
}
