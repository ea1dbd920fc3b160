/*
 * Sends the push action through the Robolectric application, with a notify extra. idle delivers
 * the broadcast before the log under tag "jjj" is searched for the onMessage line that carries
 * that extra.
 */
package com.hr.oa.receiver;

import android.content.Intent;

import com.hr.oa.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** The push broadcast reaches the receiver the manifest registers for it. */
public class MyReceiverTest extends AppHarness {

    @Test
    public void pushBroadcastIsReceived() {
        Intent push = new Intent("org.agoo.android.intent.action.RECEIVE");
        push.putExtra("notify", "新消息");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        assertTrue(ShadowLog.getLogsForTag("jjj").stream()
                .anyMatch(l -> l.msg.equals("onMessage():[新消息]")));
    }
}
