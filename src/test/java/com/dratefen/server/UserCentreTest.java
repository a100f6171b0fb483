/*
 * Checks the user centre and profile screens against the backend for logged-in, logged-out and
 * recreated cases. opened and loadedWidth are shared helpers: opened consumes the last started
 * intent, and loadedWidth tells a downloaded picture from a drawable built from a resource. The
 * profile test runs from picking a picture through a gallery result, then the sex, name and intro
 * edits, to the upload and a reopened screen that shows the saved values.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.view.activity.AnnounceActivity;
import com.dratefen.server.view.activity.CheckDSJudegActivity;
import com.dratefen.server.view.activity.FeedBackActivity;
import com.dratefen.server.view.activity.HistoryOrdersActivity;
import com.dratefen.server.view.activity.SettingsActivity;
import com.dratefen.server.view.activity.ShangJiaAccountLoginActivity;
import com.dratefen.server.view.activity.ShowSimpleUserInfoActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;
import com.dratefen.server.view.activity.UserActivity;
import com.dratefen.server.view.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** User centre, profile. */
public class UserCentreTest extends AppTestCase {

    /** The class of the activity that the given one started last (consumed). */
    static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An implicit intent has no component, so its action is returned instead; null means
        // nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Width of the picture that xUtils loaded into the view; 0 while it shows a picture of the app. */
    static int loadedWidth(ImageView view) {
        // A drawable built from a resource has a resource id other than -1, and drawables that are
        // not bitmaps also give 0.
        if (!(view.getDrawable() instanceof BitmapDrawable) || shadowOf(view.getDrawable()).getCreatedFromResId() != -1) {
            return 0;
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void userCentreShowsTheUserAndOpensEachEntry() {
        loginAs(APPROVED);
        final Activity user = start(UserActivity.class);
        final TextView intro = user.findViewById(R.id.tv_name);
        // The intro and the avatar arrive from the backend asynchronously, hence the waits.
        waitFor(() -> intro.getText().toString().equals("个人简介：在洛阳跑腿和修家电五年，准时守信，工具齐全。"));
        assertEquals("王师傅", ((TextView) user.findViewById(R.id.fourth_title_user_phone)).getText().toString());
        final ImageView avatar = user.findViewById(R.id.fourth_title_img);
        waitFor(() -> loadedWidth(avatar) > 0); // img/icon_wang.jpg

        int[] entries = {R.id.my_wallet, R.id.servered_orders, R.id.fourth_my_judge, R.id.fourth_setting,
                R.id.connect_us_layout, R.id.layout_my_info};
        Class<?>[] screens = {WalletActivity.class, HistoryOrdersActivity.class, CheckDSJudegActivity.class,
                SettingsActivity.class, FeedBackActivity.class, ShowSimpleUserInfoActivity.class};
        // entries and screens match by index; opened consumes each click's intent, so every check
        // reads only its own.
        for (int i = 0; i < entries.length; i++) {
            click(user, entries[i]);
            assertEquals(screens[i].getName(), opened(user));
        }

        click(user, R.id.tv_question);
        Intent faq = shadowOf(user).getNextStartedActivity();
        assertEquals(AnnounceActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ reuses AnnounceActivity, with the page passed as "localUrl" together with a
        // title extra.
        assertEquals(StaticParams.DS_QUESTION, faq.getStringExtra("localUrl"));
        assertEquals("常见问题", faq.getStringExtra("title"));

        click(user, R.id.fourth_to_be_jober);
        // The apply screen is started after asynchronous work, so the test waits for it.
        waitFor(() -> shadowOf(user).peekNextStartedActivity() != null);
        assertEquals(ToBeJoberActivity.class.getName(), opened(user));

        click(user, R.id.fourth_conn_server);
        // The service call first asks for confirmation, so nothing starts until confirm; after
        // that comes an ACTION_CALL intent with a tel: URI.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(opened(user));
        confirm();
        Intent call = shadowOf(user).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:037912345678", call.getDataString());
    }

    /** A login whose user is not stored yet, on a screen recreated as after a rotation. */
    @Test
    public void recreatedUserCentreWithoutAStoredUserShowsTheLoginName() {
        // Only the login is saved, with no user; recreate rebuilds the screen as on rotation, and
        // a single fragment shows that the old one was not added again.
        DBFlowManagerUtil.saveLoginInfo(APPROVED, PASSWORD);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().recreate().get();
        assertEquals(1, user.getSupportFragmentManager().getFragments().size());
        final TextView intro = user.findViewById(R.id.tv_name);
        waitFor(() -> intro.getText().toString().startsWith("个人简介：在洛阳"));
        // Without a stored user, the title falls back to the login phone.
        assertEquals(APPROVED, text(user, R.id.fourth_title_user_phone));
    }

    @Test
    public void loggedOutEntriesSendToTheLogin() {
        Activity user = start(UserActivity.class);
        assertEquals("尚未登录", ((TextView) user.findViewById(R.id.fourth_title_user_phone)).getText().toString());
        // Each of these entries opens the account login screen when no one is logged in.
        for (int id : new int[]{R.id.layout_my_info, R.id.fourth_title_user_phone, R.id.fourth_my_judge, R.id.fourth_to_be_jober}) {
            click(user, id);
            assertEquals(ShangJiaAccountLoginActivity.class.getName(), opened(user));
        }
    }

    @Test
    public void profileEditSavesNameSexIntroAndAvatar() throws Exception {
        loginAs(APPROVED);
        Activity profile = start(ShowSimpleUserInfoActivity.class);
        final TextView name = profile.findViewById(R.id.simple_uinfo_name);
        waitFor(() -> name.getText().toString().equals("王建国"));
        assertEquals("男", ((TextView) profile.findViewById(R.id.simple_uinfo_sex)).getText().toString());
        assertEquals("在洛阳跑腿和修家电五年，准时守信，工具齐全。", ((TextView) profile.findViewById(R.id.et_intro)).getText().toString());
        assertEquals(APPROVED, ((TextView) profile.findViewById(R.id.simple_uinfo_phone)).getText().toString());
        final ImageView avatar = profile.findViewById(R.id.user_icon_iv);
        waitFor(() -> loadedWidth(avatar) > 0); // img/icon_wang.jpg

        // A 30 by 30 PNG in the cache folder serves as the picture chosen from the gallery.
        File picked = new File(profile.getCacheDir(), "new_avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(profile, R.id.user_icon);
        // The albums item in the popup opens an intermediate screen that starts the picker itself;
        // the picker's result, carrying the file URI, is fed back to that screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        Activity gallery = next(profile);
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        click(profile, R.id.simple_uinfo_sex);
        // Item 0 of the sex list is saved as sex 0 and shows as 女 when the screen is reopened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SpannableString pasted = new SpannableString("王建设😀");
        // The pasted name carries a bold span and an emoji; the field keeps only the plain
        // characters, without the emoji.
        pasted.setSpan(new StyleSpan(Typeface.BOLD), 0, pasted.length(), 0);
        ((TextView) profile.findViewById(R.id.simple_uinfo_name)).setText(pasted);
        assertEquals("王建设", text(profile, R.id.simple_uinfo_name));
        type(profile, R.id.et_intro, "新的简介");
        click(profile, R.id.save_icon);
        waitForToast("上传成功");
        // Saving uploads the picture and the profile, toasts success and closes the screen.
        waitFor(profile::isFinishing);

        JSONObject saved = backend.provider(APPROVED).getJSONObject("user");
        assertEquals("王建设", saved.getString("realName"));
        assertEquals(0, saved.getIntValue("sex"));
        assertEquals("新的简介", saved.getString("introduce"));
        // The backend stores the uploaded picture under its own path, and the profile now points
        // to that path.
        assertEquals("upload/1.jpg", saved.getString("icon"));
        Activity again = start(ShowSimpleUserInfoActivity.class);
        final TextView name2 = again.findViewById(R.id.simple_uinfo_name);
        waitFor(() -> name2.getText().toString().equals("王建设"));
        assertEquals("女", ((TextView) again.findViewById(R.id.simple_uinfo_sex)).getText().toString());
        assertEquals("新的简介", ((TextView) again.findViewById(R.id.et_intro)).getText().toString());
        final ImageView avatar2 = again.findViewById(R.id.user_icon_iv);
        waitFor(() -> loadedWidth(avatar2) == 30); // the picked picture from the stand-in, not the old 96 px one
    }
}
