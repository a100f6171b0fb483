/*
 * Supplies a device identifier and the app's version number.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public class AppUtils {

    /**
     * 设备标识：由设备的 Build 信息生成的 UUID，同一设备上始终相同，不需要任何权限
     */
    public static String getUniquePsuedoID() {
        // The six Build strings are joined without separators, and the same joined string always
        // yields the same name-based UUID, so the ID stays fixed as long as these values do.
        String devInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(devInfo.getBytes()).toString();
    }

    /**
     * 当前应用的 versionCode，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
