/*
 * Shows an indeterminate progress spinner with a message that can change while it is visible.
 */
package com.dratefen.server.utils.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 请求中的进度框。setMsg 可以在对话框创建之前调用（show 之后立即调用时就是这样），文字在创建时设置。
 */
public class OwnProgressFragmentDialog extends DialogFragment {

    private String msg = "";

    public void setMsg(String msg) {
        this.msg = msg;
        // getDialog is null until onCreateDialog has run; msg is then applied there instead.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(msg);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(msg);
        return dialog;
    }
}
