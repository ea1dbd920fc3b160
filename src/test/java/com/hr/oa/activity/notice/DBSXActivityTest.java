/*
 * Exercises the to-do screen against StubServer's seeded to-dos. The edit panel opened from the
 * title button both adds and edits, a sideways swipe finishes or removes a row, and the summary
 * row opens the history. Rows compare as their texts, each followed by " | ", with the summary row
 * last. Changes are confirmed by reopening the screen and by posting to the to-do endpoint
 * directly.
 */
package com.hr.oa.activity.notice;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.threeti.teamlibrary.net.UserModel;

import oastub.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Today's to-dos and the to-do history. */
public class DBSXActivityTest extends AppHarness {

    private UserModel user;

    @Before
    public void login() throws Exception {
        user = storeUser("13800000001", 1);
    }

    @Test
    public void todaysToDosAddEditFinishRemoveAndSurviveReopening() throws Exception {
        DBSXActivity todo = launch(DBSXActivity.class, null);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Three seeded to-dos plus the summary, which counts finished over total: one of the three
        // is finished at the start.
        assertEquals(List.of("提交周报 | " + today + " 17:00 | ", "回复客户邮件 | ", "整理会议纪要 | " + today + " 11:30 | ", "完成：1/3 | "), rows(todo));
        click(todo, R.id.tv_right);
        assertEquals("保存", text(todo, R.id.tv_right));
        type(todo, R.id.et_content, "准备周会材料");
        click(todo, R.id.tv_time);
        // The time field shows only hour and minute from the picker, prefixed with today's date.
        pick(15, 30, 3);
        assertEquals(today + " 15:30", text(todo, R.id.tv_time));
        click(todo, R.id.tv_right);
        assertEquals("新增成功", toast());
        assertEquals(View.GONE, todo.findViewById(R.id.ll_edit).getVisibility());
        assertTrue(rows(todo).contains("准备周会材料 | " + today + " 15:30 | "));

        // Tapping a row opens the panel with its content and time filled in, and saving then edits
        // that row instead of adding one.
        tapRow(todo, row(todo, "准备周会材料"));
        assertEquals("准备周会材料", text(todo, R.id.et_content));
        assertEquals(today + " 15:30", text(todo, R.id.tv_time));
        type(todo, R.id.et_content, "准备周会材料和讲稿");
        click(todo, R.id.tv_time);
        pick(16, 45, 3);
        click(todo, R.id.tv_right);
        assertEquals("修改成功", toast());
        tapRow(todo, row(todo, "回复客户邮件")); // one with no reminder keeps none
        assertEquals("选择时间", text(todo, R.id.tv_time));
        click(todo, R.id.tv_right);
        assertTrue(rows(todo).contains("回复客户邮件 | "));
        click(todo, R.id.tv_right); // a tap on a row while adding leaves that row alone
        type(todo, R.id.et_content, "买打印纸");
        tapRow(todo, row(todo, "提交周报"));
        click(todo, R.id.tv_right);
        assertEquals("新增成功", toast());
        assertTrue(rows(todo).containsAll(List.of("买打印纸 | ", "提交周报 | " + today + " 17:00 | ")));
        // A leftward swipe (negative dx) removes a row and a rightward one finishes it, as the
        // final list and the server lists show.
        swipe(todo, row(todo, "买打印纸"), -150);

        swipe(todo, row(todo, "提交周报"), 150);
        swipe(todo, row(todo, "回复客户邮件"), -150);
        List<String> shown = List.of("准备周会材料和讲稿 | " + today + " 16:45 | ", "提交周报 | " + today + " 17:00 | ",
                "整理会议纪要 | " + today + " 11:30 | ", "完成：2/3 | ");
        // The two removed rows are gone, and the summary reads two finished of three, with one
        // to-do left open.
        assertEquals(shown, rows(todo));
        // the stand-in orders today's finished ones by finishing time, which the seed puts at 11:30
        assertEquals(new HashSet<>(shown), new HashSet<>(rows(launch(DBSXActivity.class, null))));
        // The server's own lists agree: one open to-do with the edited content and time, and the
        // swiped row among the finished.
        JsonObject server = post("/todo/getTodayTodoMsg.json", "token", user.getToken()).getAsJsonObject("result");
        JsonObject open = server.getAsJsonArray("unFinishedList").get(0).getAsJsonObject();
        assertEquals(1, server.getAsJsonArray("unFinishedList").size());
        assertEquals("准备周会材料和讲稿", open.get("content").getAsString());
        assertEquals(today + " 16:45", open.get("remindtime").getAsString());
        assertEquals("10", open.get("advancedMinutes").getAsString());
        assertTrue(server.get("finishedList").toString().contains("提交周报"));
    }

    @Test
    public void sideSwipeOnTheSummaryRowLeavesLaterTapsWorking() throws Exception {
        DBSXActivity todo = launch(DBSXActivity.class, null);
        // A swipe on the summary row must not leave the list stuck; a zero-distance swipe
        // afterwards acts as a plain tap and opens the edit panel.
        swipe(todo, row(todo, "完成："), -150);
        swipe(todo, row(todo, "回复客户邮件"), 0); // a plain tap, by touch
        assertEquals(View.VISIBLE, todo.findViewById(R.id.ll_edit).getVisibility());
        assertEquals("回复客户邮件", text(todo, R.id.et_content));
    }

    @Test
    public void emptyToDoIsRefusedAndCancelCloses() throws Exception {
        DBSXActivity todo = launch(DBSXActivity.class, null);
        click(todo, R.id.tv_right);
        click(todo, R.id.tv_right);
        assertEquals("请输入提醒内容", toast());
        assertEquals(View.VISIBLE, todo.findViewById(R.id.ll_edit).getVisibility());
        click(todo, R.id.tv_edit_back);
        assertEquals(View.GONE, todo.findViewById(R.id.ll_edit).getVisibility());
        assertEquals("添加", text(todo, R.id.tv_right));
        assertEquals(4, rows(todo).size());
    }

    @Test
    public void changesMadeOfflineAreSentOnReopening() throws Exception {
        DBSXActivity todo = launch(DBSXActivity.class, null);
        // With StubServer stopped the swipes still change the list at once: the finished row stays
        // and the removed one goes, leaving three rows with the summary.
        StubServer.stop();
        swipe(todo, row(todo, "提交周报"), 150);
        swipe(todo, row(todo, "回复客户邮件"), -150);
        assertEquals(3, rows(todo).size());
        StubServer.start();
        // After the restart the user is stored again and the screen relaunched; the server then
        // has no open to-dos, so the offline changes were sent on reopening.
        user = storeUser("13800000001", 1);
        launch(DBSXActivity.class, null);
        JsonObject today = post("/todo/getTodayTodoMsg.json", "token", user.getToken()).getAsJsonObject("result");
        assertEquals("[]", today.get("unFinishedList").toString());
        assertTrue(today.get("finishedList").toString().contains("提交周报"));
    }

    @Test
    public void historyPagesAndClears() throws Exception {
        DBSXActivity todo = launch(DBSXActivity.class, null);
        // Row 3 is the summary row, which opens the history.
        tapRow(todo, 3);
        Activity history = next();
        assertTrue(history instanceof DBHistoryActivity);
        assertEquals(20, rows(history).size());
        // History rows end with a 12-hour time and the content; the first page holds 20 rows, and
        // one pull up adds the last 3, making 23.
        assertTrue(rows(history).get(0), rows(history).get(0).endsWith(" | 11:30 AM | 整理会议纪要 | "));
        pull(history, true);
        assertEquals(23, rows(history).size());
        assertTrue(rows(history).get(22).endsWith(" | 历史待办22 | "));
        // A pull past the end shows the no-more toast and leaves the count at 23.
        pull(history, true);
        assertEquals("没有更多数据", toast());
        assertEquals(23, rows(history).size());
        click(history, R.id.im_delete);
        assertEquals("删除成功", toast());
        assertEquals(0, rows(history).size());
        // After clearing, a refresh pull reports the empty-state toast.
        pull(history, false);
        assertEquals("暂无数据", toast());
    }

    // ---- helpers ----

    /** Drags a row sideways by dx pixels and lets its slide finish. */
    private static void swipe(Activity a, int row, int dx) {
        // row is an adapter position; subtracting the first visible position gives the child
        // index, so row 5 with position 2 first visible is child 3. A row off screen makes
        // getChildAt return null.
        ListView lv = list(a);
        pass(100);
        View item = lv.getChildAt(row - lv.getFirstVisiblePosition());
        // The touch starts at mid-width and mid-row, so every event lands on that row.
        float x = lv.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart each add a tenth of dx, so -150 steps by -15 px, and UP lands at
        // the full offset 200 ms after DOWN.
        for (int i = 1; i <= 10; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Frames are not drawn here, so the slide is stepped as drawing would step it.
        for (int i = 0; i < 100; i++) {
            pass(30);
            lv.computeScroll();
        }
    }
}
