/*
 * Builds a confirm dialog from the arguments stored by getInstance and reports the button choice
 * to a listener. The arguments live in the fragment's Bundle, so onCreateDialog reads them back
 * whenever the dialog is built; the listener is a plain field and has to be set with setListener
 * before a button is tapped.
 */
package com.dratefen.server.utils.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 确认对话框：标题（为空时不显示）、内容、确认按钮 sureText 和“取消”按钮，点击任一按钮后关闭
 */
public class CustomAlertDialogFragment extends DialogFragment {

    private OnCustomDialogListener listener;

    public static CustomAlertDialogFragment getInstance(String title, String message, String sureText) {
        CustomAlertDialogFragment fragment = new CustomAlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("sureText", sureText);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnCustomDialogListener listener) {
        this.listener = listener;
    }

    public interface OnCustomDialogListener {
        void dialogClickSure();

        void dialogClickCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("sureText"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs before the dialog closes itself, so the listener does not need to
                        // dismiss it.
                        listener.dialogClickSure();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.dialogClickCancel();
                    }
                });
        // TextUtils.isEmpty treats null and "" alike, so either value leaves the dialog without a
        // title.
        if (!TextUtils.isEmpty(args.getString("title"))) {
            builder.setTitle(args.getString("title"));
        }
        return builder.create();
    }
}
