/*
 * Holds the process-wide Application instance and routes app code to one xUtils-backed store for
 * login, profile and push-message records, to the ACache location entry, and to the xUtils HTTP
 * client. onCreate must run first. It sets the static instance that setAliasAndTag and
 * getCurrentLocation read, and it initialises xUtils, which every request helper and XUtils store
 * call relies on. A request is built by joining StaticParams.SERVER_HOST and a method name into a
 * RequestParams, adding the login fields if wanted, and posting it through sendPostRequest, which
 * returns a Cancelable.
 */
package com.dratefen.server;

import android.app.Application;
import android.text.TextUtils;

import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.utils.common.XUtils;
import com.dratefen.server.utils.gdlocation.Locations;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用入口：初始化 xUtils，并提供登录信息、推送消息、定位缓存和请求参数的静态入口。
 */
public class MyApplication extends Application {

    /**
     * 开发模式：打开后输出调试日志
     */
    public static boolean isDevelopMode = false;

    /**
     * Set in onCreate and null before then, so the static helpers that pass it to SDKs only work
     * once the Application has been created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before any x.http(), x.image() or database use, because every request helper
        // below goes through it.
        x.Ext.init(this);
    }

    /**
     * 信鸽推送以 alias（登录手机号，注销或设置中关闭推送时为 "*"）为账号注册
     */
    public static void setAliasAndTag(String alias) {
        // openPush defaults to true when it was never saved, so a fresh install registers with the
        // real alias.
        XGPushManager.registerPush(instance, (Boolean) SharedPreferencesUtils.getParam(instance, "openPush", true) ? alias : "*");
    }

    /**
     * 以当前登录账号注册信鸽推送，token 在 MyXgPushReceiver.onRegisterResult 中返回
     */
    public void getToken() {
        LoginInfo loginInfo = getCurrentLoginInfo();
        // With no login record nothing is registered at all, not even the placeholder alias.
        if (loginInfo != null) {
            setAliasAndTag(loginInfo.name);
        }
    }

    public static boolean isLogin() {
        // Login state is only the presence of a stored LoginInfo, so after deleteLoginInfo this
        // returns false.
        return getCurrentLoginInfo() != null;
    }

    public static LoginInfo getCurrentLoginInfo() {
        return XUtils.getInstance().getLoginInfo();
    }

    public static void saveLoginInfo(LoginInfo loginInfo) {
        XUtils.getInstance().saveLoginInfo(loginInfo);
    }

    public static void deleteLoginInfo() {
        XUtils.getInstance().deleteLoginInfo();
    }

    public static UserInfo getUserInfo() {
        return XUtils.getInstance().getUserInfo();
    }

    public static void saveUser(UserInfo userInfo) {
        XUtils.getInstance().saveUser(userInfo);
    }

    public static void deleteUser() {
        XUtils.getInstance().deleteUser();
    }

    public static void saveMsg(PushMsg pushMsg) {
        XUtils.getInstance().savePushMsg(pushMsg);
    }

    public static List<PushMsg> getPushMessageList() {
        return XUtils.getInstance().getPushMsgList();
    }

    /**
     * 最近一次定位（ACache 中的 "locations"），没有时为 null
     */
    public static Locations getCurrentLocation() {
        // The cast assumes the cached object is a Locations; a missing key gives null.
        return (Locations) ACache.get(instance).getAsObject("locations");
    }

    /**
     * 服务器返回的 message 是否表示没有数据：null、空白、"null"、"[]"
     */
    public static boolean isEmpty(String message) {
        if (message == null) {
            return true;
        }
        // Trimming first means " [] " counts as empty, while "0" or "{}" do not.
        String s = message.trim();
        return s.isEmpty() || "null".equals(s) || "[]".equals(s);
    }

    /**
     * 服务器上的相对路径转为完整地址，已是完整地址的原样返回
     */
    public static String getFullImageURL(String path) {
        // A null or empty path comes back unchanged, so callers can still get null. A relative
        // path such as "img/a.jpg" becomes SERVER_HOST + "img/a.jpg", with no slash added or
        // removed.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return StaticParams.SERVER_HOST + path;
    }

    public static RequestParams getDefaultRequestParams(String method) {
        // Plain concatenation: method is appended to SERVER_HOST exactly as given.
        return new RequestParams(StaticParams.SERVER_HOST + method);
    }

    /**
     * 带上登录信息：name 为登录手机号，key 为登录时服务器返回的 key
     */
    public static RequestParams getDefaultRequestParamsWithLoginInfo(String method) {
        RequestParams params = getDefaultRequestParams(method);
        LoginInfo loginInfo = getCurrentLoginInfo();
        // Without a login the request is still built and sent, only without the name and key
        // fields.
        if (loginInfo != null) {
            params.addBodyParameter("name", loginInfo.name);
            // The body field is named key, but its value comes from loginInfo.pwd.
            params.addBodyParameter("key", loginInfo.pwd);
        }
        return params;
    }

    /**
     * 验证码请求用的参数，与 getDefaultRequestParams 相同
     */
    public static RequestParams getNewRequestParams(String method) {
        return getDefaultRequestParams(method);
    }

    public static Callback.Cancelable sendPostRequest(RequestParams params, Callback.CommonCallback<String> callback) {
        // An asynchronous POST whose result arrives through the CommonCallback; the returned
        // Cancelable lets the caller abort it.
        return x.http().post(params, callback);
    }

    /**
     * 验证码请求：不附加签名参数，按普通 POST 发送
     */
    public static Callback.Cancelable sendPostRequestWithSign(RequestParams params, Callback.CommonCallback<String> callback) {
        return sendPostRequest(params, callback);
    }
}
