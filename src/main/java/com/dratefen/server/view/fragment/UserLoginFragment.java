/*
 * Signs a user in with a phone number and a 6–16 character password, then runs a second request
 * before opening the main screen. A click on the login button validates the input and posts
 * "mobileLogin" with request code 1. A successful reply passes the response body as the session
 * key to getUserInfo, which stores the credentials, starts location updates, registers the phone
 * number as an alias and posts "mobileBeJoberReviewState" with code 2. A successful code 2 reply
 * saves the parsed user and opens MainActivity. Location fixes reach the handler with what 1 and
 * are uploaded and cached. The phonenum field carries the number from sendData to the code 1
 * reply.
 */
package com.dratefen.server.view.fragment;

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
import com.dratefen.server.view.activity.FindBackPwdActivity;
import com.dratefen.server.view.activity.MainActivity;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_login)
public class UserLoginFragment extends BaseFragment {

    @ViewInject(R.id.login_phone)
    private EditText login_phone;
    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.login_show_pwd)
    private CheckBox login_show_pwd;
    @ViewInject(R.id.forget_pwd)
    TextView forgetPwd;
    /**
     * Phone number taken by the latest sendData; case 1 of onRequestFinished reads it again,
     * because that callback only receives the response body.
     */
    String phonenum = "";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        initView();
    }

    private void initView() {
        forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        login_show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * xUtils routes clicks on both views to this method through the annotation, so it needs no
     * listener set up in initView.
     */
    @Event({R.id.login_btn, R.id.forget_pwd})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                sendData();
                break;
            case R.id.forget_pwd:
                startActivity(new Intent(getActivity(), FindBackPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void sendData() {
        phonenum = getEditTextValue(login_phone);
        String password = getEditTextValue(login_pwd);

        // Only the first failing check shows a toast, and then nothing is sent; for example, a
        // valid phone with the password "12345" fails on length 5 < 6 and shows the second toast.
        if (TextUtils.isEmpty(phonenum) || !RegexUtils.isPhone(phonenum)) {
            ToastUtil.showToast(getActivity(), "您的账号不是手机号格式");
        } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast(getActivity(), "请输入6到16位密码");
        } else {
            // The progress dialog stays up across both requests and is closed on a login error or
            // when code 2 answers.
            showDialog();
            // Request code 1 given to the callback sends the reply to case 1 of onRequestFinished.
            RequestParams params = MyApplication.getDefaultRequestParams("mobileLogin");
            params.addBodyParameter("name", phonenum);
            params.addBodyParameter("pwd", password);
            params.addBodyParameter("isWy", "0");
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this,
                    1));
        }
    }

    @Override
    public void onRequestFinished(boolean isError, String result, int requestCode) {
        super.onRequestFinished(isError, result, requestCode);
        switch (requestCode) {
            case 1:
                if (!isError) {
                    // The whole login response string is handed on as the key that getUserInfo
                    // stores and sends.
                    SharedPreferencesUtils.setParam(getActivity(), "isWY", false);
                    getUserInfo(phonenum, result);
                } else {
                    // With no second request, the dialog opened in sendData must be closed here.
                    closeDialog();
                }
                break;
            case 2:
                closeDialog();
                if (!isError) {
                    ToastUtil.showToast(context, "登录成功");
                    UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(result,
                            UserInfoWrap.class);
                    // The stored user is replaced only when the reply holds user info, while
                    // notPassReason is saved whenever the wrapper parsed.
                    if (MyConstant.objectNotNull(userInfoWrap) && userInfoWrap.getUinfo() != null) {
                        MyApplication.deleteUser();
                        XUtils.getInstance().saveUser(userInfoWrap.getUinfo());
                    }
                    if (MyConstant.objectNotNull(userInfoWrap)) {
                        SharedPreferencesUtils.setParam(MyApplication.getInstance(),
                                "notPassReason", userInfoWrap.getNotPassReason());
                    }
                    // Reached only on success; on error the user stays on this screen with the
                    // dialog closed.
                    IntentUtil.startActivity(context, MainActivity.class);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Name and key go into preferences and the database first, so later requests built with login
     * info can read them; the reply to the review-state request comes back as code 2.
     */
    public void getUserInfo(String name, String key) {
        SharedPreferencesUtils.setParam(context, "name", name);
        SharedPreferencesUtils.setParam(context, "key", key);
        DBFlowManagerUtil.saveLoginInfo(name, key);
        // Location results are posted to the handler below.
        LocationUtil.getInstance(context).createLocationClient(0, handler);
        DBFlowManagerUtil.getSysJobStyles();
        MyApplication.setAliasAndTag(name);
        MyApplication.getInstance().getToken();
        RequestParams params = MyApplication.getDefaultRequestParams("mobileBeJoberReviewState");
        params.addBodyParameter("name", name);
        params.addBodyParameter("key", key);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this,
                2));
    }

    /**
     * Message what 1 carries a Locations object; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 定位结果
                case 1:
                    Locations lo = (Locations) msg.obj;
                    if (MyConstant.objectNotNull(lo)) {
                        uploadServerLocation(lo);
                        // The fix is cached under "locations" after its upload request has been
                        // queued.
                        ACache.get(context).put("locations", lo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void uploadServerLocation(Locations lo) {
        // Builds on the login info saved in getUserInfo, so it only works after that method has
        // run.
        RequestParams rp = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileUploadServerLoc");
        rp.addBodyParameter("lat", lo.getLat() + "");
        rp.addBodyParameter("lng", lo.getLon() + "");
        rp.addBodyParameter("Addr", lo.getAddress());
        rp.addBodyParameter("macAddr", AppUtils.getUniquePsuedoID());
        // Errors are ignored and success is only logged, so a failed upload leaves no trace on
        // screen.
        MyApplication.sendPostRequest(rp, new MyCallBack(context,
                new MyCallBack.HttpCallbackResult() {
                    @Override
                    public void onRequestFinished(boolean isError, String result) {
                        if (!isError) {
                            Log.d("my", "位置上传成功");
                        }
                    }
                }, false));
    }
}
