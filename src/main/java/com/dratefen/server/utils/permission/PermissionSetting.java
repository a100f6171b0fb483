/*
 * Builds a dialog that cannot be cancelled and lists the denied permissions one per line, then
 * ties its two buttons to one AndPermission SettingService. The positive button calls execute(),
 * which opens the settings screen, and the negative button calls cancel().
 */
package com.dratefen.server.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * 权限被永久拒绝时提示用户，并可打开本应用的权限设置页
 */
public class PermissionSetting {

    /**
     * Used both to build the dialog and to get the SettingService, so it has to be a context that
     * can show a window, such as an Activity.
     */
    private final Context context;

    public PermissionSetting(Context context) {
        this.context = context;
    }

    public void showSetting(List<String> permissions) {
        // Fetched once before the dialog, so both button listeners act on the same service.
        final SettingService settingService = AndPermission.permissionSetting(context);
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("以下权限被拒绝，请在设置中打开：\n" + TextUtils.join("\n", permissions))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        settingService.cancel();
                    }
                })
                .show();
    }
}
