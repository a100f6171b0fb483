/*
 * Turns an xUtils string request callback into a single onRequestFinished(hasError, result) call.
 * onSuccess or onError records in fields whether the request failed and which message to report.
 * onFinished, which xUtils calls last, may show that message as a toast and then always passes
 * both values to the HttpCallbackResult.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dratefen.server.entity.BaseEntity;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public class MyCallBack implements Callback.CommonCallback<String> {
    public static final String TAG = MyCallBack.class.getSimpleName();
    private HttpCallbackResult httpCallbackResult = null;
    private String result = "";
    private boolean hasError = false;
    Context context = null;
    boolean showToast = true;

    public MyCallBack(Context context, HttpCallbackResult httpCallbackResult) {
        this.httpCallbackResult = httpCallbackResult;
        this.context = context;
    }

    public MyCallBack(Context context, HttpCallbackResult httpCallbackResult, boolean showToast) {
        this.httpCallbackResult = httpCallbackResult;
        this.context = context;
        this.showToast = showToast;
    }

    public static interface HttpCallbackResult {
        void onRequestFinished(boolean hasError, String result);
    }

    @Override
    public void onSuccess(String s) {
        Log.d(TAG, s);
        BaseEntity baseEntity = JsonUtil.getObjectFromString(s, BaseEntity.class);
        if (MyConstant.objectNotNull(baseEntity)) {
            // A response counts as an error whenever resultCode is not 0; the server message is
            // passed on in both cases.
            hasError = baseEntity.getResultCode() == 0 ? false : true;
            result = baseEntity.getMessage();
        } else {
            result = "数据解析失败";
            hasError = true;
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        hasError = true;
        // Only HTTP failures set a message; for other throwables result stays as it was, initially
        // empty, so onFinished shows no toast.
        if (throwable instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) throwable;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            result = "网络异常";
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException e) {
    }

    @Override
    public void onFinished() {
        // A toast needs all four conditions: an error, a context, a non-empty message, and
        // showToast, which defaults to true.
        if (hasError && MyConstant.objectNotNull(context) && !TextUtils.isEmpty(result) && showToast) {
            ToastUtil.showToast(context, result);
        }
        // Called on every finish, including cancellation, since onCancelled changes no state.
        httpCallbackResult.onRequestFinished(hasError, result);
    }
}
