/*
 * Tests the message centre and the lists it leads to, all fed by StubServer's seeded messages for
 * the user stored before each test. Centre rows read as kind, time, latest title and unread count.
 * Several tests open a message elsewhere, then resume the centre to see that count drop.
 * WKZSActivity shows the work assistant list or the company list depending on its launch argument.
 * Search, birthday and anniversary screens are reached from the centre's search box or from list
 * rows.
 */
package com.hr.oa.activity.notice;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.hr.oa.activity.book.BookActivity;
import com.hr.oa.activity.me.MeActivity;
import com.hr.oa.activity.schedule.ScheduleActivity;
import com.hr.oa.activity.tool.RecruitInActivity;
import com.hr.oa.activity.tool.ToolActivity;
import com.threeti.teamlibrary.net.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre, the three message lists, opening messages, birthdays and search. */
public class NoticeActivityTest extends AppHarness {

    private UserModel user;

    @Before
    public void login() throws Exception {
        user = storeUser("13800000001", 1);
    }

    @Test
    public void centreShowsEachKindWithLatestAndUnreadAndOpensIt() throws Exception {
        NoticeActivity centre = launch(NoticeActivity.class, null);
        List<String> rows = rows(centre);
        // The to-do row shows the latest open to-do and 2, the number of open seeded to-dos; the
        // work assistant row ends with 17 unread.
        assertTrue(rows.get(0), rows.get(0).startsWith("待办事项 | ") && rows.get(0).endsWith(" | 提交周报 | 2 | "));
        assertTrue(rows.get(1), rows.get(1).startsWith("工作助手 | ") && rows.get(1).endsWith(" | 17 | "));
        // Company and system rows are matched by pattern, leaving the date part open and fixing
        // only the hour.
        assertTrue(rows.get(2), rows.get(2).matches("公司动态 \\| .* 09:00 \\| 年度体检通知 \\| 12 \\| "));
        assertTrue(rows.get(3), rows.get(3).matches("系统消息 \\| .* 20:00 \\| 系统更新 v1.12 \\| 12 \\| "));
        tapRow(centre, 0);
        assertTrue(next() instanceof DBSXActivity);
        // Every open to-do is posted to the operate endpoint with option "2"; afterwards the
        // resumed centre shows the to-do row with nothing after its kind.
        for (JsonElement t : post("/todo/getTodayTodoMsg.json", "token", user.getToken()).getAsJsonObject("result").getAsJsonArray("unFinishedList")) {
            post("/todo/operateTodoMsg.json", "token", user.getToken(), "id", t.getAsJsonObject().get("id").getAsString(), "option", "2");
        }
        resume(centre);
        assertEquals("待办事项 | ", rows(centre).get(0));
        // Row 3 opens the system list, passing "3" as the data extra.
        tapRow(centre, 3);
        Activity system = next();
        assertEquals("3", system.getIntent().getStringExtra("data"));
        assertEquals("系统消息", text(system, R.id.title_text));
    }

    @Test
    public void bottomBarSwitchesTabs() throws Exception {
        NoticeActivity centre = launch(NoticeActivity.class, null);
        assertTrue(centre.findViewById(R.id.tv_menu1).isSelected());
        click(centre, R.id.ll_menu1);
        // Tapping the tab already shown starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Class<?>[] tabs = {ScheduleActivity.class, ToolActivity.class, BookActivity.class, MeActivity.class};
        int[] ids = {R.id.ll_menu2, R.id.ll_menu3, R.id.ll_menu4, R.id.ll_menu5};
        // Each other tab starts its own screen, read in order from the started-activity queue, and
        // the centre finishes once it has switched.
        for (int i = 0; i < 4; i++) {
            click(centre, ids[i]);
            assertEquals(tabs[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(centre.isFinishing());
    }

    @Test
    public void listsShowTenAndPullUpForMore() throws Exception {
        WKZSActivity company = launch(WKZSActivity.class, "2");
        assertEquals(View.GONE, company.findViewById(R.id.ll_wkzs).getVisibility());
        // The company list hides the filter bar and shows a first page of 10; pull up adds the
        // remaining 2, and pull down reloads back to the first 10.
        assertEquals(10, list(company).getCount());
        assertTrue(rows(company).get(0).contains("群发消息 | ") && rows(company).get(0).contains("年度体检通知 | 查看详情"));
        pull(company, true);
        assertEquals(12, list(company).getCount());
        assertTrue(rows(company).get(11).contains("停车场使用规定"));
        pull(company, false);
        assertEquals(10, list(company).getCount());
    }

    @Test
    public void workAssistantFilterReloadsFromPageOne() throws Exception {
        // The work assistant list opens on all kinds, unprocessed.
        WKZSActivity work = launch(WKZSActivity.class, "1");
        assertEquals("全部消息[未处理]", text(work, R.id.tv_type));
        // A second page is loaded first, so the filter change must reload from page one, 12 rows
        // dropping to 3.
        pull(work, true);
        assertEquals(12, list(work).getCount());
        click(work, R.id.tv_set);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 2 in the popup's type list selects the leave kind; the popup is closed once idle
        // has run.
        shadowOf((ListView) pop.getContentView().findViewById(R.id.lv_type)).performItemClick(2);
        idle();
        assertFalse(pop.isShowing());
        assertEquals("请假[未处理]", text(work, R.id.tv_type));
        assertEquals(3, list(work).getCount());
        for (String r : rows(work)) assertTrue(r, r.startsWith("请假 | 请假通知") && r.endsWith("待审批 | "));
        click(work, R.id.tv_set);
        pop.getContentView().findViewById(R.id.tv_untreated).performClick();
        assertTrue(pop.isShowing()); // already chosen: nothing happens
        // Choosing processed reloads the same kind, down to one row.
        pop.getContentView().findViewById(R.id.tv_treated).performClick();
        idle();
        assertEquals("请假[已处理]", text(work, R.id.tv_type));
        assertEquals(1, list(work).getCount());
        assertTrue(rows(work).get(0).contains("陈静提交了请假申请 | 已处理"));
    }

    @Test
    public void openingAMessageMarksItReadAndShowsIt() throws Exception {
        NoticeActivity centre = launch(NoticeActivity.class, null);
        // The centre is launched first so its work assistant count can be checked again after the
        // message opens.
        WKZSActivity work = launch(WKZSActivity.class, "1");
        tapRow(work, row(work, "刘洋提交了请假申请"));
        Activity detail = next();
        assertTrue(detail instanceof NoticeDetailActivity);
        // The detail page loads the message's HTML body as data, not as a URL.
        assertEquals("<p>刘洋提交了请假申请，请及时处理。</p>",
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
        resume(centre);
        // Opening one unread message lowers the work assistant count from 17 to 16.
        assertTrue(rows(centre).get(1).endsWith(" | 16 | "));
    }

    @Test
    public void anniversaryAndRecruitmentOpenTheirScreens() throws Exception {
        WKZSActivity work = launch(WKZSActivity.class, "1");
        // The anniversary message is on the second page, so the list is pulled up first.
        pull(work, true);
        int i = row(work, "周年");
        // Takes the name and the year count out of the anniversary row, so who[0] is the name and
        // who[1] the years, without hardcoding the seed.
        String[] who = rows(work).get(i).replaceAll(".*\\| (\\S+)入职(\\d+)周年 \\|.*", "$1 $2").split(" ");
        tapRow(work, i);
        Activity siling = next();
        assertTrue(siling instanceof SiLingActivity);
        assertEquals(who[0] + ",司龄" + who[1] + "年啦!", text(siling, R.id.title_text));
        assertTrue(text(siling, R.id.tv_work_day).endsWith("天的坚持 感谢有你"));
        // The badge shows the last two characters of the name.
        assertEquals(who[0].substring(who[0].length() - 2), text(siling, R.id.tv_heads));
        // Switching to processed brings up the recruitment message, which opens RecruitInActivity.
        click(work, R.id.tv_set);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_treated).performClick();
        idle();
        tapRow(work, row(work, "公司发布了新的内推职位"));
        assertTrue(next() instanceof RecruitInActivity);
        // a name starting with a digit, below 'A', still gets its letter avatar
        reseed(Files.readString(Paths.get("stubs/server/seed.json")).replace("\"" + who[0] + "\"", "\"3" + who[0] + "\""));
        storeUser("13800000001", 1);
        work = launch(WKZSActivity.class, "1");
        pull(work, true);
        tapRow(work, row(work, "3" + who[0] + "入职"));
        siling = next();
        assertEquals("3" + who[0] + ",司龄" + who[1] + "年啦!", text(siling, R.id.title_text));
        // The badge still takes the last two characters, so the added digit does not appear.
        assertEquals(who[0].substring(who[0].length() - 2), text(siling, R.id.tv_heads));
    }

    @Test
    public void birthdayMessageListsThisMonthsBirthdays() throws Exception {
        // born holds one seeded name per month, January first, so born[month - 1] is the only
        // birthday expected; in month 3 that is born[2].
        String[] born = {"张伟", "李娜", "王强", "刘洋", "陈静", "杨帆", "赵雪", "黄磊", "周敏", "吴昊", "郑丽", "孙涛"};
        int month = LocalDate.now().getMonthValue();
        WKZSActivity work = launch(WKZSActivity.class, "1");
        pull(work, true);
        tapRow(work, row(work, month + "月寿星"));
        Activity birthdays = next();
        assertTrue(birthdays instanceof BirthListActivity);
        assertEquals(1, list(birthdays).getCount());
        // A birthday row holds the name, a full date whose month has no leading zero, and the
        // month and day.
        assertTrue(rows(birthdays).get(0), rows(birthdays).get(0).matches(born[month - 1] + " \\| \\d{4}-" + month + "-\\d+ \\| " + month + "月\\d+日 \\| "));
    }

    @Test
    public void searchFindsMessagesGroupedByKind() throws Exception {
        NoticeActivity centre = launch(NoticeActivity.class, null);
        // A search from the centre opens the search screen, with results grouped by kind, 14 rows
        // in all here.
        search(centre, "新");
        Activity found = next();
        assertTrue(found instanceof NoticeSearchActivity);
        List<String> rows = rows(found);
        assertEquals(14, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("公司动态 | 群发消息 | ") && rows.get(0).contains("新版报销制度发布"));
        // A kind is named only on its group's first row: row 3 continues the system group without
        // the prefix.
        assertTrue(rows.get(1), rows.get(1).contains("助手 | 招聘 | 招聘通知 | ") && rows.get(1).contains("公司发布了新的内推职位"));
        assertTrue(rows.get(2), rows.get(2).startsWith("系统消息 | 系统更新 v1.12 | "));
        assertTrue(rows.get(3), rows.get(3).startsWith("系统更新 v1.11 | "));
        ListView lv = list(found); // a row drawn again for another kind keeps nothing of the first
        // getView for row 0 is handed the view built for row 1 as its convertView, and its texts
        // must still equal row 0 as first drawn.
        assertEquals(rows.get(0), texts(lv.getAdapter().getView(0, lv.getAdapter().getView(1, null, lv), lv)));
        // Opening the recruitment result marks it read, so the resumed centre later shows 16.
        tapRow(found, 1);
        assertTrue(next() instanceof RecruitInActivity);
        tapRow(found, 0);
        assertTrue(next() instanceof NoticeDetailActivity);
        resume(centre);
        assertTrue(rows(centre).get(1), rows(centre).get(1).endsWith(" | 16 | "));
    }

    @Test
    public void searchWithEmptyBoxOrNoMatch() throws Exception {
        NoticeActivity centre = launch(NoticeActivity.class, null);
        // An empty box gives a toast and opens nothing.
        search(centre, "");
        assertEquals("请输入搜索内容", toast());
        assertNull(next());
        // Launching the search screen directly with a term shows its one match; an empty search
        // there keeps the old result, and a term with no match empties the list and shows the
        // no-data view.
        NoticeSearchActivity found = launch(NoticeSearchActivity.class, "体检");
        assertEquals(1, list(found).getCount());
        search(found, "");
        assertEquals("请输入搜索内容", toast());
        assertEquals(1, list(found).getCount());
        search(found, "没有这个词");
        assertEquals(0, list(found).getCount());
        assertEquals(View.VISIBLE, found.findViewById(R.id.tv_nodata).getVisibility());
    }
}
