/*
 * Tests schedule sharing. They create shares of all schedules, of a date range or of picked
 * schedules, then relay, edit and cancel them. They also choose colleagues by the letter bar or by
 * search, and view another colleague's calendar. choose() walks the people picker and hands its
 * result back, and others() walks the title menu to the other-schedules calendar. seenBy() logs in
 * as a colleague and queries the service, so some checks test what the share exposes rather than
 * only what the screen shows. me must be set by calendar() or storeUser before any post that sends
 * its token.
 */
package com.hr.oa.activity.schedule;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hr.oa.R;
import com.hr.oa.adapter.SelectSharePeopleListAdapter;
import com.hr.oa.model.ScheduleModel;
import com.hr.oa.model.ShareRecordListModel;
import com.hr.oa.utils.PinyinComparator;
import com.hr.oa.widgets.RiLiView;
import com.hr.oa.widgets.SliderBar;
import com.threeti.teamlibrary.activity.BaseActivity;
import com.threeti.teamlibrary.net.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleShareTest extends ScheduleHarness {

    /** Chooses the colleagues at these rows (陈静 0, 黄磊 1, 李娜 2, ...) on the screen the app opened. */
    Activity choose(Activity from, int... rows) throws Exception {
        // The picker is the activity the previous click opened. Each row is tapped on ll_share,
        // then confirmed, and back() passes the chosen people to from.
        Activity people = next();
        for (int i : rows) tap(people.findViewById(R.id.lv_common), i, R.id.ll_share);
        click(people, R.id.tv_confirm);
        back(people, from);
        return people;
    }

    /** Contents of 张伟's schedules this month and next that a colleague can see. */
    static String seenBy(String mobile) throws Exception {
        // Logs in as the colleague, so the query below runs with their rights.
        String t = token(mobile);
        StringBuilder sb = new StringBuilder();
        // Queries twice, once from the first day of this month at midnight and once from that of
        // next month. otherId "1" names the user whose shared schedules are wanted.
        for (int m = 0; m < 2; m++) {
            JsonObject reply = post("/schedule/getScheduleByDate.json", "token", t, "type", "2", "otherId", "1", "dateType", "1",
                    "unique", "1", "time", "" + day(m, 1, 0, 0).getTimeInMillis());
            // A reply without a result array returns its msg at once, dropping any contents
            // gathered so far. This gives the exact refusal text the cancel test compares.
            if (!(reply.get("result") instanceof JsonArray)) return reply.get("msg").getAsString();
            for (JsonElement e : reply.getAsJsonArray("result")) {
                sb.append(e.getAsJsonObject().get("content").getAsString()).append(' ');
            }
        }
        return sb.toString();
    }

    @Test
    public void shareAllThenRelayEditAndCancelIt() throws Exception {
        ScheduleActivity a = calendar();
        click(a, R.id.im_right);
        // im_right opens the share popup kept in the pop_share field. Entry tv_1 adds a share and
        // tv_2 lists my shares.
        menu(a, "pop_share", R.id.tv_1);
        Activity share = next();
        click(share, R.id.tv_name);
        choose(share, 0);
        assertEquals("陈静", text(share, R.id.tv_name));
        // With cb_add ticked no end time is needed, so the save goes through; unticked, the later
        // test gets the missing end-time toast.
        click(share, R.id.cb_add);
        click(share, R.id.tv_add);
        assertEquals("添加成功", toast());

        click(a, R.id.im_right);
        menu(a, "pop_share", R.id.tv_2);
        Activity my = next();
        ListView lv = my.findViewById(R.id.lv_common);
        assertTrue(listText(lv).contains("分享了 所有日程 | 分享给 陈静"));

        click(my, R.id.tv_right); // 批量转发
        Activity relay = next();
        // Picks share row 0 before choosing whom to relay it to.
        tap(relay.findViewById(R.id.lv_common), 0, R.id.ll_share);
        click(relay, R.id.tv_right);
        choose(relay, 1);
        assertEquals("分享成功", toast());
        // Pulls the list to reload it with the relayed share.
        pull(my, false);
        assertTrue(listText(lv).contains("分享给 陈静;黄磊"));

        tap(lv, 0, R.id.ll_share);
        Activity edit = next();
        // The edit screen joins names with commas, while the list row uses semicolons.
        assertEquals("陈静,黄磊", text(edit, R.id.tv_name));
        click(edit, R.id.tv_name);
        choose(edit, 2);
        click(edit, R.id.tv_right);
        assertEquals("编辑成功", toast());
        back(edit, my);
        assertTrue(listText(lv).contains("分享给 陈静;黄磊;李娜"));
        assertEquals(1, lv.getAdapter().getCount()); // the share itself was changed
        assertTrue(seenBy("13800000002").contains("项目周会"));

        // Builds a fresh row from the adapter; a long click on it asks to cancel, and yes()
        // confirms.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_share).performLongClick();
        yes();
        assertEquals("取消分享成功", toast());
        assertEquals("", listText(lv));
        // After cancelling, this colleague's query is refused, so seenBy returns the service
        // message.
        assertEquals("对方没有向你分享日程", seenBy("13800000005"));
    }

    @Test
    public void shareTypesDecideWhatColleaguesSee() throws Exception {
        me = storeUser("13800000001", 1);
        // A record with an empty id is the launch extra for a new share; the same object is reused
        // for all three launches.
        ShareRecordListModel fresh = new ShareRecordListModel();
        fresh.setId("");

        Activity all = launch(AddScheduleShareActivity.class, fresh);
        click(all, R.id.tv_add);
        // Without a share-all tick, the end time is checked before the people.
        assertEquals("请选择结束时间", toast());
        click(all, R.id.cb_add);
        click(all, R.id.tv_add);
        assertEquals("请至少选择一个分享人", toast());
        click(all, R.id.tv_name);
        choose(all, 0);
        click(all, R.id.tv_add);

        Activity range = launch(AddScheduleShareActivity.class, fresh);
        click(range, R.id.tv_end);
        // The end picker refuses to open before a start is chosen.
        assertEquals("请先选择开始时间", toast());
        Calendar tomorrow = getInstance();
        tomorrow.add(DATE, 1);
        int y = tomorrow.get(YEAR), m = tomorrow.get(MONTH) + 1, d = tomorrow.get(DAY_OF_MONTH);
        click(range, R.id.tv_start);
        pick(y, m, d, 0, 0);
        click(range, R.id.tv_end);
        // An end one year before the start is refused.
        pick(y - 1, m, d, 0, 0);
        assertEquals("结束时间不得早于开始时间", toast());
        click(range, R.id.tv_end);
        // Ends at 23:59 of tomorrow, so the range covers that whole day.
        pick(y, m, d, 23, 59);
        click(range, R.id.tv_name);
        choose(range, 1);
        click(range, R.id.tv_add);

        Activity chosen = launch(AddScheduleShareActivity.class, fresh);
        // Added after the screen launched but before the picker opens, so the picker's load
        // includes it.
        schedule("月度总结", day(-1, 15, 9, 0), day(-1, 15, 10, 0));
        click(chosen, R.id.tv_names);
        Activity pick = next();
        // Pulling loads last month's schedules; row() finds the one with this title.
        pull(pick, false); // last month
        int last = row(pick, "月度总结");
        tap(list(pick), last, R.id.ll_cal);
        // The id is kept to remove this schedule at the end.
        String lastId = ((ScheduleModel) list(pick).getAdapter().getItem(last)).getId();
        click(pick, R.id.tv_right);
        back(pick, chosen);
        assertEquals("月度总结", text(chosen, R.id.tv_names));
        click(chosen, R.id.tv_names); // opens on this month, last month's choice kept
        pick = next();
        ListView rows = pick.findViewById(R.id.lv_common);
        tap(rows, 0, R.id.ll_cal);
        ScheduleModel first = (ScheduleModel) rows.getAdapter().getItem(0);
        click(pick, R.id.tv_right);
        back(pick, chosen);
        // Two picked schedules are shown as a count instead of a title.
        assertEquals("2条日程", text(chosen, R.id.tv_names));
        click(chosen, R.id.tv_name);
        choose(chosen, 2);
        click(chosen, R.id.tv_add);
        assertTrue(seenBy("13800000002").contains(first.getContent()));

        for (String id : new String[]{lastId, first.getId()}) { // a share whose schedules are all gone
            // Both picked schedules are sent with operate "1", and the share then lists 0
            // schedules.
            post("/schedule/operateSchedule.json", "token", me.getToken(), "id", id, "operate", "1");
        }
        Activity my = launch(MyScheduleShareActivity.class, null);
        assertTrue(listText(list(my)).contains("分享了日程 0条日程"));
    }

    @Test
    public void choosePeopleByLetterOrSearch() throws Exception {
        me = storeUser("13800000001", 1);
        // Two users filed under "#" are ordered by pinyin, "1hao" before "2hao". The comparison is
        // checked both ways, and two carries no name or id.
        UserModel one = new UserModel(), two = new UserModel(); // names filed under "#"
        one.setUserId(98);
        one.setName("1号");
        one.setLetter("#");
        one.setPinyin("1hao");
        one.setAvatar("");
        two.setLetter("#");
        two.setPinyin("2hao");
        assertTrue(new PinyinComparator().compare(one, two) < 0 && new PinyinComparator().compare(two, one) > 0);
        HashMap<String, Object> m = new HashMap<>();
        // Opens the picker with one user already chosen; it shows in the horizontal hlv_people
        // strip.
        m.put("type", "2");
        m.put("list", new ArrayList<>(Arrays.asList(one)));
        Activity p = launch(SelectSharePeopleActivity.class, m);
        ListView lv = p.findViewById(R.id.lv_common);
        assertTrue(texts(p.findViewById(R.id.hlv_people)).contains("1号"));
        assertTrue(texts(new SelectSharePeopleListAdapter((BaseActivity) p, Arrays.asList(one)).getView(0, null, lv)).contains("1号"));
        String all = listText(lv);
        // The logged-in user is left out, and colleagues are ordered by pinyin.
        assertFalse(all.contains("张伟"));
        assertTrue(all.indexOf("陈静") < all.indexOf("黄磊") && all.indexOf("李娜") < all.indexOf("孙涛") && all.indexOf("吴昊") < all.indexOf("周敏"));

        SliderBar bar = p.findViewById(R.id.sb_letter);
        ShadowLegacyCanvas drawn = drawn(bar);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) letters.add(drawn.getDrawnTextEvent(i).text);
        // The letter bar draws only the letters that have colleagues, here seven.
        assertEquals(Arrays.asList("C", "H", "L", "S", "W", "Y", "Z"), letters);
        // The bar is split into 27 cells and the seven letters are centred vertically, so S, index
        // 3, sits 3.5 cells below their top. For example, a height of 540 gives cells of 20, a top
        // of (540-140)/2 = 200, and y = 270.
        float cell = bar.getHeight() / 27f, y = (bar.getHeight() - cell * 7) / 2 + cell * 3.5f; // S
        drag(bar, bar.getWidth() / 2f, y, bar.getWidth() / 2f, y);
        pass(50);
        // Tapping S scrolls the list to its first entry; four rows sort before it.
        assertEquals(4, lv.getFirstVisiblePosition());

        tap(lv, 0, R.id.ll_share); // 陈静
        // The search leaves only the matching colleague, with its letter, name and department.
        search(p, "李");
        assertEquals("L | 李娜 | 李娜 | 技术部 | \n", listText(lv));
        tap(lv, 0, R.id.ll_share);
        assertTrue(texts(p.findViewById(R.id.hlv_people)).contains("李娜"));
        click(p, R.id.tv_confirm);
        // The result list keeps the preset user first, then people in the order they were tapped.
        List<?> back = (List<?>) shadowOf(p).getResultIntent().getSerializableExtra("list");
        List<String> names = new ArrayList<>();
        for (Object u : back) names.add(((UserModel) u).getName());
        assertEquals(Arrays.asList("1号", "陈静", "李娜"), names);
    }

    /** 张伟's calendar → 他人日程 → 李娜, who shares all her schedules with him. */
    Activity others(ScheduleActivity a) throws Exception {
        // The title menu kept in pop_other lists colleagues who share with this user, each with a
        // count of ongoing schedules. Clicking position 0 opens that colleague's calendar.
        click(a, R.id.tv_title);
        menu(a, "pop_other", R.id.tv_2);
        Activity people = next();
        ListView lv = people.findViewById(R.id.lv_common);
        assertEquals("李娜 | 李娜的日程 | 2条进行中的日程 | \n", listText(lv));
        lv.performItemClick(null, 0, 0);
        return next();
    }

    @Test
    public void othersSchedulesCanBeSeenAndAddedToMine() throws Exception {
        ScheduleActivity a = calendar();
        Activity o = others(a);
        assertTrue(screenText(o).contains("李娜的日程"));
        // The colleague's calendar marks today and lists their 09:30 meeting.
        assertTrue(marks((RiLiView) o.findViewById(R.id.rili)).contains(getInstance().get(DAY_OF_MONTH)));
        ListView day = o.findViewById(R.id.lv_normal);
        assertTrue(listText(day).contains("09:30 | 10:00 | 部门例会"));
        day.performItemClick(null, 0, 0);
        Activity detail = next();
        assertTrue(screenText(detail).contains("部门例会 | 时间 | " + String.format("%tF", getInstance()) + " 09:30 | 地点 | 技术部"));
        // ll_add copies the colleague's schedule into the user's own, and the user's day list then
        // shows it with a from-colleague label.
        click(detail, R.id.ll_add);
        assertEquals("添加成功", toast());
        resume(a);
        String mine = listText(a.findViewById(R.id.lv_normal));
        assertTrue(mine, mine.contains("部门例会") && mine.contains("来自李娜"));
    }

    @Test
    public void othersListRowOpensItsDetail() throws Exception {
        Activity o = others(calendar());
        click(o, R.id.im_list);
        // In list mode, tapping a row's ll_cal opens the same detail screen.
        tap(o.findViewById(R.id.lv_common), 0, R.id.ll_cal);
        Activity detail = next();
        assertTrue(screenText(detail).contains("部门例会"));
    }
}
