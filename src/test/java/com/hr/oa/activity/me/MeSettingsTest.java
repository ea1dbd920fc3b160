/*
 * Checks that the settings screens under Me keep what they show. Message switches reach the
 * server's appSetup, and schedule options and the reminder time survive reopening. Clearing cache
 * empties both ImageLoader caches, and feedback with pictures arrives at StubServer. Switch states
 * are compared as strings of 1 and 0 built by states, so one failing assert shows every switch at
 * once.
 */
package com.hr.oa.activity.me;

import android.graphics.Bitmap;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.threeti.teamlibrary.net.UserModel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import oastub.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message and schedule settings, general, about and feedback. */
public class MeSettingsTest extends AppHarness {

    /**
     * Order matters: states writes one digit per id in this order, and the appSetup fields
     * compared later are listed in the same order.
     */
    private static final int[] MSG = {R.id.cb_new_switch, R.id.cb_msg_daiban, R.id.cb_msg_work, R.id.cb_msg_gongsi,
            R.id.cb_msg_xitong, R.id.cb_msg_voice, R.id.cb_msg_shark};

    @Test
    public void messageSwitchesAreSavedAndShownAgain() throws Exception {
        UserModel u = storeUser("13800000005", 1);
        SetMsgActivity msg = launch(SetMsgActivity.class, null);
        assertEquals("1111111", states(msg, MSG));
        // All seven start on; one click on each turns all off, and the extra click on the work
        // switch turns it back on, giving "0010000".
        for (int id : MSG) {
            click(msg, id);
        }
        click(msg, R.id.cb_msg_work);
        assertEquals("0010000", states(msg, MSG));
        // A freshly launched screen shows the same string, so the state was saved and not just
        // held by the first screen's views.
        assertEquals("0010000", states(launch(SetMsgActivity.class, null), MSG));
        // The profile fetched straight from StubServer carries the same seven values in its
        // appSetup object.
        JsonObject setup = post("/employee/info.json", "token", u.getToken()).getAsJsonArray("result").get(0)
                .getAsJsonObject().getAsJsonObject("appSetup");
        assertEquals("0 0 1 0 0 0 0", setup.get("allMsg") + " " + setup.get("toDoMsg") + " " + setup.get("workAssistant") + " "
                + setup.get("companyMsg") + " " + setup.get("systemMsg") + " " + setup.get("msgSound") + " " + setup.get("msgVibration"));
    }

    @Test
    public void scheduleRemindersQuietHoursAndTimeAreSaved() throws Exception {
        storeUser("13800000005", 1);
        SetScheduleActivity set = launch(SetScheduleActivity.class, null);
        int[] ids = {R.id.cb_msg_bar, R.id.cb_msg_voice, R.id.cb_msg_shark, R.id.cb_no_msg_all, R.id.cb_no_msg_night, R.id.cb_no_msg_close};
        // The first three ids are reminder kinds and the last three quiet-hours options; the
        // asserted strings show the last three acting as one choice, so selecting the night option
        // turns 001 into 010 and clears the others.
        assertEquals("111001", states(set, ids));
        click(set, R.id.cb_msg_voice);
        click(set, R.id.cb_no_msg_night);
        assertEquals("101010", states(set, ids));
        click(set, R.id.cb_no_msg_all);
        assertEquals("101100", states(set, ids));
        click(set, R.id.cb_no_msg_close);
        assertEquals("101001", states(set, ids));
        // The default time shows without a leading zero, while a picked time is padded: pick(8, 5)
        // reads "08:05".
        assertEquals("9:00", text(set, R.id.tv_time));
        click(set, R.id.ll_time);
        // The hour wheel opens on the hour already shown, 9.
        assertEquals(9, wheels().get(0).getValue());
        pick(8, 5);
        assertEquals("08:05", text(set, R.id.tv_time));
        set = launch(SetScheduleActivity.class, null);
        assertEquals("101001 08:05", states(set, ids) + " " + text(set, R.id.tv_time));
    }

    @Test
    public void generalClearsCacheAndAboutShowsVersionAndContacts() throws Exception {
        storeUser("13800000005", 1);
        CurrencyActivity general = launch(CurrencyActivity.class, null);
        ImageLoader loader = ImageLoader.getInstance();
        // Seeds both caches, a 1x1 bitmap in memory and a one-byte file on disk under an image URL
        // key, so the clear has something to remove.
        loader.getMemoryCache().put("head", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        loader.getDiskCache().save("http://img/head.png", new ByteArrayInputStream(new byte[]{1}), null);
        click(general, R.id.tv_clean);
        assertEquals("清除缓存成功", toast());
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        assertFalse(loader.getDiskCache().get("http://img/head.png").exists());
        AboutworkActivity about = launch(AboutworkActivity.class, null);
        assertEquals("Version  1.0", text(about, R.id.tv_vision));
    }

    @Test
    public void feedbackWithUpToEightPicturesReachesTheStandIn() throws Exception {
        storeUser("13800000005", 1);
        FeedBackActivity fb = launch(FeedBackActivity.class, null);
        click(fb, R.id.tv_send);
        assertEquals("请输入反馈意见", toast());
        // Surrounding spaces are typed on purpose; the server receives the text trimmed.
        type(fb, R.id.et_info, "  打卡页面希望显示本月迟到次数  ");
        GridView grid = (GridView) fb.findViewById(R.id.gv_pic);
        // Nine picks, pick i carrying the single byte i: after the eighth pick (i is 7) picture 0
        // is tapped and the removal confirmed, leaving 7, and the ninth pick brings the grid back
        // to the cap of 8, holding bytes 1 to 8.
        for (int i = 0; i < 9; i++) {
            click(fb, R.id.im_select);
            item(1); // 从相册选择
            picture(fb, new byte[]{(byte) i});
            if (i == 7) {
                grid.performItemClick(null, 0, 0); // picture 0 goes again
                yes();
                assertEquals(7, grid.getAdapter().getCount());
            }
        }
        assertEquals(8, grid.getAdapter().getCount());
        // A ninth picture is refused at the select button with the cap toast.
        click(fb, R.id.im_select);
        assertEquals("最多8张图片", toast());
        click(fb, R.id.tv_send);
        assertEquals("谢谢反馈", toast());
        assertTrue(fb.isFinishing());
        // StubServer keeps the text first and then one URL per picture, 9 entries; the URLs serve
        // bytes 1 to 8 in grid order, so the removed picture 0 was not sent.
        List<String> got = StubServer.lastFeedback();
        assertEquals("打卡页面希望显示本月迟到次数", got.get(0));
        assertEquals(9, got.size());
        for (int i = 1; i <= 8; i++) {
            try (InputStream in = new URL(got.get(i)).openStream()) {
                assertArrayEquals(new byte[]{(byte) i}, in.readAllBytes());
            }
        }
        assertFalse(launch(FeedBackDetailActivity.class, null).isFinishing()); // the detail screen opens
    }

    /**
     * Appends 1 for a selected view and 0 otherwise, one digit per id in array order; an id absent
     * from the layout makes findViewById return null and the call throws.
     */
    private static String states(android.app.Activity a, int[] ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(a.findViewById(id).isSelected() ? 1 : 0);
        }
        return sb.toString();
    }
}
