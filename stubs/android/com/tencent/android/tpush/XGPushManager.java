/*
 * Stand-in for Tencent XG push's XGPushManager: the real SDK is not served and registers with
 * Tencent's servers. Here registration answers at once, through the app's own XGPushBaseReceiver,
 * with this install's token.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {
    private static final String token = UUID.randomUUID().toString().replace("-", "");

    /** Binds the device to the account ("*" unbinds); the result comes as a FEEDBACK_REGISTER broadcast. */
    public static void registerPush(Context context, String account) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        // The account, "*" included, is only echoed back here. In XG push, registerPush with "*"
        // unbinds the account.
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }

    public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
    }

    /** Only dead app code calls this; the stand-in shows no local notification. */
    public static void addLocalNotification(Context context, XGLocalMessage message) {
    }
}
