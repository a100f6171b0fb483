/*
 * Resets the account password using a phone number, an SMS code and a new password. The send-code
 * button starts a 60-second countdown and posts request 1. The submit button validates the three
 * fields, shows a dialog and posts request 2. Both replies come back through onRequestFinished,
 * which tells them apart by request number. After a successful reset, the phone number and
 * password that the submit branch kept in the phoneNum and pwd fields are written to preferences
 * and the login database, and the screen closes.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_find_back_pwd)
public class FindBackPwdActivity extends BaseActivity implements View.OnClickListener {


    @ViewInject(R.id.fb_phone)
    private EditText fb_phone;
    @ViewInject(R.id.reg_check)
    private EditText fb_smsCode;
    @ViewInject(R.id.fb_pwd)
    private EditText fb_pwd;
    /**
     * Only the submit branch fills these, and onRequestFinished reads them later, so they hold the
     * values that were actually sent.
     */
    String phoneNum = "";
    String pwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("重置密码");

    }


    @ViewInject(R.id.reg_foeget_pwd)
    private TextView get_check_code;

    /**
     * xUtils binds this to both buttons, and the view id picks the branch.
     */
    @Event({R.id.fb_btn, R.id.reg_foeget_pwd})
    private void onBtnClick(View v) {

        switch (v.getId()) {

            case R.id.fb_btn:
                if (!NetUtils.isConnected(getApplicationContext())) {
                    ToastUtil.showToast(FindBackPwdActivity.this, "请打开网络");
                } else {
                    phoneNum = fb_phone.getText().toString().trim();
                    String smsCheck = fb_smsCode.getText().toString().trim();
                    pwd = fb_pwd.getText().toString().trim();
                    // The checks run in this order and stop at the first failure, so only one
                    // toast shows: SMS code present, then phone format, then a trimmed password of
                    // 6 to 16 characters. A 5-character password such as "12345" is rejected.
                    if (TextUtils.isEmpty(smsCheck)) {
                        ToastUtil.showToast(FindBackPwdActivity.this, "请输入验证码");
                    } else if (TextUtils.isEmpty(phoneNum) || !RegexUtils.isPhone(phoneNum)) {
                        ToastUtil.showToast(FindBackPwdActivity.this, "手机号格式错误");
                    } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
                        ToastUtil.showToast(FindBackPwdActivity.this, "请输入6到16位密码");
                    } else {
                        /*提交重置密码*/
                        showDialog();
                        // sendData reads the fields again on its own. The dialog opened just
                        // before is closed only when request 2 finishes.
                        sendData();
                    }
                }
                break;

            case R.id.reg_foeget_pwd:
                // This local phoneNum shadows the field, so requesting a code leaves the field
                // unchanged.
                String phoneNum = getEditTextValue(fb_phone);
                if (TextUtils.isEmpty(phoneNum) || !RegexUtils.isPhone(phoneNum)) {
                    ToastUtil.showToast(FindBackPwdActivity.this, "手机号格式错误");
                } else {
                    if (NetUtils.isConnected(getApplicationContext())) {
                        getSMSCheck(phoneNum);
                    } else {
                        ToastUtil.showToast(FindBackPwdActivity.this, "网络未开启");
                    }
                }
                break;
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, so a tick with 59000 ms left shows "59秒". The button
     * stays disabled until onFinish re-enables it and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {//60秒的倒计时
        public void onTick(long millisUntilFinished) {
            // 更新UI
            get_check_code.setText(millisUntilFinished / 1000 + "秒");
            get_check_code.setEnabled(false);
        }
        public void onFinish() {
            get_check_code.setText("发送验证码");
            get_check_code.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops later ticks from writing to the button after the activity is
        // gone.
        timer.cancel();
    }

    private void getSMSCheck(String phoneNum) {
        /*发送验证短信*/
        timer.start();
        RequestParams rp = MyApplication.getNewRequestParams("mobileMSM");
        rp.addBodyParameter("name", phoneNum);
        rp.addBodyParameter("type", "findBack");
        // Request number 1 routes the reply to the first case of onRequestFinished.
        MyHttpRequestCallBack httpRequestCallBack = new MyHttpRequestCallBack(FindBackPwdActivity.this, 1);
        MyApplication.sendPostRequestWithSign(rp, httpRequestCallBack);
    }

    @Override
    public void onRequestFinished(boolean isError, String message, int requestNum) {
        // The base handling runs first for every request; only successful replies get the extra
        // steps below.
        super.onRequestFinished(isError, message, requestNum);
        switch (requestNum) {
            case 1:
                if (!isError)
                    ToastUtil.showToast(FindBackPwdActivity.this, "验证码已发送");
                break;
            case 2:
                closeDialog();
                if (!isError)
                    getUserInfo(phoneNum, pwd);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches nothing: it stores the credentials under "name" and "key" in preferences and in the
     * login database, shows a success toast and finishes the activity.
     */
    public void getUserInfo(String name, String pwd) {
        SharedPreferencesUtils.setParam(FindBackPwdActivity.this, "name", name);
        SharedPreferencesUtils.setParam(FindBackPwdActivity.this, "key", pwd);
        DBFlowManagerUtil.saveLoginInfo(name, pwd);
        ToastUtil.showToast(FindBackPwdActivity.this, "修改成功");
        finish();
    }

    private void sendData() {
        /*提交重置密码*/
        String phoneNum = fb_phone.getText().toString().trim();
        String newPwd = fb_pwd.getText().toString().trim();
        String sms = fb_smsCode.getText().toString().trim();
        // Unlike the SMS request, this one is built from the default parameters and sent without
        // the signed call. Request number 2 ties its reply to the reset case.
        RequestParams rp = MyApplication.getDefaultRequestParams("mobileFindBack");
        rp.addBodyParameter("name", phoneNum);
        rp.addBodyParameter("pwd", newPwd);
        rp.addBodyParameter("sms", sms);
        MyHttpRequestCallBack httpRequestCallBack = new MyHttpRequestCallBack(FindBackPwdActivity.this, 2);
        MyApplication.sendPostRequest(rp, httpRequestCallBack);
    }
}
