/*
 * Follows SplashActivity past its wait for three kinds of start: no stored user, a stored user
 * whose refresh and push alias succeed, and a stored user whose alias or token fails. Each failure
 * finishes the splash and opens login, and an unknown token also clears the stored user.
 */
package com.hr.oa.activity;

import com.hr.oa.AppHarness;
import com.hr.oa.activity.me.LoginActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.umeng.message.PushAgent;

import oastub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppHarness {

    @Test
    public void withoutStoredUserLeadsToLogin() throws Exception {
        launch(SplashActivity.class, null);
        // 3100 ms moves the clock just past the splash's 3-second wait, so the next screen has
        // been started.
        pass(3100);
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void storedUserIsRefreshedAliasedAndSeesMessageCentre() throws Exception {
        UserModel u = storeUser("13800000002", 1);
        SplashActivity splash = launch(SplashActivity.class, null);
        pass(3100);
        assertTrue(next() instanceof NoticeActivity);
        // The user the splash holds carries the stored token, so the refresh kept the same login.
        assertEquals(u.getToken(), splash.getNowUser().getToken());
        // The alias joins userId and companyId as text under type klwork; for example, userId 4
        // and companyId 1 give "41".
        assertTrue(PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAliases("klwork")
                .contains(u.getUserId() + "" + u.getCompanyId()));
    }

    @Test
    public void storedUserWhoseAliasFailsLeadsToLogin() throws Exception {
        storeUser("13800000002", 1);
        // An offline PushAgent makes setting the alias fail, which sends this user to login even
        // though the token is valid.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).setOffline(true);
        SplashActivity splash = launch(SplashActivity.class, null);
        pass(3100);
        assertTrue(splash.isFinishing());
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void storedUserWithUnknownTokenLeadsToLogin() throws Exception {
        storeUser("13800000002", 1);
        StubServer.stop();
        StubServer.start(); // fresh stand-in: the stored token is unknown there
        SplashActivity splash = launch(SplashActivity.class, null);
        pass(3100);
        assertEquals("登录已过期，请重新登录", toast());
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        assertTrue(splash.isFinishing());
        assertTrue(next() instanceof LoginActivity);
    }
}
