/*
 * Drives the 账号与安全 flows against the stub server and checks each outcome by logging in directly
 * through /login/passLogin.json. A password change takes one screen. A mobile change takes three
 * screens started in turn (current password, new number, then the SMS code read from
 * StubServer.lastCode) and ends in a logout. Failure cases open single steps directly and check
 * the toast and that no next screen starts. Screens with a resend countdown are destroyed at the
 * end so the countdown stops.
 */
package com.hr.oa.activity.me;

import android.app.Activity;

import com.hr.oa.AppHarness;
import com.hr.oa.R;

import org.junit.Test;

import oastub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Changing the password and the mobile from 账号与安全. */
public class ChangeAccountTest extends AppHarness {

    @Test
    public void newPasswordLogsIn() throws Exception {
        storeUser("13800000003", 1);
        Activity pswd = open(R.id.tv_change_pswd);
        assertTrue(pswd instanceof ChangePSWDActivity);
        // The new password has spaces around it; the later login with "abc123" shows they are
        // trimmed before it is matched with the confirmation.
        password(pswd, "123456", " abc123 ", "abc123");
        assertEquals("密码修改成功", toast());
        assertTrue(pswd.isFinishing());
        assertEquals(200, post("/login/passLogin.json", "mobile", "13800000003", "password", "abc123").get("code").getAsInt());
        // The old password no longer works, so the server holds only the new one.
        assertEquals("密码错误", post("/login/passLogin.json", "mobile", "13800000003", "password", "123456").get("msg").getAsString());
    }

    @Test
    public void passwordChangeIsRefusedUntilFieldsAndOldPasswordAreRight() throws Exception {
        storeUser("13800000003", 1);
        Activity pswd = open(R.id.tv_change_pswd);
        // A current password of one space counts as empty.
        password(pswd, " ", "abc123", "abc123");
        assertEquals("请输入密码", toast());
        // 6-20 characters with both digits and letters
        password(pswd, "123456", "abcdef", "abcdef");
        assertEquals("请输入6-20位包含数字字母的密码", toast());
        password(pswd, "123456", "abc123", "abc124");
        assertEquals("两次输入的密码不一致", toast());
        // These fields pass the local checks, so this refusal comes from the server's check of the
        // current password.
        password(pswd, "654321", "abc123", "abc123");
        assertEquals("原密码错误", toast());
        assertFalse(pswd.isFinishing());
        // None of the refused attempts changed the password.
        assertEquals(200, post("/login/passLogin.json", "mobile", "13800000003", "password", "123456").get("code").getAsInt());
    }

    @Test
    public void newMobileLogsInAfterPasswordAndCode() throws Exception {
        storeUser("13800000004", 1);
        Activity phone = open(R.id.ll_phone);
        assertEquals("13800000004", text(phone, R.id.tv_phone));
        click(phone, R.id.tv_next);
        Activity one = next();
        type(one, R.id.et_now_pswd, "123456");
        click(one, R.id.tv_next);
        Activity two = next();
        assertEquals("当前手机号：13800000004", text(two, R.id.tv_now_phone));
        type(two, R.id.et_phone, "13900000004");
        click(two, R.id.tv_next);
        Activity three = next();
        assertEquals("验证码已发送至13900000004", text(three, R.id.tv_phone));
        // lastCode reads the code the stub server sent to that number.
        type(three, R.id.et_code, StubServer.lastCode("13900000004"));
        click(three, R.id.tv_next);
        assertEquals("修改成功", toast());
        // After the change the screen no longer finds a current user, so the user must log in
        // again.
        assertNull(((ChangePhoneThActivity) three).getNowUser());
        assertTrue(three.isFinishing() && phone.isFinishing());
        assertTrue(next() instanceof LoginActivity);
        opened.get(opened.size() - 2).destroy(); // stops the resend countdown
        assertEquals(200, post("/login/passLogin.json", "mobile", "13900000004", "password", "123456").get("code").getAsInt());
        // The old mobile is no longer registered, so the number was replaced rather than a second
        // one added.
        assertEquals("该手机号未注册", post("/login/passLogin.json", "mobile", "13800000004", "password", "123456").get("msg").getAsString());
    }

    @Test
    public void mobileChangeStopsAtWrongPasswordNumberOrCode() throws Exception {
        storeUser("13800000004", 1);
        // Each step is launched on its own here, so no earlier step's screen is open.
        Activity one = launch(ChangePhoneOneActivity.class, null);
        type(one, R.id.et_now_pswd, "12345");
        click(one, R.id.tv_next);
        assertEquals("密码错误", toast());
        assertNull(next());
        Activity two = launch(ChangePhoneTActivity.class, null);
        // This number fails the format check; 13800000005 below passes it but already belongs to
        // another user.
        type(two, R.id.et_phone, "12900000004");
        click(two, R.id.tv_next);
        assertEquals("手机号格式不正确", toast());
        type(two, R.id.et_phone, "13800000005");
        click(two, R.id.tv_next);
        assertEquals("该手机号已被使用", toast());
        assertNull(next());
        // The third step takes the new mobile as its launch data.
        Activity three = launch(ChangePhoneThActivity.class, "13900000004");
        click(three, R.id.tv_re_send_button); // shown once the countdown is over
        click(three, R.id.tv_re_send_button); // tapped twice: each reply restarts the one countdown
        assertEquals("验证码已发送", toast());
        Thread.sleep(2500); // one countdown ticks 3 times in that while (4 at most), two tick 6 times
        idle();
        String left = text(three, R.id.tv_re_send_time).replaceAll("\\D", "");
        assertTrue(left, Integer.parseInt(left) >= 46);
        String code = StubServer.lastCode("13900000004");
        // Picks whichever of two fixed codes differs from the real one, so the entered code is
        // always wrong.
        type(three, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(three, R.id.tv_next);
        assertEquals("验证码错误", toast());
        // A failed code leaves the stored mobile unchanged.
        assertEquals("13800000004", ((ChangePhoneThActivity) three).getNowUser().getMobile());
        // Destroys this step's screen so its countdown stops before the next test.
        opened.get(opened.size() - 1).destroy();
    }

    /** Opens 账号与安全 and follows one of its rows. */
    private Activity open(int row) throws Exception {
        Activity secure = launch(AccountSecureActivity.class, null);
        click(secure, row);
        return next();
    }

    /**
     * All three fields are set before each submit, so each call replaces what the previous call
     * typed.
     */
    private static void password(Activity a, String now, String fresh, String again) {
        type(a, R.id.et_now_pswd, now);
        type(a, R.id.et_new_pswd, fresh);
        type(a, R.id.et_com_pswd, again);
        click(a, R.id.tv_next);
    }
}
