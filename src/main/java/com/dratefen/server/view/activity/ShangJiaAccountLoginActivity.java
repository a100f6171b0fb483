/*
 * Logs a merchant in with phone number and password, then sets up the session through two chained
 * requests. sendData validates the input and posts mobileLogin with request code 1. On success,
 * onRequestFinished passes the reply body to getUserInfo as the session key. getUserInfo stores
 * the name and key, starts a location fix, sets the push alias and posts mobileBeJoberReviewState
 * with request code 2. That second reply saves the user info and not-pass reason and opens
 * MainActivity. Separately, the location fix reaches the handler, which uploads it and caches it
 * under "locations".
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.AppUtils;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.common.XUtils;
import com.dratefen.server.utils.gdlocation.LocationUtil;
import com.dratefen.server.utils.gdlocation.Locations;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家用户登录界面
 */
@ContentView(R.layout.shangjia_login_account)
public class ShangJiaAccountLoginActivity extends BaseActivity {
    @ViewInject(R.id.login_phone)
    private EditText login_phone;
    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.login_show_pwd)
    private CheckBox login_show_pwd;
    @ViewInject(R.id.forget_pwd)
    TextView forgetPwd;


    /**
     * Phone number from the latest login attempt; kept so the code-1 reply can pass it to
     * getUserInfo.
     */
    String phonenum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // setFlags replaces the paint's flags with only the underline flag.
        forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        login_show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When checked the password shows as plain text; when unchecked it is masked
                    // again.
                    login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Event({R.id.login_btn, R.id.forget_pwd,R.id.iv_backs,R.id.tv_to_regist})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                sendData();
                break;
            case R.id.forget_pwd:
                startActivity(new Intent(this, FindBackPwdActivity.class));
                break;
            case R.id.iv_backs:
                finish();
                break;
            case R.id.tv_to_regist:
                IntentUtil.startActivity(this,ShangjiaAccountRegisterActivity.class);
                break;
        }
    }

    /**
     * 发送数据
     */
    private void sendData() {

        phonenum = getEditTextValue(login_phone);
        String cpwd = getEditTextValue(login_pwd);
        // The phone must be non-empty and pass RegexUtils.isPhone, and the password must be 6 to
        // 16 characters. For example, a 5-character password only shows the toast and sends
        // nothing.
        if (!TextUtils.isEmpty(phonenum) && (RegexUtils.isPhone(phonenum))) {
            if (!TextUtils.isEmpty(cpwd) && cpwd.length() >= 6 && cpwd.length() <= 16) {//符合规则
                // The dialog stays open across both requests and closes on a login error or when
                // the review-state reply (request code 2) arrives.
                showDialog();
                RequestParams params = MyApplication.getDefaultRequestParams("mobileLogin");
                params.addBodyParameter("name", phonenum);//手机号码
                params.addBodyParameter("pwd", cpwd);//密码
                // isWy is sent as 0, matching the isWY false stored when login succeeds.
                params.addBodyParameter("isWy", "0");
                MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(ShangJiaAccountLoginActivity.this, 1));
            } else {
                ToastUtil.showToast(ShangJiaAccountLoginActivity.this, "请输入6到16位密码");
            }

        } else {
            ToastUtil.showToast(this, "您的账号不是手机号格式");
        }

    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        switch (requestCode) {
            case 1:
                if (!isError) {
                    // The whole login reply body is used as the key for the following requests.
                    SharedPreferencesUtils.setParam(this,"isWY",false);
                    getUserInfo(phonenum, response);
                } else {
                    closeDialog();
                }
                break;
            case 2:
                // Closed before the error check, so a failed second request also ends the dialog.
                closeDialog();
                if (!isError) {
                    ToastUtil.showToast(this, "登录成功");
                    UserInfoWrap userInfo = JsonUtil.getObjectFromString(response, UserInfoWrap.class);
                    if (MyConstant.objectNotNull(userInfo)) {
                        // The stored user is replaced only when the reply carries user info;
                        // notPassReason is stored whenever the reply parses.
                        if (userInfo.getUinfo() != null) {
                            MyApplication.deleteUser();
                            XUtils.getInstance().saveUser(userInfo.getUinfo());
                        }
                        SharedPreferencesUtils.setParam(MyApplication.getInstance(),"notPassReason",userInfo.getNotPassReason());
                    }
                    // MainActivity opens only after a successful second request; on failure the
                    // user stays on this screen.
                    IntentUtil.startActivity(this, MainActivity.class);
                    finish();
                }
                break;
        }
    }

    public void getUserInfo(String name, String key) {
        // The name and key go into both the preferences and the database through DBFlowManagerUtil
        // before the location fix is started and the second request is sent.
        SharedPreferencesUtils.setParam(this, "name", name);
        SharedPreferencesUtils.setParam(this, "key", key);
        DBFlowManagerUtil.saveLoginInfo(name, key);

        // 开始定位，结果交给handler处理
        LocationUtil.getInstance(this).createLocationClient(0, handler);

        DBFlowManagerUtil.getSysJobStyles();
        MyApplication.setAliasAndTag(name);

        MyApplication.getInstance().getToken();
        // This request sends name and key explicitly; its reply arrives as request code 2.
        RequestParams params = MyApplication.getDefaultRequestParams("mobileBeJoberReviewState");
        params.addBodyParameter("name", name);
        params.addBodyParameter("key", key);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(ShangJiaAccountLoginActivity.this, 2));
    }

    //    接收定位信息的handler
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 carries a Locations object; other messages are ignored.
            switch (msg.what) {
                case 1:
                    Locations lo = (Locations) msg.obj;
                    if (MyConstant.objectNotNull(lo)) {
                        uploadServerLocation(lo);
                        // Cached under "locations", the key SearchPoiActivity reads to choose its
                        // search city.
                        ACache.get(ShangJiaAccountLoginActivity.this).put("locations", lo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void uploadServerLocation(Locations lo) {
        RequestParams rp = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileUploadServerLoc");
        // Latitude and longitude are sent as strings built by concatenation.
        rp.addBodyParameter("lat", lo.getLat() + "");
        rp.addBodyParameter("lng", lo.getLon() + "");
        rp.addBodyParameter("Addr", lo.getAddress());
        // macAddr carries the value of AppUtils.getUniquePsuedoID().
        rp.addBodyParameter("macAddr", AppUtils.getUniquePsuedoID());
        // Only a successful upload is logged; the callback does nothing else with the reply.
        MyApplication.sendPostRequest(rp, new MyCallBack(this, new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String response) {
                if (!isError) {
                   Log.d("my","位置上传成功");
                }
            }
        }, false));
    }

}
