/*
 * Wraps the explicit Intents used to open another screen by its class.
 */
package com.dratefen.server.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 打开目标页面并关闭当前页面
     */
    public static void startActivityAndFinishCurrent(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // finish is called after the new screen is started, so the current one leaves the back
        // stack and Back does not return to it.
        activity.finish();
    }
}
