/*
 * Shows an alert with a fixed title whose message is set on the fragment beforehand.
 */
package com.dratefen.server.utils.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 显示一段说明文字（审核不通过的原因），setMsg 在 show 之前调用
 */
public class ShowInfoDialogFragment extends DialogFragment {

    private String msg = "";

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // msg is read only here, when the dialog is built; the null listener on 知道了 simply closes
        // it.
        return new AlertDialog.Builder(getActivity())
                .setTitle("审核未通过")
                .setMessage(msg)
                .setPositiveButton("知道了", null)
                .create();
    }
}
