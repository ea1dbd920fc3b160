/*
 * Drives the forgotten-password screen, reached from the login screen's link, against StubServer.
 * A test asks for a code, reads the issued code back from StubServer, and submits the reset form.
 * It then proves the outcome by logging in with the old and the new password. The phone is typed
 * before the code button is pressed, and fill types all four fields before pressing next.
 */
package com.hr.oa.activity.me;

import android.app.Activity;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.hr.oa.activity.notice.NoticeActivity;

import org.junit.After;
import org.junit.Test;

import oastub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Resetting a forgotten password with a code the stand-in issues. */
public class ForgetPSWDActivityTest extends AppHarness {

    private static final String MOBILE = "13800000003";

    @After
    public void stopCountdown() {
        // onDestroy stops the code button's countdown timer.
        opened.forEach(c -> c.destroy());
    }

    /**
     * Starts from a fresh login screen and taps its forgot-password link; next() then gives back
     * the screen that tap started.
     */
    private Activity open() throws Exception {
        click(launch(LoginActivity.class, null), R.id.tv_forget_pswd);
        return next();
    }

    private static void fill(Activity a, String mobile, String code, String pswd, String again) {
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_code, code);
        type(a, R.id.et_new_pswd, pswd);
        type(a, R.id.et_pswd, again);
        click(a, R.id.tv_next);
    }

    /**
     * Returns the toast left by a login attempt, so a refused password can be compared as text; on
     * success the caller checks next() instead.
     */
    private String login(String password) {
        LoginActivity a = launch(LoginActivity.class, null);
        type(a, R.id.et_phone, MOBILE);
        type(a, R.id.et_pswd, password);
        click(a, R.id.tv_login);
        return toast();
    }

    @Test
    public void codeAndNewPasswordReplaceTheOldOne() throws Exception {
        Activity a = open();
        type(a, R.id.et_phone, MOBILE);
        click(a, R.id.tv_getcode);
        assertEquals("验证码已发送", toast());
        // The code is read from StubServer for this phone after the send, so the reset uses the
        // code just issued.
        fill(a, MOBILE, StubServer.lastCode(MOBILE), "abc123", "abc123");
        assertEquals("密码重置成功", toast());
        assertTrue(a.isFinishing());

        // The old password now fails and the new one reaches the notice screen, so the change
        // reached the server and not just the form.
        assertEquals("密码错误", login("123456"));
        login("abc123");
        assertTrue(next() instanceof NoticeActivity);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Activity a = open();
        type(a, R.id.et_phone, MOBILE);
        click(a, R.id.tv_getcode);
        fill(a, MOBILE, "1", "abc123", "abc123");
        assertEquals("验证码错误", toast());
        // A refused code keeps the screen open and leaves the password as it was, so the new
        // password still fails at login.
        assertFalse(a.isFinishing());
        assertEquals("密码错误", login("abc123"));
    }

    @Test
    public void inputIsCheckedBeforeSending() throws Exception {
        Activity a = open();
        type(a, R.id.et_phone, "1380000000");
        click(a, R.id.tv_getcode);
        assertEquals("请输入正确的手机号", toast());
        // A phone one digit short is refused before any request: StubServer has issued no code for
        // it.
        assertNull(StubServer.lastCode("1380000000"));
        // Each fill below breaks just one field and keeps the others valid, so each toast pins one
        // check: empty code, short phone, an all-digit password, then two passwords that differ.
        fill(a, MOBILE, "", "abc123", "abc123");
        assertEquals("请输入验证码", toast());
        fill(a, "1380000000", "123456", "abc123", "abc123");
        assertEquals("请输入正确的手机号", toast());
        fill(a, MOBILE, "123456", "123456", "123456");
        assertEquals("请输入6-20位包含数字字母的密码", toast());
        fill(a, MOBILE, "123456", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(a.isFinishing());
    }
}
