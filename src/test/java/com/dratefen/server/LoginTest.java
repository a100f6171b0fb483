package com.dratefen.server;

import android.app.Activity;

import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.activity.ShangJiaAccountLoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J3 password login. */
public class LoginTest extends AppTestCase {

    @Test
    public void passwordLoginStoresTheLoginAndOpensTheHall() {
        Activity login = start(ShangJiaAccountLoginActivity.class);
        type(login, R.id.login_phone, APPROVED);
        type(login, R.id.login_pwd, "123");
        click(login, R.id.login_btn);
        waitForToast("请输入6到16位密码");

        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        assertNull(MyApplication.getCurrentLoginInfo());

        type(login, R.id.login_pwd, PASSWORD);
        click(login, R.id.login_btn);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        LoginInfo stored = MyApplication.getCurrentLoginInfo();
        assertEquals(APPROVED, stored.name);
        assertEquals(PASSWORD, stored.pwd);
        assertEquals(1, MyApplication.getUserInfo().getJoberVerify());
    }
}
