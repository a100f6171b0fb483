/*
 * Base for the app's fragments. It injects views with xUtils, shows error messages from HTTP
 * callbacks, and offers shared helpers for login, provider and on-duty checks, network checks, a
 * progress dialog, confirmed phone calls, AMap route navigation and a loading view. Subclasses
 * override one of the two onCreateView hooks, because the framework override is final. The checks
 * are chained: isOpen calls isServer, which calls isLogin, so each one passes only if the earlier
 * ones pass.
 */
package com.dratefen.server.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.dratefen.server.MyApplication;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.LoadViewHelper;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.PhonCallUtil;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.dratefen.server.utils.dialogs.OwnProgressFragmentDialog;
import com.dratefen.server.utils.dialogs.ShowProgressDialogUtil;
import com.dratefen.server.view.activity.ShangJiaAccountLoginActivity;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseFragment extends Fragment implements MyHttpRequestCallBack.HttpCallbackResult, View.OnClickListener {

    public static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Null until initLoadViewHelper runs, and reStore uses it, so initLoadViewHelper must be
     * called first.
     */
    protected LoadViewHelper loadViewHelper = null;
    /**
     * Set to true in onCreate and never reset in this class.
     */
    protected boolean isCreate = false;
    /**
     * The host activity, assigned in onCreate; it is null before then, so the toast helpers depend
     * on onCreate having run.
     */
    public Context context;
    /**
     * One dialog instance per fragment, shared by showDialog and closeDialog.
     */
    private OwnProgressFragmentDialog progressDialog = new OwnProgressFragmentDialog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        isCreate = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by the subclass's ContentView annotation into container
        // and binds its annotated fields and click methods.
        View view = x.view().inject(this, inflater, container);
        onCreateView(view, savedInstanceState);
        return view;
    }

    protected void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * By default this forwards to the Bundle-only hook, so a subclass overrides whichever hook it
     * needs.
     */
    protected void onCreateView(View view, Bundle savedInstanceState) {
        onCreateView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取输入框信息
     */
    public String getEditTextValue(EditText et) {
        // Trims surrounding whitespace, e.g. "  abc " becomes "abc"; a null EditText throws.
        return et.getText().toString().trim();
    }

    @Override
    public void onRequestFinished(boolean isError, String message, int requestCode) {
        // A toast appears only for an error with a non-empty message, checked both by TextUtils
        // and by MyApplication.isEmpty.
        if (isError && !TextUtils.isEmpty(message) && !MyApplication.isEmpty(message)) {
            // Error messages containing either of these two phrases are not shown.
            if (!message.contains("查询失败") && !message.contains("网络异常")) {
                ToastUtil.showLongToast(context, message);
            }
        }
    }

    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        // The refresh spinner cycles through these four colors.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    protected void orderComplete(boolean isSnatcherSend, String id) {
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileOrderEnd");
        params.addBodyParameter("jobid", id);
        // true is sent as "1" and false as "-1"; only a successful reply shows the returned
        // message.
        params.addBodyParameter("isSnatcherSend", (isSnatcherSend ? "1" : "-1"));
        MyApplication.sendPostRequest(params,
                new MyCallBack(getActivity(), new MyCallBack.HttpCallbackResult() {
                    @Override
                    public void onRequestFinished(boolean isError, String message) {
                        if (!isError) {
                            ToastUtil.showToast(getActivity(), message);
                        }
                    }
                })
        );
    }

    protected void showDialog() {
        // Uses the host activity's platform FragmentManager, so the fragment must be attached when
        // this is called.
        ShowProgressDialogUtil.showProgressDialog(progressDialog, getActivity().getFragmentManager());
    }

    protected void closeDialog() {
        ShowProgressDialogUtil.closeProDialog(progressDialog);
    }

    /**
     * Returns true only when logged in; when logged out and isShowToast is true, it also shows a
     * toast and opens ShangJiaAccountLoginActivity.
     */
    protected boolean isLogin(boolean isShowToast) {
        boolean isLogin = false;
        if (MyApplication.isLogin()) {
            isLogin = true;
        } else {
            if (isShowToast) {
                ToastUtil.showToast(context, "请登录后操作");
                IntentUtil.startActivity(getActivity(), ShangJiaAccountLoginActivity.class);
            }
        }
        return isLogin;
    }

    /**
     * Returns true only for a logged-in user whose JoberVerify equals 1; any other value, e.g. 0,
     * returns false.
     */
    protected boolean isServer(boolean isShowToast) {
        boolean isServer = false;
        if (isLogin(isShowToast)) {
            UserInfo userInfo = MyApplication.getUserInfo();
            if (MyConstant.objectNotNull(userInfo)) {
                if (userInfo.getJoberVerify() == 1) {
                    isServer = true;
                } else {
                    if (isShowToast) {
                        ToastUtil.showToast(context, "您还不是服务者");
                    }
                }
            } else {
                ToastUtil.showToast(context, "用户信息不存在");
            }
        }
        return isServer;
    }

    /**
     * 判断服务者是否处于抢工开启状态
     */
    protected boolean isOpen(boolean isShowToast) {
        boolean isOpen = false;
        if (isServer(isShowToast)) {
            // Reads the "isOpen" preference, defaulting to false, and unboxes it as a Boolean.
            Boolean isOpened = (Boolean) SharedPreferencesUtils.getParam(context, "isOpen", false);
            if (isOpened) {
                isOpen = true;
            } else {
                ToastUtil.showToast(context, "您当前处于停工状态，不能抢单哦");
            }
        }
        return isOpen;
    }

    /**
     * 判断网络连接状态
     */
    protected boolean isConnected() {
        boolean isConnect = false;
        // Returns the connection state and shows a toast when there is no connection.
        if (NetUtils.isConnected(context)) {
            isConnect = true;
        } else {
            ToastUtil.showToast(context, "网络链接失败，请检查网络状态");
        }
        return isConnect;
    }

    /**
     * Builds the AMap route parameters and opens its route screen; the three wrappers below differ
     * only in travel type: driving, walking or riding.
     */
    private void startGuid(Poi start,
                           List<Poi> poiList, Poi end, AmapNaviType amapNaviType,
                           INaviInfoCallback iNaviInfoCallback) {
        AmapNaviParams amapNaviParams = new AmapNaviParams(start, poiList, end, amapNaviType);
        AmapNaviPage.getInstance().showRouteActivity(getActivity(), amapNaviParams, iNaviInfoCallback);
    }

    protected void startDriverGuid(Poi start,
                                   List<Poi> poiList, Poi end,
                                   INaviInfoCallback iNaviInfoCallback) {
        startGuid(start, poiList, end, AmapNaviType.DRIVER, iNaviInfoCallback);
    }

    protected void startWalkGuid(Poi start,
                                 List<Poi> poiList, Poi end,
                                 INaviInfoCallback iNaviInfoCallback) {
        startGuid(start, poiList, end, AmapNaviType.WALK, iNaviInfoCallback);
    }

    protected void startRideGuid(Poi start,
                                 List<Poi> poiList, Poi end,
                                 INaviInfoCallback iNaviInfoCallback) {
        startGuid(start, poiList, end, AmapNaviType.RIDE, iNaviInfoCallback);
    }

    protected void call(final String phone) {
        // Asks for confirmation first; the number is dialed only on the confirm button, and cancel
        // does nothing.
        CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.getInstance("温馨提示", "您确认要拨打" + phone + "吗？", "确定");
        customAlertDialogFragment.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
            @Override
            public void dialogClickCancel() {

            }

            @Override
            public void dialogClickSure() {
                PhonCallUtil.call(getActivity(), phone);
            }
        });
        customAlertDialogFragment.show(getActivity().getFragmentManager(), "CustomAlertDialogFragment");
    }

    protected void initLoadViewHelper(View rootView) {
        // Shows the loading state at once; reStore brings back the original content.
        loadViewHelper = new LoadViewHelper(rootView);
        loadViewHelper.showLoading();
    }

    protected void reStore() {
        loadViewHelper.restore();
    }
}
