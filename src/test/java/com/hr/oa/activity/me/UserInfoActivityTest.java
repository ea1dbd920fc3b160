/*
 * Tests the Me screen and the profile screens it opens, checking what they show against the user
 * saved by storeUser and against the server's copy. Several tests change the stored user through
 * edit and then resume the screen, so it redraws from the new value. The avatar test registers
 * MediaScanner before choosing the camera. The card test reads each share's outcome from the
 * newest notification.
 */
package com.hr.oa.activity.me;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.imageio.ImageIO;

import oastub.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me, the profile with its edits, the avatar and the visiting card. */
public class UserInfoActivityTest extends AppHarness {

    @Test
    public void meShowsUserAndSeniorityAndOpensEachRow() throws Exception {
        // 张伟 joined company 1 on 2016-02-18; 李娜 on 2012-03-05: take the one without an anniversary today.
        boolean feb18 = MonthDay.now().equals(MonthDay.of(2, 18));
        // The user picked here has no joining anniversary today, so the day-count form of the
        // seniority line is the one shown.
        storeUser(feb18 ? "13800000002" : "13800000001", 1);
        LocalDate in = feb18 ? LocalDate.of(2012, 3, 5) : LocalDate.of(2016, 2, 18), today = LocalDate.now();
        // Whole years since joining; for someone 3 years and 40 days in, years is 3 and the
        // expected text names the 4th anniversary and the days left until it.
        int years = (int) ChronoUnit.YEARS.between(in, today);
        MeActivity me = launch(MeActivity.class, null);
        assertEquals(feb18 ? "李娜" : "张伟", text(me, R.id.tv_name));
        assertEquals("星河科技有限公司", text(me, R.id.tv_now_cm));
        assertEquals("今天是你入职的第", text(me, R.id.tv_siling_name));
        // The large number is the total days since joining, not years.
        assertEquals("" + ChronoUnit.DAYS.between(in, today), text(me, R.id.tv_work_year));
        assertEquals("还差" + ChronoUnit.DAYS.between(today, in.plusYears(years + 1)) + "天满" + (years + 1) + "周年啦",
                text(me, R.id.tv_work_day));
        int[] rows = {R.id.ll_user_info, R.id.ll_now_cm, R.id.tv_account_secure, R.id.tv_set_schedule, R.id.tv_set_msg,
                R.id.tv_currency, R.id.tv_about_work, R.id.tv_user_feedback};
        Class<?>[] screens = {UserInfoActivity.class, CompanySelectActivity.class, AccountSecureActivity.class,
                SetScheduleActivity.class, SetMsgActivity.class, CurrencyActivity.class, AboutworkActivity.class,
                FeedBackActivity.class};
        // Each row click is checked through getNextStartedActivity, which hands out started
        // intents in order, so each pass sees only the screen its own click started.
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // a name spelled from a digit still gets its initials badge
        edit("name", "\"3号\"");
        // Me shows the edited stored user only once it is resumed.
        resume(me);
        assertEquals("3号", text(me, R.id.tv_heads));
    }

    @Test
    public void seniorityLineFollowsYearsAndDays() throws Exception {
        storeUser("13800000001", 1);
        MeActivity me = launch(MeActivity.class, null);
        // on an anniversary the years show and the day line hides
        edit("siling", "{\"passYear\":8,\"passDay\":2922,\"leftDay\":365,\"toYear\":9}");
        resume(me);
        assertEquals("今天是你入职的", text(me, R.id.tv_siling_name));
        assertEquals("8", text(me, R.id.tv_work_year));
        assertEquals("周年", text(me, R.id.tv_siling_unit));
        assertEquals(View.GONE, me.findViewById(R.id.tv_work_day).getVisibility());
        // before the entry date: the greeting with the date
        edit("siling", "{\"passYear\":0,\"passDay\":-3,\"leftDay\":368,\"toYear\":1}");
        // entrantDate is epoch milliseconds at local midnight, the form java.sql.Date.valueOf
        // gives, and Me shows it back as year-month-day.
        edit("entrantDate", "" + java.sql.Date.valueOf("2030-05-06").getTime());
        resume(me);
        assertEquals("欢迎来自未来的你,", text(me, R.id.tv_siling_name));
        // A negative passDay blanks the number, and the day line carries the entry date instead.
        assertEquals("", text(me, R.id.tv_work_year));
        assertEquals("你的入职时间是：2030-05-06", text(me, R.id.tv_work_day));
    }

    @Test
    public void profileEditsAreSavedAndShownAgain() throws Exception {
        storeUser("13800000001", 1);
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        // Four fields are joined into one string, so one failing assert shows them all.
        assertEquals("张伟 | 男 | (公历)01-12 | 摩羯座", String.join(" | ", text(info, R.id.tv_name), text(info, R.id.tv_sex),
                text(info, R.id.tv_birth), text(info, R.id.tv_horoscope)));
        assertEquals("伟伟 | 13800000001 | user1@example.com | 10001", String.join(" | ", text(info, R.id.tv_names),
                text(info, R.id.tv_phone), text(info, R.id.tv_mail), text(info, R.id.tv_qq)));

        // item picks an option in the dialog a row opens: item(1) is the second sex option,
        // pick(1, 3, 7) sets the second calendar option with month 3 and day 7, shown as 03-07,
        // and item(2) the third sign.
        click(info, R.id.ll_sex);
        item(1); // 女
        click(info, R.id.ll_birth);
        pick(1, 3, 7); // 农历 03-07
        click(info, R.id.ll_horoscope);
        item(2); // 白羊座
        assertEquals("女 | (农历)03-07 | 白羊座", String.join(" | ", text(info, R.id.tv_sex), text(info, R.id.tv_birth),
                text(info, R.id.tv_horoscope)));

        click(info, R.id.ll_mail);
        Activity mail = next();
        assertEquals("user1@example.com", text(mail, R.id.et_change));
        // An address with nothing after @ is refused with a toast and the edit screen stays open;
        // a full address closes it.
        type(mail, R.id.et_change, "zhang.wei@");
        click(mail, R.id.tv_next);
        assertEquals("请输入正确的邮箱", toast());
        type(mail, R.id.et_change, "zhang.wei@xinghe.example");
        click(mail, R.id.tv_next);
        assertTrue(mail.isFinishing());
        click(info, R.id.ll_qq);
        Activity qq = next();
        // Four digits are refused and five accepted, the only two lengths probed here.
        type(qq, R.id.et_change, "1234");
        click(qq, R.id.tv_next);
        assertEquals("请输入正确的qq", toast());
        type(qq, R.id.et_change, "12345");
        click(qq, R.id.tv_next);
        assertTrue(qq.isFinishing());
        resume(info); // back on the profile, a new sex keeps the new QQ
        click(info, R.id.ll_sex);
        item(1);

        // a fresh login reads it all back from the stand-in
        storeUser("13800000001", 1);
        info = launch(UserInfoActivity.class, null);
        // The QQ survives the sex change made after it, so saving one field did not write the old
        // QQ back.
        assertEquals("女 | (农历)03-07 | 白羊座 | zhang.wei@xinghe.example | 12345", String.join(" | ", text(info, R.id.tv_sex),
                text(info, R.id.tv_birth), text(info, R.id.tv_horoscope), text(info, R.id.tv_mail), text(info, R.id.tv_qq)));
    }

    @Test
    public void cameraShotIsCroppedUploadedAndShownOnMe() throws Exception {
        storeUser("13800000001", 1);
        UserInfoActivity info = launch(UserInfoActivity.class, null);
        // Registers MediaScanner under the "media" authority before the camera is chosen, so the
        // crop flow can resolve the shot's path through call.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        click(info, R.id.ll_head);
        item(0); // 拍照选择
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An 8 by 8 black image is encoded as JPEG, so the crop and the upload get real image
        // bytes; the same bytes are later compared with what StubServer serves.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        byte[] jpeg = bytes.toByteArray();
        // picture hands these bytes to the screen as the camera result and returns the file the
        // camera was asked to write.
        File shot = picture(info, jpeg);
        assertEquals("temp.jpg", shot.getName());
        assertFalse(shot.exists()); // the camera's file goes once cropped
        String url = info.getNowUser().getAvatar();
        // The avatar points into StubServer's upload area and serves exactly the bytes written
        // above.
        assertTrue(url, url.startsWith(StubServer.base() + "/upload/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
        storeUser("13800000001", 1);
        MeActivity me = launch(MeActivity.class, null);
        assertEquals(url, me.getNowUser().getAvatar());
        // Polls at most 50 times, 100 ms apart, about five seconds, and stops as soon as the photo
        // view is visible.
        for (int i = 0; i < 50 && me.findViewById(R.id.im_head).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100); // the image loader fetches on its own threads
            idle();
        }
        assertEquals(View.GONE, me.findViewById(R.id.tv_heads).getVisibility()); // the photo replaced the initials
    }

    @Test
    public void cardPageLoadsAndSharesToWechatAndQq() throws Exception {
        UserModel u = storeUser("13800000001", 1);
        MyCardActivity card = launch(MyCardActivity.class, null);
        WebView web = (WebView) card.findViewById(R.id.web_view);
        // The card page loads the stored user's visitingCardUrl into the WebView.
        assertEquals(u.getVisitingCardUrl(), shadowOf(web).getLastLoadedUrl());
        // Each share taps the right title button, picks a target by its label, and is judged by
        // the ticker text of the newest notification.
        click(card, R.id.tv_right);
        press("微信");
        assertEquals("分享成功", lastNotice());
        click(card, R.id.tv_right);
        press("QQ");
        assertEquals("分享成功", lastNotice());
        // without a card link there is nothing to share
        edit("visitingCardUrl", "\"\"");
        click(card, R.id.tv_right);
        press("微信");
        // With an empty card link the same share reports failure instead.
        assertEquals("分享失败", lastNotice());
    }

    // ---- helpers ----

    /** The phone's media scanner, which this platform asks about a camera's file: it keeps the file's address. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call by turning arg, taken as a file path, into a file Uri under
         * EXTRA_STREAM; method and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The other provider operations do nothing: no rows, no type, no insert, zero rows
         * changed.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Changes one field of the stored user, as if the server had sent it. */
    private static void edit(String key, String json) {
        // Round-trips the stored user through a Gson tree, so one key can change while UserModel's
        // other fields keep their values; json must be a JSON literal, which is why strings are
        // passed with their quotes. With no stored user the tree is JsonNull and getAsJsonObject
        // throws.
        Gson g = new Gson();
        JsonObject o = g.toJsonTree(SPUtil.getObjectFromShare("key_userinfo")).getAsJsonObject();
        // add replaces any value already under key.
        o.add(key, g.fromJson(json, com.google.gson.JsonElement.class));
        SPUtil.saveObjectToShare("key_userinfo", g.fromJson(o, UserModel.class));
    }

    /**
     * Returns the ticker text of the most recently posted notification, or null when none was
     * posted; a notification without ticker text gives the string "null".
     */
    private static String lastNotice() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).tickerText);
    }
}
