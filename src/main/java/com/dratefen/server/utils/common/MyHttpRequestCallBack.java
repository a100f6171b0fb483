/*
 * xUtils calls onSuccess or onError first and onFinished last; the first two only record an error
 * flag and a message in fields, and onFinished reports them once to the listener together with the
 * request code, so the caller can tell which request finished.
 */
package com.dratefen.server.utils.common;

import android.util.Log;

import com.dratefen.server.entity.BaseEntity;

import org.xutils.common.Callback;

/**
 * 与 MyCallBack 一样解析服务器返回的 {resultCode, message}，结束时把结果连同 requestCode
 * 交给 HttpCallbackResult。自身不弹提示，由 BaseActivity / BaseFragment 处理。
 */
public class MyHttpRequestCallBack implements Callback.CommonCallback<String> {
    public static final String TAG = MyHttpRequestCallBack.class.getSimpleName();
    private HttpCallbackResult httpCallbackResult;
    private int requestCode;
    /**
     * These defaults hold when neither onSuccess nor onError runs, as after a cancel: onFinished
     * then reports no error with an empty message.
     */
    private String result = "";
    private boolean hasError = false;

    public MyHttpRequestCallBack(HttpCallbackResult httpCallbackResult, int requestCode) {
        this.httpCallbackResult = httpCallbackResult;
        this.requestCode = requestCode;
    }

    public interface HttpCallbackResult {
        void onRequestFinished(boolean isError, String message, int requestCode);
    }

    @Override
    public void onSuccess(String s) {
        Log.d(TAG, s);
        BaseEntity baseEntity = JsonUtil.getObjectFromString(s, BaseEntity.class);
        if (MyConstant.objectNotNull(baseEntity)) {
            // Any resultCode other than 0 counts as an error; the server's message is passed on in
            // both cases.
            hasError = baseEntity.getResultCode() != 0;
            result = baseEntity.getMessage();
        } else {
            result = "数据解析失败";
            hasError = true;
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        hasError = true;
        result = "网络异常";
    }

    @Override
    public void onCancelled(CancelledException e) {
    }

    @Override
    public void onFinished() {
        httpCallbackResult.onRequestFinished(hasError, result, requestCode);
    }
}
