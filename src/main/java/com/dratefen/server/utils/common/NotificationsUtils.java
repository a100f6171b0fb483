/*
 * Opens the system settings screen where the user can change this app's notification permission.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class NotificationsUtils {

    /**
     * 打开本应用的通知设置页（Android 8.0 以下为应用详情页）
     */
    public static void goToSet(Context context) {
        Intent intent;
        // ACTION_APP_NOTIFICATION_SETTINGS exists only from Android 8.0 (API 26) and takes the
        // package as an extra; older versions get the app details page, addressed by a package:
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }
}
