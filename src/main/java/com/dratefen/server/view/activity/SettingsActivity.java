/*
 * Settings screen: it shows the size of the app cache directory and can clear it, toggles push
 * delivery, links to the about page and logs out. The push toggle is stored in the "openPush"
 * preference and re-registers push whenever it changes. The logout row is visible only when logged
 * in. Confirming logout clears stored login and user data, resets the push alias to "*", posts
 * LoginStateUpdateEvent(-1) and closes the screen.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.event.LoginStateUpdateEvent;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


	@ViewInject(R.id.setting_cache_tv)
	private TextView cache_tv;
	@ViewInject(R.id.login_out_layout)
	LinearLayout layout_loginout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGoBackWithTittle("设置");
		File cacheDir = getCacheDir();
		long sum = 0;
		// Only an existing directory is measured; otherwise the label shows 0KB.
		if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
			for (File item : cacheDir.listFiles()) {
				// Subdirectories are summed recursively through sizeOf.
				sum += sizeOf(item);
			}
		}
		// Integer division truncates, so 1536 bytes shows as 1KB and anything under 1024 bytes
		// shows as 0KB.
		cache_tv.setText(sum / 1024 + "KB");

		ToggleButton open_push_rece = (ToggleButton) findViewById(R.id.open_push_rece);
		// Checked before the listener is attached, so restoring the stored state does not trigger a
		// push registration.
		open_push_rece.setChecked((Boolean) SharedPreferencesUtils.getParam(this, "openPush", true));
		open_push_rece.setOnCheckedChangeListener(this);

		// 判断是否登录 决定是否显示退出登录按钮
		if (isLogin(false)) {
			layout_loginout.setVisibility(View.VISIBLE);
		} else {
			layout_loginout.setVisibility(View.GONE);
		}
	}

	/**
	 * xUtils routes clicks on these three view ids to this method through the annotation.
	 */
	@Event({R.id.setting_cache_layout, R.id.family_charactor, R.id.login_out_layout})
	private void onLayoutClick(View v) {
		switch (v.getId()) {
			case R.id.setting_cache_layout:
				final CustomAlertDialogFragment customAlertDialogFragment2 = CustomAlertDialogFragment.getInstance("温馨提示", "要清除所有本地缓存吗？", "确定");
				customAlertDialogFragment2.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
					@Override
					public void dialogClickCancel() {
					}

					@Override
					public void dialogClickSure() {
						File cacheDir = getCacheDir();
						// Deletes everything inside the cache directory but keeps the directory
						// itself.
						if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
							for (File item : cacheDir.listFiles()) {
								delete(item);
							}
						}

						// The label is set to 0KB directly rather than measured again.
						cache_tv.setText("0KB");
					}
				});
				customAlertDialogFragment2.show(getFragmentManager(), "CustomAlertDialogFragment");
				break;
			case R.id.family_charactor:
				Intent intent = new Intent(this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.login_out_layout:
				final CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.getInstance("温馨提示", "您确认要退出登录吗？", "确定");
				customAlertDialogFragment.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
					@Override
					public void dialogClickCancel() {
					}

					@Override
					public void dialogClickSure() {
						//清空登陆信息
						MyApplication.deleteLoginInfo();
						MyApplication.deleteUser();
						ToastUtil.showToast(SettingsActivity.this, "当前用户登录信息已注销");
						// Clears the hadSetAliasAndTags flag and sets the alias to "*", the same
						// value registered when push is switched off.
						SharedPreferencesUtils.setParam(SettingsActivity.this, "hadSetAliasAndTags", false);
						MyApplication.setAliasAndTag("*");
						// Posted so subscribers elsewhere can react to the logout; the event
						// carries -1.
						EventBus.getDefault().post(new LoginStateUpdateEvent(-1));
						finish();
					}

				});
				customAlertDialogFragment.show(getFragmentManager(), "CustomAlertDialogFragment");
				break;
		}
	}

	/**
	 * A file's length, or for a directory (such as xUtils' image cache) the sum of its contents.
	 */
	private long sizeOf(File file) {
		long sum = 0;
		if (file.isDirectory()) {
			// Recurses into each child; a plain file contributes its length.
			for (File item : file.listFiles()) {
				sum += sizeOf(item);
			}
		} else {
			sum = file.length();
		}
		return sum;
	}

	/**
	 * Deletes a file, or a directory with its contents (File.delete fails on a non-empty one).
	 */
	private void delete(File file) {
		if (file.isDirectory()) {
			for (File item : file.listFiles()) {
				// Children are deleted first, so the directory is empty by the time file.delete
				// runs on it.
				delete(item);
			}
		}
		file.delete();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored before any registration, so the choice is kept even when nobody is logged in.
		SharedPreferencesUtils.setParam(SettingsActivity.this, "openPush", isChecked);
		if (isChecked) {
			// Enabling push while logged out only stores the preference.
			if (MyApplication.isLogin()) {
				LoginInfo lo = MyApplication.getCurrentLoginInfo();
				if (MyConstant.objectNotNull(lo)) {
					XGPushManager.registerPush(SettingsActivity.this, MyApplication.getCurrentLoginInfo().name);
				}

			}


		} else {
			// Turning push off registers under the account "*" rather than calling an unregister.
			XGPushManager.registerPush(SettingsActivity.this, "*");

		}
	}
}
