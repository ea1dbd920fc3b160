/*
 * Tests the schedule calendar screen. They cover the marks it draws under days, the day list below
 * it, month paging, the detail, edit and delete flows, the month-by-month list mode, and import
 * from the phone's calendar. Each test starts from calendar() or storeUser and may add schedules
 * through schedule(). It then calls resume so the screen reloads, and reads results from drawing
 * history (marks, tapDay), list rows (listText) or toasts. The user's data already holds a weekly
 * meeting on today's weekday at 10:00 to 11:00, which several assertions look for.
 */
package com.hr.oa.activity.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.hr.oa.R;
import com.hr.oa.activity.me.SetScheduleActivity;
import com.hr.oa.utils.SysCalendarUtil;
import com.hr.oa.widgets.RiLiView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Set;

import static java.util.Calendar.*;
import static org.junit.Assert.*;

public class ScheduleActivityTest extends ScheduleHarness {

    /**
     * Text of the day list under the calendar. Each row's texts are joined by " | " and each row
     * ends with a newline.
     */
    static String day(Activity a) {
        return listText(a.findViewById(R.id.lv_normal));
    }

    @Test
    public void calendarMarksDaysListsThemAndChangesMonth() throws Exception {
        ScheduleActivity a = calendar();
        RiLiView r = a.findViewById(R.id.rili);
        // week and later start as the first day, at midnight, of next month and of the month three
        // ahead.
        Calendar now = getInstance(), week = day(1, 1, 0, 0), later = day(3, 1, 0, 0);
        assertTrue(marks(r).contains(now.get(DAY_OF_MONTH)));
        assertTrue(day(a).contains("项目周会"));

        // The loop below moves week forward to next month's first day on today's weekday. For
        // example, if today is a Wednesday and next month starts on a Monday, week becomes the
        // 3rd.
        nextMonth(r); // the weekly meeting marks every week of it
        while (week.get(DAY_OF_WEEK) != now.get(DAY_OF_WEEK)) week.add(DATE, 1);
        assertEquals(month(week), text(a, R.id.tv_left));
        assertTrue(marks(r).contains(week.get(DAY_OF_MONTH)));
        tapDay(r, week.get(DAY_OF_MONTH));
        assertTrue(day(a).contains("10:00 | 11:00 | 项目周会"));

        // Tapping the month label opens a year-month picker, so pick() gets a year and a 1-based
        // month.
        click(a, R.id.tv_left);
        pick(later.get(YEAR), later.get(MONTH) + 1);
        assertEquals(month(later), text(a, R.id.tv_left));
        while (later.get(DAY_OF_WEEK) != now.get(DAY_OF_WEEK)) later.add(DATE, 1);
        // later has been moved the same way to the first day with today's weekday in the month
        // three ahead.
        assertTrue(marks(r).contains(later.get(DAY_OF_MONTH)));

        click(a, R.id.tv_today);
        assertEquals(month(now), text(a, R.id.tv_left));
        // Added after the screen loaded; the day-15 mark only appears once the previous month is
        // loaded again.
        schedule("月度总结", day(-1, 15, 9, 0), day(-1, 15, 10, 0));
        click(a, R.id.im_hide_schedule); // hides the marks of days gone by only
        // Today is not past, so its mark stays while hiding is on.
        assertTrue(marks(r).contains(now.get(DAY_OF_MONTH)));
        click(a, R.id.tv_left);
        pick(day(-1, 1, 0, 0).get(YEAR), day(-1, 1, 0, 0).get(MONTH) + 1);
        // With hiding on, the whole previous month shows no marks.
        assertEquals(Set.of(), marks(r));
        click(a, R.id.im_hide_schedule);
        assertTrue(marks(r).contains(15));
    }

    @Test
    public void monthAndDayQueriesCoverEachDayOfASpan() throws Exception {
        ScheduleActivity a = calendar();
        schedule("出差", day(1, 10, 14, 0), day(1, 12, 11, 0));
        RiLiView r = a.findViewById(R.id.rili);
        nextMonth(r);
        for (int d = 10; d <= 12; d++) assertTrue(marks(r).contains(d));
        tapDay(r, 10);
        assertTrue(day(a).contains("14:00 | 跨天 | 出差"));
        tapDay(r, 11);
        assertTrue(day(a).contains("全天 | 出差"));
        tapDay(r, 12);
        assertTrue(day(a).contains("跨天 | 11:00 | 出差"));
    }

    @Test
    public void detailShowsTheScheduleAndEditSavesIt() throws Exception {
        ScheduleActivity a = calendar();
        // swipe_front is the front layer of a swipeable row; clicking it opens the detail screen
        // for row 0, the weekly meeting.
        row(a.findViewById(R.id.lv_normal), 0).findViewById(R.id.swipe_front).performClick();
        Activity detail = next();
        // Each expected text is also the failure message, so a miss names the missing field.
        for (String s : new String[]{"项目周会", "10:00-11:00", "3楼会议室", "带上周报", "李娜,刘洋", "提前10分钟提醒", "每周"}) {
            assertTrue(s, screenText(detail).contains(s));
        }
        click(detail, R.id.tv_right);
        Activity edit = next();
        assertEquals("带上周报", text(edit, R.id.et_remark));
        assertEquals("李娜,刘洋", text(edit, R.id.tv_share_p));
        type(edit, R.id.et_title, "项目周会（改）");
        click(edit, R.id.tv_advance);
        remind(edit, 7); // 不提醒
        click(edit, R.id.tv_right);
        assertEquals("编辑成功", toast());
        resume(detail);
        assertTrue(screenText(detail).contains("项目周会（改）"));
        // Editing the title and reminder keeps the time range and leaves tv_date empty.
        assertEquals("10:00-11:00", text(detail, R.id.tv_time));
        assertEquals("", text(detail, R.id.tv_date));

        resume(a); // edit from a swiped row
        // The row's tv_edit button goes straight to the edit screen, which already shows the
        // changed title.
        tap(a.findViewById(R.id.lv_normal), 0, R.id.tv_edit);
        assertEquals("项目周会（改）", text(next(), R.id.et_title));
    }

    @Test
    public void deleteFromDetailOrBySwipe() throws Exception {
        ScheduleActivity a = calendar();
        // Today at 23:00 with the current minute. Begin and end are the same instant, and it lists
        // after the 10:00 meeting, which stays at row 0 for the first deletion.
        Calendar late = getInstance();
        late.set(HOUR_OF_DAY, 23);
        schedule("面试", late, late);
        resume(a);
        ListView lv = a.findViewById(R.id.lv_normal);
        row(lv, 0).findViewById(R.id.swipe_front).performClick();
        Activity detail = next();
        click(detail, R.id.tv_delete);
        assertEquals("删除成功", toast());
        assertTrue(detail.isFinishing());
        resume(a);
        assertFalse(day(a).contains("项目周会"));

        View row = row(lv, 0);
        // Drags along the row's vertical middle from 90% to 10% of the list width. pass(300) lets
        // the swipe settle, after which the front layer sits shifted left and exposes tv_delete.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(lv, lv.getWidth() * 0.9f, y, lv.getWidth() * 0.1f, y);
        pass(300);
        assertTrue(row.findViewById(R.id.swipe_front).getTranslationX() < 0);
        row.findViewById(R.id.tv_delete).performClick();
        // Runs the pending work of the delete so its toast and the reload are done before the
        // checks.
        idle();
        assertEquals("删除成功", toast());
        // Both of today's schedules are now gone, so the list is empty and today loses its mark.
        assertEquals("", day(a));
        assertFalse(marks(a.findViewById(R.id.rili)).contains(late.get(DAY_OF_MONTH)));
    }

    @Test
    public void listModeGoesMonthByMonth() throws Exception {
        ScheduleActivity a = calendar();
        schedule("月度总结", day(-1, 15, 9, 0), day(-1, 15, 10, 0));
        // List mode groups schedules under month headers. pull(a, false) loads the month before
        // the ones shown and pull(a, true) the month after.
        click(a, R.id.im_list);
        ListView lv = a.findViewById(R.id.lv_common);
        assertTrue(listText(lv).contains(month(day(0, 1, 0, 0))));
        assertTrue(listText(lv).contains("项目周会"));
        pull(a, false);
        assertTrue(listText(lv).contains("月度总结"));
        pull(a, false);
        // Two months back there are no schedules, so that month's header carries the empty-month
        // text.
        assertTrue(listText(lv).contains(month(day(-2, 1, 0, 0)) + " | 该月没有日程"));
        pull(a, true);
        assertTrue(listText(lv).contains(month(day(1, 1, 0, 0))));
    }

    /** A phone calendar with a timed and an all-day event today. */
    public static class PhoneCalendar extends ContentProvider {
        /**
         * 15:00 today in milliseconds, fixed when the class loads.
         */
        static final long AT = day(0, getInstance().get(DAY_OF_MONTH), 15, 0).getTimeInMillis();
        /**
         * Keeps the most recently returned cursor so the test can check that the screen closed it.
         */
        static MatrixCursor last;

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query returns the same two rows whatever the arguments. The first is a timed
            // one-hour event (3,600,000 ms). The second is all-day with null location, description
            // and end.
            MatrixCursor c = new MatrixCursor(new String[]{"calendar_id", "title", "eventLocation", "description", "dtstart", "dtend", "allDay"});
            c.addRow(new Object[]{"1", "看牙", "口腔医院", "", AT, AT + 3600000, 0});
            c.addRow(new Object[]{"1", "妈妈生日", null, null, AT, null, 1});
            return last = c;
        }
        /**
         * Returning true lets Robolectric register the provider; the write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void phoneCalendarIsSyncedOnFirstVisitAndFromSettings() throws Exception {
        // Registers the fake under the authority the platform calendar provider uses. The user is
        // stored without clearing the first-visit flag, so the import prompt appears and yes()
        // accepts it.
        Robolectric.setupContentProvider(PhoneCalendar.class, "com.android.calendar");
        storeUser("13800000001", 1);
        ScheduleActivity a = launch(ScheduleActivity.class, null);
        yes();
        assertEquals("同步成功", toast());
        assertTrue(PhoneCalendar.last.isClosed());
        // SysCalendarUtil.getCalendar returns a JSON array string. "-1" is also the isAllDay value
        // schedule() posts for timed schedules.
        assertEquals("-1", new JSONArray(SysCalendarUtil.getCalendar(a)).getJSONObject(0).getString("isAllDay")); // a timed event
        RiLiView r = a.findViewById(R.id.rili);
        tapDay(r, getInstance().get(DAY_OF_MONTH));
        String day = day(a);
        // The imported timed event keeps its hours and carries the from-phone-calendar label.
        assertTrue(day.contains("15:00 | 16:00 | 看牙 | 来自手机日历"));
        assertTrue(day.contains("全天 | 妈妈生日"));

        Activity set = launch(SetScheduleActivity.class, null);
        // The sync checkbox on the settings screen raises the same prompt.
        click(set, R.id.cb_asy);
        yes();
        assertEquals("同步成功", toast());
        // Counts the dialogs shown so far, so the loop checks only those from the relaunch; none
        // of them may be an AlertDialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(ScheduleActivity.class, null); // asked on the first visit only
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertNotEquals(AlertDialog.class, d.getClass());
        }
    }
}
