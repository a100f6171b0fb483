/*
 * Starts a phone call to a given number.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhonCallUtil {

    /**
     * 直接拨打电话（需要 CALL_PHONE 权限，LaunchActivity 启动时已申请）
     */
    public static void call(Context context, String phone) {
        // ACTION_CALL places the call without showing the dialer first; the number is appended to
        // tel: as given.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
