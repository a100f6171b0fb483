/*
 * Registers a new user with a phone number, an SMS code and a 6–16 character password, then runs
 * the same post-login steps as the login screen. Three request codes share one callback: 2
 * requests the SMS code, 1 registers, and 3 fetches the review state once getUserInfo has stored
 * the credentials. A 60-second timer keeps the send-code button disabled and shows the seconds
 * left. On a successful code 3 reply the parsed user is saved and ToBeJoberActivity is opened with
 * it. Location fixes reach the handler and are uploaded and cached, as on the login screen.
 */
package com.dratefen.server.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.common.XUtils;
import com.dratefen.server.utils.gdlocation.LocationUtil;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.activity.AnnounceActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_regist)
public class UserRegistFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.reg_phone)
    private EditText reg_phone;
    @ViewInject(R.id.reg_pwd)
    private EditText reg_pwd;
    @ViewInject(R.id.reg_check)
    private EditText reg_check;
    @ViewInject(R.id.reg_foeget_pwd)
    private TextView reg_foeget_pwd;
    @ViewInject(R.id.cb_reg_xieyi)
    private CheckBox xieyi;
    /**
     * Starts true, so the agreement check passes unless the user unchecks the box; the listener
     * set in onCreateView keeps it in sync.
     */
    boolean xieyiChecked = true;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                xieyiChecked = isChecked;
            }
        });
    }

    /**
     * The terms text opens the agreement page, the register button registers only when
     * isConnected() returns true, and the send-code view requests an SMS code.
     */
    @Event(value = {R.id.tv_tiaokuan, R.id.regist_btn, R.id.reg_foeget_pwd})
    private void onIClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tiaokuan:
                Intent intent = new Intent(getActivity(), AnnounceActivity.class);
                intent.putExtra("title", getString(R.string.reg_xieyi));
                intent.putExtra("localUrl", StaticParams.DS_REGIST_ANNOUNCE);
                startActivity(intent);
                break;
            case R.id.regist_btn:
                if (isConnected())
                    regist();
                break;
            case R.id.reg_foeget_pwd:
                // The phone number is read and validated here on its own, so a code can be
                // requested before the other fields are filled in.
                String phonenum = reg_phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phonenum) && RegexUtils.isPhone(phonenum)) {
                    if (NetUtils.isConnected(getActivity().getApplicationContext())) {
                        getSMSCheck(phonenum);
                    } else {
                        ToastUtil.showToast(getActivity(), "网络未开启");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "手机号格式错误");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks; with 59000 ms left the label shows 59000 / 1000 =
     * 59, and the button stays disabled until onFinish enables it again.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            reg_foeget_pwd.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
            reg_foeget_pwd.setEnabled(false);
        }

        @Override
        public void onFinish() {
            reg_foeget_pwd.setText("发送验证码");
            reg_foeget_pwd.setEnabled(true);
        }
    };

    private void getSMSCheck(String phonenum) {
        // The timer starts before the request goes out, so the button stays locked for 60 seconds
        // even if sending the code fails.
        timer.start();
        RequestParams params = MyApplication.getNewRequestParams("mobileMSM");
        params.addBodyParameter("name", phonenum);
        params.addBodyParameter("type", "regist");
        // Code 2 sends the reply to case 2, which only confirms with a toast.
        MyApplication.sendPostRequestWithSign(params, new MyHttpRequestCallBack(this,
                2));
    }

    /**
     * 注册
     */
    private void regist() {
        // Writes the shared phonenum field that case 1 later passes to getUserInfo.
        phonenum = reg_phone.getText().toString().trim();
        String smsCheck = reg_check.getText().toString().trim();
        String pwd = reg_pwd.getText().toString().trim();
        // Checks run in this order: SMS code, phone, password length, agreement; the first one
        // that fails shows its toast and stops registration.
        if (TextUtils.isEmpty(smsCheck)) {
            ToastUtil.showToast(getActivity(), "请输入验证码");
        } else if (TextUtils.isEmpty(phonenum) || !RegexUtils.isPhone(phonenum)) {
            ToastUtil.showToast(getActivity(), "手机号格式错误");
        } else if (TextUtils.isEmpty(pwd) || pwd.length() > 16 || pwd.length() < 6) {
            ToastUtil.showToast(getActivity(), "请输入6-16位长度密码");
        } else if (!xieyiChecked) {
            ToastUtil.showToast(getActivity(), "请同意用户协议");
        } else {
            sendData();
        }
    }

    /**
     * Number from the latest regist or sendData call, read when the code 1 reply arrives.
     */
    String phonenum = "";

    /**
     * Reads the fields again and repeats the phone and length checks, then posts "mobileRegist"
     * with code 1; the SMS code is sent without a check of its own here.
     */
    private void sendData() {
        phonenum = reg_phone.getText().toString().trim();
        String pwd = reg_pwd.getText().toString().trim();
        String sms = reg_check.getText().toString().trim();
        if (TextUtils.isEmpty(phonenum) || !RegexUtils.isPhone(phonenum)) {
            ToastUtil.showToast(getActivity(), "帐号格式错误");
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16) {
            ToastUtil.showToast(getActivity(), "请输入6到16位密码");
        } else {
            showDialog();
            RequestParams params = MyApplication.getDefaultRequestParams("mobileRegist");
            params.addBodyParameter("name", phonenum);
            params.addBodyParameter("pwd", pwd);
            params.addBodyParameter("sms", sms);
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this,
                    1));
        }
    }

    @Override
    public void onRequestFinished(boolean isError, String result, int requestCode) {
        super.onRequestFinished(isError, result, requestCode);
        switch (requestCode) {
            case 1:
                // The registration response body becomes the key, and the follow-up request under
                // code 3 runs without the dialog.
                closeDialog();
                if (!isError) {
                    getUserInfo(phonenum, result);
                }
                break;
            case 2:
                if (!isError) {
                    ToastUtil.showToast(getActivity(), "验证码已发送");
                }
                break;
            case 3:
                // On success this clears any previous user, stores isWY as false, saves the parsed
                // user and notPassReason, then hands the user to ToBeJoberActivity and finishes
                // the host activity.
                if (!isError) {
                    ToastUtil.showToast(context, "注册成功");
                    MyApplication.deleteUser();
                    SharedPreferencesUtils.setParam(getActivity(), "isWY",false);
                    UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(result,
                            UserInfoWrap.class);
                    XUtils.getInstance().saveUser(userInfoWrap.getUinfo());
                    SharedPreferencesUtils.setParam(MyApplication.getInstance(),
                            "notPassReason", userInfoWrap.getNotPassReason());
                    closeDialog();
                    Intent intent = new Intent(context, ToBeJoberActivity.class);
                    intent.putExtra("uinfo", userInfoWrap.getUinfo());
                    context.startActivity(intent);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same sequence as on the login screen, but the review-state reply comes back as code 3.
     */
    public void getUserInfo(String name, String key) {
        SharedPreferencesUtils.setParam(context, "name", name);
        SharedPreferencesUtils.setParam(context, "key", key);
        DBFlowManagerUtil.saveLoginInfo(name, key);
        LocationUtil.getInstance(context).createLocationClient(0, handler);
        DBFlowManagerUtil.getSysJobStyles();
        MyApplication.setAliasAndTag(name);
        MyApplication.getInstance().getToken();
        RequestParams params = MyApplication.getDefaultRequestParams("mobileBeJoberReviewState");
        params.addBodyParameter("name", name);
        params.addBodyParameter("key", key);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this,
                3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the countdown no longer updates the label after the
        // fragment is gone.
        timer.cancel();
    }

    /**
     * Message what 1 carries a Locations fix; it is uploaded and then cached under "locations".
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
                        ACache.get(context).put("locations", lo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void uploadServerLocation(Locations lo) {
        // Relies on the name and key stored in getUserInfo; a failed upload is ignored and a
        // successful one is only logged.
        RequestParams rp = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileUploadServerLoc");
        rp.addBodyParameter("lat", lo.getLat() + "");
        rp.addBodyParameter("lng", lo.getLon() + "");
        rp.addBodyParameter("Addr", lo.getAddress());
        rp.addBodyParameter("macAddr", AppUtils.getUniquePsuedoID());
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
