package com.dratefen.server.utils.dialogs;

import android.app.FragmentManager;

public class ShowProgressDialogUtil {

	/**
	 * 显示进度框
	 * 
	 * @param op
	 * @param fm
	 */
	public static void showProgressDialog(OwnProgressFragmentDialog op, FragmentManager fm) {
		// Skips when already added, so repeated calls show a single dialog: the show is committed
		// at once, so a second call in the same turn sees it added. The message is set after show().
		if (op != null && !op.isAdded()) {
			op.show(fm, "OwnFragmentDialog_TAG");
			fm.executePendingTransactions();
			op.setMsg("请求中...");
		}
	}

	/**
	 * 关闭请求对话框
	 * 
	 * @param op
	 */
	public static void closeProDialog(OwnProgressFragmentDialog op) {
		if (op != null && op.isAdded()) {
			op.dismiss();
		}
	}
}
