/*
 * Reads and writes single values in the private preferences file share_data, picking the typed
 * method from the runtime type of the value passed in.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写：值的类型由传入的值（或默认值）决定，Integer、Boolean，其余按 String
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Types other than Integer and Boolean, such as a Long 3L, are stored as their toString, here
     * "3", and are read back as a String.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // null 删除该键，读取时得到默认值
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background; the new value can be read from memory at once.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            // The default must have the type the key was written with; reading an int key with a
            // String default makes SharedPreferences throw ClassCastException.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
