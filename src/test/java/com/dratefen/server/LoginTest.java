/*
 * Drives the password login, SMS login, login/register tab and find-password activities against
 * the test backend, checking validation toasts, what MyApplication stores after success and which
 * activity opens next. AppTestCase helpers type into fields, click views and wait for toasts,
 * while backend.smsCode reads the code the backend issued so the SMS flows can complete.
 * assertRefused checks toasts shown synchronously by a click, which proves a form refused the
 * input before any request was made.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.view.activity.FindBackPwdActivity;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.activity.ShangJiaAccountLoginActivity;
import com.dratefen.server.view.activity.ShangJiaMessageLoginActivity;
import com.dratefen.server.view.activity.ShangjiaAccountActivity;
import com.dratefen.server.view.activity.ShangjiaAccountRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, password login, login/register tabs, find password. */
public class LoginTest extends AppTestCase {

    @Test
    public void passwordLoginStoresTheLoginAndOpensTheHall() {
        Activity login = start(ShangJiaAccountLoginActivity.class);
        type(login, R.id.login_phone, APPROVED);
        // "123" has three characters, below the six-character minimum, so the form stops before
        // asking the backend.
        type(login, R.id.login_pwd, "123");
        click(login, R.id.login_btn);
        waitForToast("请输入6到16位密码");

        // A well-formed but wrong password does reach the backend and is refused, and no login is
        // stored.
        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        assertNull(MyApplication.getCurrentLoginInfo());

        type(login, R.id.login_pwd, PASSWORD);
        click(login, R.id.login_btn);
        // The login answer arrives asynchronously, so the test waits until an activity start is
        // recorded before popping it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        LoginInfo stored = MyApplication.getCurrentLoginInfo();
        assertEquals(APPROVED, stored.name);
        assertEquals(PASSWORD, stored.pwd);
        // An approved provider's user info carries 1 as its verify flag.
        assertEquals(1, MyApplication.getUserInfo().getJoberVerify());
    }

    @Test
    public void smsLoginStoresTheLoginAndOpensTheHall() {
        ShangJiaMessageLoginActivity login = start(ShangJiaMessageLoginActivity.class);
        // The send-code button is the view with id reg_foeget_pwd; its text and enabled state show
        // the countdown.
        TextView send = login.findViewById(R.id.reg_foeget_pwd);
        // "123" fails the phone format check, so no code is requested.
        type(login, R.id.reg_phone, "123");
        click(login, R.id.reg_foeget_pwd);
        waitForToast("手机号格式错误");

        type(login, R.id.reg_phone, APPROVED);
        click(login, R.id.reg_foeget_pwd);
        waitForToast("验证码已发送");
        // After a code is sent the button shows a countdown starting "重新发送(" and is disabled.
        assertTrue(send.getText().toString().startsWith("重新发送("));
        assertFalse(send.isEnabled());

        // "0" is never the issued code, so the backend refuses it and nothing is stored.
        type(login, R.id.reg_check, "0");
        click(login, R.id.regist_btn);
        waitForToast("验证码错误");
        assertNull(MyApplication.getCurrentLoginInfo());

        type(login, R.id.reg_check, backend.smsCode(APPROVED));
        click(login, R.id.regist_btn);
        waitForToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(APPROVED, MyApplication.getCurrentLoginInfo().name);
        // The stored password equals PASSWORD although none was typed on this page.
        assertEquals(PASSWORD, MyApplication.getCurrentLoginInfo().pwd);
        assertEquals(1, MyApplication.getUserInfo().getJoberVerify());
    }

    @Test
    public void smsLoginLinksOpenPasswordLoginRegisterAndFindPassword() {
        Activity login = start(ShangJiaMessageLoginActivity.class);
        // Each link starts one activity, checked by its class after next pops it.
        click(login, R.id.tv_login_account);
        assertEquals(ShangJiaAccountLoginActivity.class, next(login).getClass());
        click(login, R.id.tv_to_regist);
        assertEquals(ShangjiaAccountRegisterActivity.class, next(login).getClass());
        click(login, R.id.tv_forget_pass);
        assertEquals(FindBackPwdActivity.class, next(login).getClass());
    }

    /** The send-code button is locked for a minute, then offers to send again. */
    @Test
    public void smsCodeCountdownEnds() {
        Activity login = start(ShangJiaMessageLoginActivity.class);
        TextView send = login.findViewById(R.id.reg_foeget_pwd);
        type(login, R.id.reg_phone, APPROVED);
        click(login, R.id.reg_foeget_pwd);
        waitForToast("验证码已发送");
        // Sixty seconds of main-looper time run the whole countdown, after which the button reads
        // 发送验证码 and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void tabsSwitchToRegisterAndBackThenLogIn() {
        // ShangjiaAccountActivity hosts both forms and swaps them under one title bar.
        ShangjiaAccountActivity tabs = start(ShangjiaAccountActivity.class);
        TextView title = tabs.findViewById(R.id.tv_topTittle);
        View link = tabs.findViewById(R.id.tv_regist);
        assertEquals("登录", title.getText().toString());
        click(tabs, R.id.tv_regist);
        // Idling the looper lets the form swap and the title change take effect before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注册", title.getText().toString());
        assertEquals(View.GONE, link.getVisibility());
        assertNotNull(tabs.findViewById(R.id.regist_btn));
        // login_btn being absent shows the login form was replaced, not covered.
        assertNull(tabs.findViewById(R.id.login_btn));

        // Back on the register form returns to the login form instead of finishing.
        tabs.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录", title.getText().toString());
        assertEquals(View.VISIBLE, link.getVisibility());
        assertNull(tabs.findViewById(R.id.regist_btn));

        type(tabs, R.id.login_phone, APPROVED);
        type(tabs, R.id.login_pwd, PASSWORD);
        click(tabs, R.id.login_btn);
        waitForToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertEquals(APPROVED, MyApplication.getCurrentLoginInfo().name);
        assertEquals(1, MyApplication.getUserInfo().getJoberVerify());

        // Opened straight on the register form through the isReg extra, back finishes the activity
        // instead of going to a login form.
        Activity register = startIntent(new Intent(tabs, ShangjiaAccountActivity.class).putExtra("isReg", true));
        register.onBackPressed();
        assertTrue(register.isFinishing());
    }

    /** The review state failing after a good login takes the progress dialog away. */
    @Test
    public void reviewStateFailingAfterLoginClosesTheDialog() throws InterruptedException {
        // Runs the same scenario on both activities that carry the login_btn form.
        for (Class<? extends Activity> type : Arrays.asList(ShangJiaAccountLoginActivity.class, ShangjiaAccountActivity.class)) {
            Activity login = start(type);
            type(login, R.id.login_phone, APPROVED);
            type(login, R.id.login_pwd, PASSWORD);
            click(login, R.id.login_btn);
            Thread.sleep(1000); // the login's answer waits on the looper while the backend goes away
            // The port is kept so the restarted server answers at the same address for the next
            // round and later tests.
            int port = backend.port();
            backend.stop();
            // The progress dialog is found by this tag; waiting until it is gone proves the failed
            // review-state request closed it.
            waitFor(() -> login.getFragmentManager().findFragmentByTag("OwnFragmentDialog_TAG") == null);
            backend = BackendServer.start(port);
        }
    }

    @Test
    public void foundBackPasswordLogsInAndTheOldOneNoLonger() {
        Activity find = start(FindBackPwdActivity.class);
        type(find, R.id.fb_phone, APPROVED);
        click(find, R.id.reg_foeget_pwd);
        waitForToast("验证码已发送");
        type(find, R.id.reg_check, "0");
        // A new password typed with a wrong code changes nothing.
        type(find, R.id.fb_pwd, "654321");
        click(find, R.id.fb_btn);
        waitForToast("验证码错误");
        type(find, R.id.reg_check, backend.smsCode(APPROVED));
        click(find, R.id.fb_btn);
        waitForToast("修改成功");
        // Success finishes the page and updates the locally stored password to "654321".
        assertTrue(find.isFinishing());
        assertEquals("654321", MyApplication.getCurrentLoginInfo().pwd);

        Activity login = start(ShangJiaAccountLoginActivity.class);
        type(login, R.id.login_phone, APPROVED);
        // The old password is now refused by the backend.
        type(login, R.id.login_pwd, PASSWORD);
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_btn);
        waitForToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each form refuses a bad phone, a missing code or a password outside 6 to 16 characters before asking. */
    @Test
    public void loginFormsCheckPhoneCodeAndPasswordInOrder() {
        Activity password = start(ShangJiaAccountLoginActivity.class);
        // "1380379000" has ten digits, one short, so the phone check fails.
        type(password, R.id.login_phone, "1380379000");
        type(password, R.id.login_pwd, PASSWORD);
        assertRefused(password, R.id.login_btn, "您的账号不是手机号格式");

        Activity sms = start(ShangJiaMessageLoginActivity.class);
        // This number has eleven digits but starts with 2; the code check comes first, so the
        // missing code is reported before the phone.
        type(sms, R.id.reg_phone, "23803790000");
        assertRefused(sms, R.id.regist_btn, "请输入验证码");
        type(sms, R.id.reg_check, "1234");
        assertRefused(sms, R.id.regist_btn, "手机号格式错误");

        Activity find = start(FindBackPwdActivity.class);
        // On the empty find-password form the code is also checked before the phone.
        assertRefused(find, R.id.fb_btn, "请输入验证码");
        type(find, R.id.reg_check, "1234");
        // A trailing letter fails the phone check on submit and on sending a code.
        type(find, R.id.fb_phone, "1380379000a");
        assertRefused(find, R.id.fb_btn, "手机号格式错误");
        assertRefused(find, R.id.reg_foeget_pwd, "手机号格式错误");
        type(find, R.id.fb_phone, APPROVED);
        // "12345" has five characters, one under the minimum.
        type(find, R.id.fb_pwd, "12345");
        assertRefused(find, R.id.fb_btn, "请输入6到16位密码");
        // None of the refusals reached the backend: no code was issued, the password is unchanged
        // and nobody is logged in.
        assertNull(backend.smsCode(APPROVED));
        assertEquals(PASSWORD, backend.provider(APPROVED).getString("pwd"));
        assertNull(MyApplication.getCurrentLoginInfo());
    }

    /** Clicks and checks the toast the click showed at once, without asking the backend. */
    static void assertRefused(Activity activity, int button, String toast) {
        // Resetting first means the latest toast can only come from this click; the check runs at
        // once without waiting, so only toasts shown synchronously pass.
        ShadowToast.reset();
        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
