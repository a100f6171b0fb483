/*
 * Used by the permission library before it asks again for a permission, and decides through the
 * RequestExecutor whether the request goes ahead.
 */
package com.dratefen.server.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 再次申请权限前说明需要哪些权限：“继续”重新申请，“取消”放弃
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // setCancelable(false) blocks Back and outside taps, so the dialog closes only through a
        // button and the executor always gets either execute or cancel. The permission names are
        // listed one per line as the library passes them.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("应用需要以下权限才能正常使用：\n" + TextUtils.join("\n", permissions))
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
