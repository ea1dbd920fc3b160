/*
 * Drives the add-schedule screen the way a user would, using the harness helpers. Each test stores
 * a user, which also sets me, and opens the screen either from the calendar or through add(). It
 * then fills in the title, times, reminder, repeat and share pickers, saves, and checks the toast.
 * The calendar marks, the day list or the schedule service's copy of the day, read by march10(),
 * confirm the result. march10() sends me's token, so it must run after add() or calendar().
 */
package com.hr.oa.activity.schedule;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hr.oa.R;
import com.hr.oa.widgets.RiLiView;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;

import static java.util.Calendar.*;
import static org.junit.Assert.*;

public class AddScheduleActivityTest extends ScheduleHarness {

    /**
     * Set once when the class loads: if the current year is N, Y is N+1, so the dates the tests
     * pick with Y are still in the future when saved.
     */
    static final int Y = getInstance().get(YEAR) + 1;

    /** A new schedule titled 培训, opened as the calendar's "+" does. */
    AddScheduleActivity add() throws Exception {
        // Stores the user and keeps it in me; march10() later needs its token.
        me = storeUser("13800000001", 1);
        HashMap<String, String> m = new HashMap<>();
        // Empty id and date are the extras for a new schedule with no preset day.
        m.put("id", "");
        m.put("date", "");
        AddScheduleActivity add = launch(AddScheduleActivity.class, m);
        type(add, R.id.et_title, "培训");
        return add;
    }

    /** 张伟's schedules on March 10 of next year, as the stand-in holds them. */
    JsonArray march10() throws Exception {
        // Asks for the schedules of the single day starting at march()'s midnight. An empty array
        // means nothing was saved there, which the validation test checks with size 0.
        return post("/schedule/getScheduleByDate.json", "token", me.getToken(), "type", "1", "dateType", "2",
                "time", "" + march().getTimeInMillis()).getAsJsonArray("result");
    }

    /**
     * Midnight of March 10 of year Y in milliseconds terms.
     */
    static Calendar march() {
        Calendar c = getInstance();
        // clear() zeroes the hour, minute, second and millisecond, so the time is exactly
        // midnight. Month index 2 is March because Calendar months start at 0, while pick() takes
        // 1-based months such as pick(Y, 3, 10).
        c.clear();
        c.set(Y, 2, 10);
        return c;
    }

    @Test
    public void addFromCalendarShowsOnItsDay() throws Exception {
        ScheduleActivity a = calendar();
        RiLiView r = a.findViewById(R.id.rili);
        // Finds the first unmarked day that is not today, so a mark found later can only come from
        // the new schedule. For example, if days 1 and 2 are marked and today is the 3rd, d ends
        // at 4.
        int d = 1;
        while (marks(r).contains(d) || d == getInstance().get(DAY_OF_MONTH)) d++;
        tapDay(r, d);
        click(a, R.id.im_right1);
        Activity add = next();
        // Day d of this month at 12:00, the start time the screen fills in for a tapped day.
        Calendar c = day(0, d, 12, 0);
        String date = String.format("%tF", c);
        assertEquals(date + " 12:00", text(add, R.id.tv_start_t));
        type(add, R.id.et_title, "周报");
        click(add, R.id.tv_end_t);
        // Calendar months are 0-based, so MONTH + 1 gives the picker's month.
        pick(c.get(YEAR), c.get(MONTH) + 1, d, 13, 30);
        click(add, R.id.tv_advance);
        remind(add, 4); // 1小时前
        // The reminder is the start minus one hour: 12:00 becomes 11:00 on the same date.
        assertEquals(date + " 11:00", text(add, R.id.tv_advance));
        assertEquals("提前1小时提醒", text(add, R.id.tv_remind_type));
        click(add, R.id.tv_repeat);
        item(2); // 每周
        click(add, R.id.tv_share_p);
        Activity people = next();
        tap(people.findViewById(R.id.lv_common), 2, R.id.ll_share); // 陈静, 黄磊, 李娜
        click(people, R.id.tv_confirm);
        back(people, add);
        assertEquals("李娜", text(add, R.id.tv_share_p));
        click(add, R.id.cb_private);
        click(add, R.id.tv_right);
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());

        resume(a); // the list is of the day still chosen
        assertTrue(marks(r).contains(c.get(DAY_OF_MONTH)));
        String rows = listText(a.findViewById(R.id.lv_normal));
        // rows is the failure message, so a failing check prints the whole day list.
        assertTrue(rows, rows.contains("12:00 | 13:30 | 周报") && rows.contains("私人日程") && rows.contains("分享中"));
    }

    @Test
    public void endBeforeStartOrTooLongRepeatsSaveNothing() throws Exception {
        AddScheduleActivity add = add();
        // An end picked one day before the start is refused by the picker with a toast. The end
        // stays unset, so saving then reports that it is missing.
        click(add, R.id.tv_start_t);
        pick(Y, 3, 10, 9, 0);
        click(add, R.id.tv_end_t);
        pick(Y, 3, 9, 9, 0);
        assertEquals("结束时间不得小于开始时间", toast());
        click(add, R.id.tv_right);
        assertEquals("请选择结束时间", toast());

        // Each row holds the end year, the 1-based end month, the end day, the repeat menu index
        // and the expected toast. The start stays at Y-03-10 09:00, so each span equals the limit
        // its message names (1 day, 7 days, a month, a year) and is still refused.
        Object[][] spans = {{Y, 3, 11, 1, "按天重复日程时间跨度不能超过1天"}, {Y, 3, 17, 2, "按周重复日程时间跨度不能超过7天"},
                {Y, 4, 10, 3, "按月重复日程时间跨度不能超过一个月"}, {Y + 1, 3, 10, 4, "按年重复日程时间跨度不能超过一年"}};
        for (Object[] s : spans) {
            click(add, R.id.tv_end_t);
            pick((Integer) s[0], (Integer) s[1], (Integer) s[2], 9, 0);
            click(add, R.id.tv_repeat);
            item((Integer) s[3]);
            click(add, R.id.tv_right);
            assertEquals(s[4], toast());
        }
        // The start moves to one day after the end left by the loop, Y+1-03-10, with repeat index
        // 0. The save check answers with its own wording, unlike the picker's toast above.
        click(add, R.id.tv_start_t);
        pick(Y + 1, 3, 11, 9, 0);
        click(add, R.id.tv_repeat);
        item(0);
        click(add, R.id.tv_right);
        assertEquals("结束时间不得早于开始时间", toast());
        // None of the refused saves reached the service.
        assertEquals(0, march10().size());

        click(add, R.id.tv_end_t); // without a reminder it saves
        pick(Y + 1, 3, 12, 9, 0);
        click(add, R.id.tv_advance);
        // Option 7 is the no-reminder choice; it also blanks the reminder time.
        remind(add, 7);
        assertEquals("不提醒", text(add, R.id.tv_remind_type));
        assertEquals("", text(add, R.id.tv_advance));
        click(add, R.id.tv_right);
        assertEquals("添加成功", toast());
    }

    @Test
    public void allDayTakesWholeDaysAndRemindsAtTheSetTime() throws Exception {
        AddScheduleActivity add = add();
        // Ticking all-day turns the end into a date without a time, set to today.
        click(add, R.id.cb_all_day);
        String today = String.format("%tF", getInstance());
        assertEquals(today, text(add, R.id.tv_end_t));
        assertEquals(today + " 9:00", text(add, R.id.tv_advance)); // the remind time of 张伟's settings
        // Unticking restores the timed default of ten minutes ahead.
        click(add, R.id.cb_all_day);
        assertEquals("提前10分钟提醒", text(add, R.id.tv_remind_type));
        click(add, R.id.cb_all_day);
        click(add, R.id.tv_start_t);
        pick(Y, 3, 10);
        // With all-day on, the end follows the start to the same date.
        assertEquals(Y + "-03-10", text(add, R.id.tv_end_t));
        click(add, R.id.tv_advance);
        // The all-day grid offers four options. Option 1, a day ahead, lands at 09:00 of March 9.
        assertEquals("正点 | \n1 | 天前 | \n3 | 天前 | \n不提醒 | \n", remind(add, 1));
        assertEquals(Y + "-03-09 09:00", text(add, R.id.tv_advance));
        click(add, R.id.tv_right);
        assertEquals("添加成功", toast());

        long day = march().getTimeInMillis();
        JsonObject s = march10().get(0).getAsJsonObject();
        assertEquals("" + day, s.get("beginDate").getAsString());
        // The end is stored as 23:59 of the same day: day + (23*60+59)*60000 = day + 86,340,000
        // ms.
        assertEquals("" + (day + (23 * 60 + 59) * 60000L), s.get("endDate").getAsString());
        assertEquals("1", s.get("isAllDay").getAsString());
        assertEquals("6", s.get("remindDay").getAsString());
        // 15 hours before midnight is 09:00 of the day before, matching the time shown earlier.
        assertEquals("" + (day - 15 * 3600000L), s.get("remindTime").getAsString());
    }
}
