/*
 * Drives the registration screen against the backend: the code request, the agreement checkbox,
 * registration and what follows it, the agreement link, and the order in which the form's checks
 * refuse bad input. NEW_PHONE is a number the backend does not hold, so a finished registration
 * can be checked by reading the provider back.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.view.activity.AnnounceActivity;
import com.dratefen.server.view.activity.ShangjiaAccountRegisterActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register. */
public class RegisterTest extends AppTestCase {
    private static final String NEW_PHONE = "13903791111";

    @Test
    public void registerStoresTheLoginAndOpensTheApplication() {
        Activity register = start(ShangjiaAccountRegisterActivity.class);
        // A number that is already registered is refused at the code request, before any code is
        // sent.
        type(register, R.id.reg_phone, APPROVED);
        click(register, R.id.reg_foeget_pwd);
        waitForToast("该手机号已注册");

        type(register, R.id.reg_phone, NEW_PHONE);
        click(register, R.id.reg_foeget_pwd);
        waitForToast("验证码已发送");
        // The code is read from the backend for this number, so it matches the one the app asked
        // for.
        type(register, R.id.reg_check, backend.smsCode(NEW_PHONE));
        type(register, R.id.reg_pwd, "abc123");
        // The agreement box starts ticked, so this click clears it; registration is then refused
        // and no provider is created, and the second click ticks the box again.
        click(register, R.id.cb_reg_xieyi);
        click(register, R.id.regist_btn);
        waitForToast("请同意用户协议");
        assertNull(backend.provider(NEW_PHONE));

        click(register, R.id.cb_reg_xieyi);
        click(register, R.id.regist_btn);
        waitForToast("注册成功");
        // A successful registration opens ToBeJoberActivity with the new user as "uinfo", stores
        // the login, leaves joberVerify at 0 and finishes the register screen.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(ToBeJoberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_PHONE, ((UserInfo) next.getParcelableExtra("uinfo")).getPhone());
        assertEquals("abc123", backend.provider(NEW_PHONE).getString("pwd"));
        assertEquals(NEW_PHONE, MyApplication.getCurrentLoginInfo().name);
        assertEquals("abc123", MyApplication.getCurrentLoginInfo().pwd);
        assertEquals(0, MyApplication.getUserInfo().getJoberVerify());
        assertTrue(register.isFinishing());
    }

    @Test
    public void agreementLinkShowsTheAgreementPage() {
        Activity register = start(ShangjiaAccountRegisterActivity.class);
        click(register, R.id.tv_tiaokuan);
        Activity announce = next(register);
        assertEquals(AnnounceActivity.class, announce.getClass());
        assertEquals("用户注册协议", ((TextView) announce.findViewById(R.id.tv_topTittle)).getText().toString());
        String url = shadowOf((WebView) announce.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(StaticParams.DS_REGIST_ANNOUNCE, url);
    }

    @Test
    public void registerFormChecksPhoneCodeAndPasswordInOrder() {
        Activity register = start(ShangjiaAccountRegisterActivity.class);
        // The number has ten digits, one short, so the code request is refused on its format.
        type(register, R.id.reg_phone, "1390379111");
        LoginTest.assertRefused(register, R.id.reg_foeget_pwd, "手机号格式错误");
        // With no code entered, the code check runs before the phone check; once a code is typed
        // the bad phone is reported, and with a valid phone the 5-character password falls below
        // the 6 to 16 range.
        LoginTest.assertRefused(register, R.id.regist_btn, "请输入验证码");
        type(register, R.id.reg_check, "1234");
        LoginTest.assertRefused(register, R.id.regist_btn, "手机号格式错误");
        type(register, R.id.reg_phone, NEW_PHONE);
        type(register, R.id.reg_pwd, "12345");
        LoginTest.assertRefused(register, R.id.regist_btn, "请输入6-16位长度密码");
        // None of the refusals reached the backend: no code was issued and no provider was
        // created.
        assertNull(backend.smsCode(NEW_PHONE));
        assertNull(backend.provider(NEW_PHONE));
    }
}
