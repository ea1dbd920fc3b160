/*
 * Restarting StubServer drops the token saved by storeUser, so MeActivity's first request gets a
 * 403. The app then shows the expiry toast, clears the stored user, finishes every open screen and
 * starts login.
 */
package com.hr.oa.activity;

import com.hr.oa.AppHarness;
import com.hr.oa.activity.me.LoginActivity;
import com.hr.oa.activity.me.MeActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.threeti.teamlibrary.utils.SPUtil;

import org.junit.Test;

import oastub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An expired login (403) on any screen. */
public class BaseAppProtocolActivityTest extends AppHarness {

    @Test
    public void requestWithExpiredTokenLogsOut() throws Exception {
        storeUser("13800000005", 1);
        NoticeActivity notice = launch(NoticeActivity.class, null);
        StubServer.stop();
        StubServer.start(); // fresh stand-in: the stored token has expired there
        MeActivity me = launch(MeActivity.class, null);
        assertEquals("登录已过期，请重新登录", toast());
        assertNull(SPUtil.getObjectFromShare("key_userinfo"));
        // NoticeActivity made no request of its own, so its finishing shows the logout reaches
        // screens beyond the one whose request failed.
        assertTrue(notice.isFinishing() && me.isFinishing());
        assertTrue(next() instanceof LoginActivity);
    }
}
