/*
 * Hides the soft keyboard through the system InputMethodManager.
 */
package com.dratefen.server.utils.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * 收起软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The EditText supplies the window token that names the window whose keyboard is hidden;
        // flag 0 hides it without conditions.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
