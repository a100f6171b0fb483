/*
 * Walks one logged-in session from the user centre into settings: cache size and clearing, turning
 * push off and on, the about page and logging out. The push state is read from the account extra
 * of the last broadcast, which is "*" while push is off and after logout. The launch screen is
 * started in between to show that it keeps that state.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratefen.server.view.activity.AboutUsActivity;
import com.dratefen.server.view.activity.LaunchActivity;
import com.dratefen.server.view.activity.SettingsActivity;
import com.dratefen.server.view.activity.ShangJiaMessageLoginActivity;
import com.dratefen.server.view.activity.UserActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings. */
public class SettingsTest extends AppTestCase {

    @Test
    public void settingsClearCacheSwitchPushShowAboutAndLogOut() throws IOException {
        loginAs(NOT_APPLIED);
        Activity user = start(UserActivity.class);
        TextView userName = user.findViewById(R.id.fourth_title_user_phone);
        assertEquals(NOT_APPLIED, userName.getText().toString());
        File cacheDir = user.getCacheDir();
        // The files hold 1024 plus 2048 bytes, with one of them in a subfolder, and together give
        // the 3KB shown, so the size counts nested folders.
        write(new File(cacheDir, "page.bin"), 1024);
        write(new File(cacheDir, "img/icon.bin"), 2048);
        click(user, R.id.fourth_setting);
        Activity settings = next(user);
        TextView cacheSize = settings.findViewById(R.id.setting_cache_tv);
        assertEquals("3KB", cacheSize.getText().toString());
        // Clearing needs the confirm dialog; afterwards the folder, subfolder included, is empty
        // and the label reads 0KB.
        click(settings, R.id.setting_cache_layout);
        confirm();
        assertEquals("0KB", cacheSize.getText().toString());
        assertEquals(0, cacheDir.list().length);

        click(settings, R.id.open_push_rece);
        assertEquals("*", lastPushAccount());
        // A fresh settings screen shows the toggle off, so the choice is persisted, and starting
        // the launch screen does not register the login again while push is off.
        assertFalse(((ToggleButton) start(SettingsActivity.class).findViewById(R.id.open_push_rece)).isChecked());
        start(LaunchActivity.class);
        assertEquals("*", lastPushAccount());
        click(settings, R.id.open_push_rece);
        // Turning push back on registers the login phone again.
        assertEquals(NOT_APPLIED, lastPushAccount());

        click(settings, R.id.family_charactor);
        Activity about = next(settings);
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_topTittle)).getText().toString());

        // After confirming, logout clears the login and the user and sets the push account to "*";
        // the user centre that is already open shows the logged-out name, and the launch screen
        // then goes to the message login.
        click(settings, R.id.login_out_layout);
        confirm();
        waitForToast("当前用户登录信息已注销");
        assertTrue(settings.isFinishing());
        assertNull(MyApplication.getCurrentLoginInfo());
        assertNull(MyApplication.getUserInfo());
        assertEquals("*", lastPushAccount());
        assertEquals("尚未登录", userName.getText().toString());
        Activity launch = start(LaunchActivity.class);
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(ShangJiaMessageLoginActivity.class.getName(),
                shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }

    private static void write(File file, int bytes) throws IOException {
        // mkdirs creates the subfolder for nested names; the content is that many zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }


    /** The account the push stand-in was last asked to register. */
    private static String lastPushAccount() {
        // Idling first lets queued broadcasts go out; the last of all recorded broadcasts is read,
        // and with none recorded get(-1) throws.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT);
    }
}
