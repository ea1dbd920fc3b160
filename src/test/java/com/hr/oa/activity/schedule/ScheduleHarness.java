package com.hr.oa.activity.schedule;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.hr.oa.widgets.RiLiView;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;

import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static java.util.Calendar.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the schedule tests: the calendar view, schedules, reminders and title menus. */
abstract class ScheduleHarness extends AppHarness {

    UserModel me;

    /** The schedule tab of 张伟 (company 1), past the first-visit calendar prompt. */
    ScheduleActivity calendar() throws Exception {
        me = storeUser("13800000001", 1);
        SPUtil.saveboolean("key_is_first", false);
        return launch(ScheduleActivity.class, null);
    }

    /** A schedule of 张伟 saved at the stand-in. */
    void schedule(String content, Calendar begin, Calendar end) throws Exception {
        post("/schedule/updateSchedule.json", "token", me.getToken(), "id", "", "content", content, "isAllDay", "-1",
                "repeatStatus", "1", "appBeginDate", "" + begin.getTimeInMillis(), "appEndDate", "" + end.getTimeInMillis());
    }

    /** Clicks an entry of a title menu popup the screen keeps in a field. */
    static void menu(Activity a, String popup, int id) throws Exception {
        ((PopupWindow) get(a, popup)).getContentView().findViewById(id).performClick();
        idle();
    }

    /** A token of company 1. */
    static String token(String mobile) throws Exception {
        return post("/login/passLogin.json", "mobile", mobile, "password", "123456").getAsJsonArray("result")
                .get(0).getAsJsonObject().get("token").getAsString();
    }

    /** yyyy年M月, the month label. */
    static String month(Calendar c) {
        return c.get(YEAR) + "年" + (c.get(MONTH) + 1) + "月";
    }

    /** A day of the month monthsAhead of this one, at hour:minute. */
    static Calendar day(int monthsAhead, int day, int hour, int minute) {
        Calendar c = getInstance();
        c.set(DAY_OF_MONTH, 1);
        c.add(MONTH, monthsAhead);
        c.set(c.get(YEAR), c.get(MONTH), day, hour, minute, 0);
        c.set(MILLISECOND, 0);
        return c;
    }

    /** Chooses a reminder on the screen the app opened; gives the options it showed. */
    String remind(Activity add, int option) throws Exception {
        Activity remind = next();
        GridView grid = remind.findViewById(R.id.gv_set);
        String options = listText(grid);
        tap(grid, option, R.id.ll_text);
        click(remind, R.id.tv_right);
        back(remind, add);
        return options;
    }

    /** The laid out row at a position. */
    static View row(AbsListView lv, int position) {
        pass(50);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps a day of the month the calendar shows, where it draws the day's number. */
    static void tapDay(RiLiView v, int day) {
        ShadowLegacyCanvas c = drawn(v);
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent t = c.getDrawnTextEvent(i);
            if (t.text.equals("" + day)) drag(v, t.x, t.y - dp(v, 6), t.x, t.y - dp(v, 6));
        }
    }

    /** Swipes the calendar on to the next month. */
    static void nextMonth(RiLiView v) {
        drag(v, v.getWidth() * 0.9f, v.getHeight() / 2f, v.getWidth() * 0.1f, v.getHeight() / 2f);
    }

    /** Days of the shown month that the calendar draws a mark under. */
    static Set<Integer> marks(RiLiView v) {
        ShadowLegacyCanvas c = drawn(v);
        Set<Integer> days = new HashSet<>();
        for (int i = 0; i < c.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent m = c.getDrawnCircle(i);
            for (int j = 0; m.radius < dp(v, 5) && j < c.getTextHistoryCount(); j++) {
                ShadowCanvas.TextHistoryEvent t = c.getDrawnTextEvent(j);
                if (t.x == m.centerX && Math.abs(t.y + dp(v, 6) - m.centerY) < 1) days.add(Integer.parseInt(t.text));
            }
        }
        return days;
    }

    static ShadowLegacyCanvas drawn(View v) {
        Canvas c = new Canvas();
        v.draw(c);
        return (ShadowLegacyCanvas) shadowOf(c);
    }

    private static float dp(View v, float dp) {
        return dp * v.getResources().getDisplayMetrics().density;
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
