/*
 * Stand-in for Tencent XG push's XGPushBaseReceiver: the real SDK is not served and its push
 * service needs Tencent's servers. This receiver turns the push service's broadcasts (or a test's)
 * into the callbacks the app overrides. The action and extra names are this stand-in's own.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    /** A text (pass-through) message: extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** A result or notification event: extra EXTRA_FEEDBACK_TYPE says which (FEEDBACK_*). */
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    /** For FEEDBACK_NOTIFACTION_CLICKED: XGPushClickedResult.NOTIFACTION_CLICKED_TYPE or NOTIFACTION_DELETED_TYPE. */
    public static final String EXTRA_ACTION_TYPE = "action_type";

    /** Values of EXTRA_FEEDBACK_TYPE. */
    public static final int FEEDBACK_REGISTER = 1;
    public static final int FEEDBACK_NOTIFACTION_SHOWED = 5;
    public static final int FEEDBACK_NOTIFACTION_CLICKED = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(text(intent, EXTRA_TITLE),
                    text(intent, EXTRA_CONTENT), text(intent, EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
            // This stub calls back only for register, shown and clicked feedback. It never calls
            // onUnregisterResult, onSetTagResult or onDeleteTagResult, which XG push's receiver
            // calls for unregister and tag results.
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case FEEDBACK_REGISTER:
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(
                            text(intent, EXTRA_TOKEN), text(intent, EXTRA_ACCOUNT)));
                    break;
                case FEEDBACK_NOTIFACTION_SHOWED:
                    onNotifactionShowedResult(context, new XGPushShowedResult(text(intent, EXTRA_TITLE),
                            text(intent, EXTRA_CONTENT), text(intent, EXTRA_CUSTOM_CONTENT)));
                    break;
                case FEEDBACK_NOTIFACTION_CLICKED:
                    onNotifactionClickedResult(context, new XGPushClickedResult(text(intent, EXTRA_TITLE),
                            text(intent, EXTRA_CONTENT), text(intent, EXTRA_CUSTOM_CONTENT),
                            intent.getIntExtra(EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
                    break;
            }
        }
    }

    /** An absent text extra is read as "". */
    private static String text(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
