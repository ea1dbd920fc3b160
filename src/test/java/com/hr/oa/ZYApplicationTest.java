/*
 * Drives the app's push handling: each case hands a UMessage to PushAgent and lets queued work run
 * so the app can fetch the message and post notification 103. It then reads the intent stored in
 * that notification's PendingIntent to see which activity a tap would start and which "data" extra
 * it would carry. Message ids come from a search on the stub server, so the app's own fetch finds
 * a real message of the wanted kind. The sign-in case skips the fetch by handing a reply straight
 * to onTaskSuccess.
 */
package com.hr.oa;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hr.oa.activity.notice.BirthListActivity;
import com.hr.oa.activity.notice.NoticeActivity;
import com.hr.oa.activity.notice.NoticeDetailActivity;
import com.hr.oa.activity.notice.SiLingActivity;
import com.hr.oa.activity.tool.RecruitInActivity;
import com.hr.oa.activity.tool.SignInActivity;
import com.hr.oa.model.NoticeListModel;
import com.threeti.teamlibrary.net.BaseModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pushes: the message is fetched and a notification opens the screen its type chooses. */
public class ZYApplicationTest extends AppHarness {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a push through the push service stand-in; returns the posted notification or null. */
    private static Notification push(String title, String type, String id) {
        // Without this, a push that posts nothing would still find the previous notification under
        // id 103.
        manager().cancelAll();
        UMessage m = new UMessage();
        m.title = title;
        // A null type leaves extra unset, which is how the message-centre case sends a push with
        // no extras.
        if (type != null) {
            m.extra = new HashMap<>();
            m.extra.put("type", type);
            m.extra.put("id", id);
        }
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(m);
        // The notification is read only after the looper has run the app's queued work.
        idle();
        return shadowOf(manager()).getNotification(103);
    }

    /** What a tap on the notification starts. */
    private static Intent tap(Notification n) {
        // The saved Intent is read from the PendingIntent, so nothing is started and the call can
        // be repeated.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static void assertOpens(Notification n, Class<?> cls, Object data) {
        assertEquals(cls.getName(), tap(n).getComponent().getClassName());
        assertEquals(data, tap(n).getSerializableExtra("data"));
    }

    /** Id of the first work message of the stand-in whose title holds key. */
    private static String msgId(UserModel u, String key) throws Exception {
        // get(0) throws if no work message title holds key, so a missing seed message fails here
        // rather than in an assertion.
        JsonElement found = post("/msg/searchMsg.json", "token", u.getToken(), "key", key)
                .getAsJsonObject("result").getAsJsonArray("workAsistant").get(0);
        return found.getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void pushPostsNotificationOpeningTheMessage() throws Exception {
        storeUser("13800000001", 1);
        Notification n = push("刘洋提交了请假申请", "1", "101");
        // contentView is a RemoteViews; applying it inflates a real view so the notification's
        // text can be read.
        View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals("刘洋提交了请假申请",
                ((TextView) shown.findViewById(R.id.notification_text)).getText().toString());
        NoticeListModel msg = (NoticeListModel) tap(n).getSerializableExtra("data");
        assertEquals(NoticeDetailActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("101", msg.getId());
        assertEquals("刘洋提交了请假申请", msg.getTitle());
    }

    @Test
    public void typeAndContentTypeChooseTheScreen() throws Exception {
        UserModel u = storeUser("13800000001", 1);
        // The same type "1" leads to three different screens here, so the screen depends on the
        // message fetched by id, not on the push type alone.
        assertOpens(push("内推", "1", "118"), RecruitInActivity.class, "");
        String anniversary = msgId(u, "周年");
        assertOpens(push("司龄", "1", anniversary), SiLingActivity.class, anniversary);
        String birthdays = msgId(u, "寿星");
        assertOpens(push("寿星", "1", birthdays), BirthListActivity.class, birthdays);

        // No stand-in message has type 11 (sign-in reminder): its reply is handed over directly.
        BaseModel reply = new BaseModel();
        // The request code makes onTaskSuccess handle the object as a getMsg reply, as it would
        // after a fetch.
        reply.setRequest_code("/msg/getMsg.json");
        reply.setResult(new Gson().fromJson("{\"id\":\"1\",\"typeId\":\"11\",\"contenttype\":2}",
                NoticeListModel.class));
        ((ZYApplication) RuntimeEnvironment.getApplication()).onTaskSuccess(reply);
        assertOpens(shadowOf(manager()).getNotification(103), SignInActivity.class, "");
    }

    @Test
    public void pushWithoutExtrasOrUserOpensMessageCentre() throws Exception {
        storeUser("13800000001", 1);
        assertOpens(push("通知", null, null), NoticeActivity.class, "");
        // With the stored user cleared, even a push carrying a type and an id opens the message
        // centre.
        SPUtil.saveObjectToShare("key_userinfo", null);
        assertOpens(push("通知", "1", "101"), NoticeActivity.class, "");
    }
}
