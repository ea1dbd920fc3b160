package com.hr.oa.activity.schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.hr.oa.widgets.RiLiView;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static java.util.Calendar.*;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the schedule tests: dialogs, pickers, results, lists, pulls and the calendar view. */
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

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void item(int which) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        idle();
    }

    /** Sets the shown wheels of the latest date dialog in order, then confirms. */
    static void pick(int... values) {
        int i = 0;
        for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v instanceof NumberPicker && ((View) v.getParent()).getVisibility() == View.VISIBLE) ((NumberPicker) v).setValue(values[i++]);
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
        idle();
    }

    static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Clicks an entry of a title menu popup the screen keeps in a field. */
    static void menu(Activity a, String popup, int id) throws Exception {
        ((PopupWindow) get(a, popup)).getContentView().findViewById(id).performClick();
        idle();
    }

    /** Taps view id inside a row (the adapters bind their own click listeners). */
    static void tap(AbsListView lv, int position, int id) {
        lv.getAdapter().getView(position, null, lv).findViewById(id).performClick();
        idle();
    }

    /** The shown texts of every row of a list. */
    static String listText(AbsListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(texts(lv.getAdapter().getView(i, null, lv))).append("\n");
        return sb.toString();
    }

    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : views(root)) if (v instanceof TextView && shown(v) && ((TextView) v).length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        return sb.toString();
    }

    private static boolean shown(View v) {
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) if (v.getVisibility() != View.VISIBLE) return false;
        return true;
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
        back(add, remind);
        return options;
    }

    /** Hands a finished screen's result to the screen that started it, copied as the system does. */
    static void back(Activity parent, Activity child) {
        Intent data = shadowOf(child).getResultIntent();
        if (data != null) {
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
        }
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data);
        idle();
    }

    /** The user comes back to a screen. */
    void resume(Activity a) {
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().resume();
        idle();
    }

    /** The laid out row at a position. */
    static View row(AbsListView lv, int position) {
        pass(50);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Scrolls the list to one end and pulls on: down for earlier rows, up for later ones. */
    static void pull(Activity a, boolean down) {
        View p = a.findViewById(R.id.pull_refresh_view);
        ListView lv = a.findViewById(R.id.lv_common);
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        pass(50);
        drag(p, p.getWidth() / 2f, p.getHeight() * (down ? 0.1f : 0.9f), p.getWidth() / 2f, p.getHeight() * (down ? 0.9f : 0.1f));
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

    private static ShadowLegacyCanvas drawn(View v) {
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
