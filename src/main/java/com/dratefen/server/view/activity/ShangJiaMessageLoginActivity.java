/*
 * Runs the merchant login by phone number and SMS code in three requests that chain through
 * onRequestFinished by request code. The send-code button starts a 60-second countdown and asks
 * for a login-only code (code 2). The login button validates the inputs and posts the phone and
 * code (code 1). On success, getUserInfo stores the phone with the login response and asks for the
 * account's review state (code 3). That reply saves the user, posts a login event and opens
 * MainActivity. The phonenum field carries the number from the login request to its reply.
 */
package com.dratefen.server.view.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.event.LoginStateUpdateEvent;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.common.XUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.login_shagnjia_message)
public class ShangJiaMessageLoginActivity extends BaseActivity {
    @ViewInject(R.id.reg_foeget_pwd)
    private TextView getMessageCode;
    @ViewInject(R.id.reg_check)
    private EditText reg_check;
    @ViewInject(R.id.reg_phone)
    private EditText reg_phone;
    /**
     * One countdown of 60 s ticking each second; while it runs the send-code button is disabled
     * and shows the seconds left, and onFinish re-enables it with its original label.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick at 59999 ms left shows 59.
            getMessageCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            getMessageCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getMessageCode.setText("发送验证码");
            getMessageCode.setEnabled(true);
        }
    };
    /**
     * Set by regist and sendData before the login request, and read when request code 1 returns,
     * so it must hold the number the code was sent to.
     */
    String phonenum = "";

    @Event({R.id.tv_to_regist, R.id.iv_backs, R.id.regist_btn, R.id.reg_foeget_pwd,
            R.id.tv_forget_pass, R.id.tv_login_account, R.id.tv_to_login})
    private void onIClick(View v) {
        // Each id listed in @Event is dispatched here; ids with no case fall through to default
        // and do nothing.
        switch (v.getId()) {
            //登录按钮
            case R.id.regist_btn:
                if (isConnected()) {
                    regist();
                }
                break;
            case R.id.reg_foeget_pwd:
                // This local shadows the field, so asking for a code leaves phonenum untouched;
                // only the login path sets the field.
                String phonenum = reg_phone.getText().toString()
                        .trim();
                // Only the length is checked here (11 characters); the regex check through
                // RegexUtils.isPhone applies only on login.
                if (TextUtils.isEmpty(phonenum) || phonenum.length() != 11) {
                    ToastUtil.showToast(this, "手机号格式错误");
                } else {
                    if (NetUtils.isConnected(getApplicationContext())) {
                        getSMSCheck(phonenum);
                    } else {
                        ToastUtil.showToast(this, "网络未开启");
                    }
                }
                break;
            case R.id.iv_backs:
                finish();
                break;
            case R.id.tv_to_regist:
                IntentUtil.startActivity(this, ShangjiaAccountRegisterActivity.class);
                break;
            case R.id.tv_forget_pass:
                IntentUtil.startActivity(this, FindBackPwdActivity.class);
                break;
            case R.id.tv_login_account:
                IntentUtil.startActivity(this, ShangJiaAccountLoginActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCheck(String phonenum) {
        // The countdown starts before the request is sent and runs its full 60 s whether the send
        // succeeds or fails.
        timer.start();
        // Unlike the login requests, this one is built with getNewRequestParams and sent through
        // the signed post; "onlyLogin" is the type value sent with it.
        RequestParams params = MyApplication.getNewRequestParams("mobileMSM");
        params.addBodyParameter("name", phonenum);
        params.addBodyParameter("type", "onlyLogin");
        MyApplication.sendPostRequestWithSign(params, new MyHttpRequestCallBack(this, 2));
    }

    /**
     * Checks the code before the phone, so with both fields empty the user sees the missing-code
     * message first.
     */
    private void regist() {
        phonenum = reg_phone.getText().toString().trim();
        String smsCheck = reg_check.getText().toString().trim();
        if (TextUtils.isEmpty(smsCheck)) {
            ToastUtil.showToast(this, "请输入验证码");
        } else if (TextUtils.isEmpty(phonenum) || !RegexUtils.isPhone(phonenum)) {
            ToastUtil.showToast(this, "手机号格式错误");
        } else {
            sendData();
        }
    }

    /**
     * Re-reads both fields and repeats the phone check, so it is safe to call without regist's
     * checks; an empty code is not rejected here.
     */
    private void sendData() {
        phonenum = reg_phone.getText().toString().trim();
        String sms = reg_check.getText().toString().trim();
        if (TextUtils.isEmpty(phonenum) || !RegexUtils.isPhone(phonenum)) {
            ToastUtil.showToast(this, "帐号格式错误");
        } else {
            // The progress dialog stays open until request code 1 returns, error or not.
            showDialog();
            RequestParams params = MyApplication.getDefaultRequestParams("mobileSMSLogin");
            params.addBodyParameter("name", phonenum);
            params.addBodyParameter("sms", sms);
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
        }
    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        // Code 1 is the SMS login, 2 the code send and 3 the review-state query started by
        // getUserInfo; errors on 2 and 3 only skip the success branch.
        switch (requestCode) {
            case 1:
                closeDialog();
                if (!isError) {
                    // The body of a successful login reply is passed on as the key that
                    // getUserInfo stores and sends.
                    getUserInfo(phonenum, response);
                }
                break;
            case 2:
                if (!isError) {
                    ToastUtil.showToast(this, "验证码已发送");
                }
                break;
            case 3:
                if (!isError) {
                    ToastUtil.showToast(this, "登录成功");
                    // The review-state reply is parsed into UserInfoWrap; its user part is saved
                    // and its not-passed reason is kept in shared preferences under
                    // "notPassReason".
                    UserInfoWrap userinfoWarp = JsonUtil.getObjectFromString(response, UserInfoWrap.class);
                    XUtils.getInstance().saveUser(userinfoWarp.getUinfo());//保存用户信息
                    SharedPreferencesUtils.setParam(MyApplication.getInstance(), "notPassReason", userinfoWarp.getNotPassReason());//审核不通过原因
                    closeDialog();
                    // The event carries 3, and the token fetch runs before MainActivity opens and
                    // this screen closes.
                    EventBus.getDefault().post(new LoginStateUpdateEvent(3));
                    MyApplication.getInstance().getToken();
                    IntentUtil.startActivityAndFinishCurrent(this,
                            MainActivity.class);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Saves the phone and key as the login record and sets the push alias before querying the
     * review state, so all three happen even if that query fails.
     */
    public void getUserInfo(String phone, String key) {
        DBFlowManagerUtil.saveLoginInfo(phone, key);
        MyApplication.setAliasAndTag(phone);
        RequestParams params = MyApplication.getDefaultRequestParams("mobileBeJoberReviewState");
        params.addBodyParameter("name", phone);
        params.addBodyParameter("key", key);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 3));
    }

}
