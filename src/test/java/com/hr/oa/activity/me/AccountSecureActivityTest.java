/*
 * Logout first removes the push alias and only then clears the stored user. While PushAgent is
 * offline the removal fails: the failure toast shows, the user stays stored and the screen stays
 * open. A second tap once online removes alias "41", clears the user, finishes both screens and
 * opens login.
 */
package com.hr.oa.activity.me;

import android.app.Activity;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging out from Me → account and security. */
public class AccountSecureActivityTest extends AppHarness {

    @Test
    public void logoutClearsUserAliasAndBackStack() throws Exception {
        UserModel u = storeUser("13800000004", 1);
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        push.addAlias("41", "klwork"); // as the login did
        MeActivity me = launch(MeActivity.class, null);
        click(me, R.id.tv_account_secure);
        Activity secure = next();
        assertEquals(u.getMobile(), text(secure, R.id.tv_phone));
        push.setOffline(true); // the alias can't be removed: the user is told and stays logged in
        click(secure, R.id.tv_logout);
        assertEquals("退出登录失败", toast());
        assertNotNull(SPUtil.getObjectFromShare("key_userinfo"));
        assertFalse(secure.isFinishing());
        push.setOffline(false);
        click(secure, R.id.tv_logout);
        // The alias set up before launch must be gone from type klwork after a successful logout.
        assertFalse(push.getAliases("klwork").contains("41"));
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        // MeActivity sits below the security screen; both finishing shows that logout clears the
        // whole back stack.
        assertTrue(me.isFinishing() && secure.isFinishing());
        assertTrue(next() instanceof LoginActivity);
    }
}
