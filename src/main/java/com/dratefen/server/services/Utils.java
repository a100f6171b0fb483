/*
 * Answers whether a service with a given class name is currently running by asking the system
 * ActivityManager.
 */
package com.dratefen.server.services;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    /**
     * 判断某个服务是否正在运行
     *
     * @param serviceName 服务的完整类名，如 com.dratefen.server.services.GpsService
     */
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report, so none is cut
        // off by a list limit.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match is an exact, case-sensitive comparison with the full class name; a short
            // name such as GpsService alone never matches.
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }
}
