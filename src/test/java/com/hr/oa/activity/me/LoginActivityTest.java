/*
 * Covers login against StubServer and what a success leaves behind: the user object saved under
 * key_userinfo, a push alias registered with PushAgent, and the remembered phone. A phone tied to
 * two companies goes through CompanySelectActivity before anything is stored. The same chooser,
 * reached from MeActivity, replaces the stored user without opening another screen.
 */
package com.hr.oa.activity.me;

import android.app.Activity;
import android.view.View;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.hr.oa.activity.notice.NoticeActivity;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in, picking the company at login, and switching it later from Me. */
public class LoginActivityTest extends AppHarness {

    /**
     * Types into a fresh login screen and taps login, returning that screen so a test can check
     * whether it finished.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity a = launch(LoginActivity.class, null);
        type(a, R.id.et_phone, mobile);
        type(a, R.id.et_pswd, password);
        click(a, R.id.tv_login);
        return a;
    }

    /**
     * Reads back the user object a login saves; null means nothing was stored.
     */
    private static UserModel stored() {
        return (UserModel) SPUtil.getObjectFromShare("key_userinfo");
    }

    /**
     * Aliases registered under the "klwork" type; the first test expects "21" for stored user id 2
     * in company 1, the user id followed by the company id.
     */
    private static Set<String> aliases() {
        return PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAliases("klwork");
    }

    @Test
    public void employeeOfOneCompanyLogsInAndIsRemembered() throws Exception {
        LoginActivity a = login("13800000002", "123456");
        assertTrue(next() instanceof NoticeActivity);
        assertTrue(a.isFinishing());
        assertEquals(2, stored().getUserId());
        assertEquals(1, stored().getCompanyId());
        assertTrue(aliases().contains("21"));
        // A new login screen prefills the phone of the last successful login.
        assertEquals("13800000002", text(launch(LoginActivity.class, null), R.id.et_phone));
    }

    @Test
    public void employeeOfTwoCompaniesPicksOne() throws Exception {
        login("13800000001", "123456");
        Activity select = next();
        assertTrue(select instanceof CompanySelectActivity);
        // Nothing is stored while the chooser is open; the user is saved only once a company row
        // is tapped.
        assertNull(stored());
        String shown = screenText(select);
        assertTrue(shown, shown.contains("星河科技有限公司") && shown.contains("云帆贸易有限公司"));
        // Back is hidden on the chooser shown at login, so the only way on is picking a company.
        assertEquals(View.GONE, select.findViewById(R.id.title_left).getVisibility());
        tapRow(select, row(select, "云帆贸易有限公司"));
        assertEquals(2, stored().getCompanyId());
        assertTrue(aliases().contains("12"));
        assertTrue(next() instanceof NoticeActivity);
    }

    @Test
    public void refusedLoginsStoreNothing() throws Exception {
        login("1380000000", "123456");
        assertEquals("请输入正确的手机号", toast());
        login("13800000002", "");
        assertEquals("请输入密码", toast());
        login("13800000002", "654321");
        assertEquals("密码错误", toast());
        assertNull(stored());
        // None of the three refusals saves the user, the last phone or an alias, and none opens
        // another screen.
        assertEquals("", SPUtil.getString("key_LAST_PHONE"));
        assertTrue(aliases().isEmpty());
        assertNull(next());
    }

    @Test
    public void switchingCompanyFromMeReplacesStoredUser() throws Exception {
        storeUser("13800000001", 1);
        MeActivity me = launch(MeActivity.class, null);
        click(me, R.id.ll_now_cm);
        Activity select = next();
        // Reached from Me, the chooser shows back, and after a row is tapped it finishes instead
        // of opening the notice screen.
        assertEquals(View.VISIBLE, select.findViewById(R.id.title_left).getVisibility());
        tapRow(select, row(select, "云帆贸易有限公司"));
        assertTrue(select.isFinishing());
        assertEquals(2, stored().getCompanyId());
        assertTrue(aliases().contains("12"));
        assertNull(next());
        // Me shows the new company after it is resumed.
        resume(me);
        assertEquals("云帆贸易有限公司", text(me, R.id.tv_now_cm));
    }
}
