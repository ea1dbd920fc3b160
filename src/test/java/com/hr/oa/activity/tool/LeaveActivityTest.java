/*
 * Drives the leave screens from start to finish on top of AppHarness. Each test stores a user and
 * launches a screen, then works its views through click, pick, type and item and follows screens
 * opened by next. Results are checked on screen and, after a submission, through post calls to the
 * stub server's record endpoint, where the first result is the newest application. fill builds the
 * shared starting point: a complete leave form whose first approver comes from the stored user's
 * manager. The record and detail tests need their applications posted or submitted before the list
 * is opened.
 */
package com.hr.oa.activity.tool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.hr.oa.adapter.LeaveDetailListAdapter;
import com.hr.oa.model.AuditCommitVOsListModel;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;

import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;

import oastub.StubServer;

import static org.junit.Assert.*;

/** Applying for leave, the leave records and a record's detail, for 张伟 (manager 李娜, 8 days of 年假 left). */
public class LeaveActivityTest extends AppHarness {

    /**
     * Both dates are computed once, from today, when the class loads. FROM is tomorrow and TO the
     * day after, so passing them in reverse order gives an end date one day before the start,
     * which eachMissingFieldHasItsToast uses.
     */
    private static final LocalDate FROM = LocalDate.now().plusDays(1), TO = FROM.plusDays(1);

    /**
     * Clicks the view to open its date dialog, then picks the date. getMonthValue is 1 to 12, so
     * the harness's pick takes calendar months, not zero-based ones.
     */
    private static void pick(Activity a, int id, LocalDate d) {
        click(a, id);
        pick(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** Names in the approver row, the add cell last. */
    private static String approvers(Activity a) {
        // Joins the tv_name texts of every child in order. In the expected values the trailing add
        // cell adds no text, so one approver plus the add cell reads as that name followed by " |
        // ", and a row holding only the add cell gives "".
        ViewGroup row = a.findViewById(R.id.hlv_shenpi);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            sb.append(texts(row.getChildAt(i).findViewById(R.id.tv_name)));
        }
        return sb.toString();
    }

    /** The leave form filled with 年假 for tomorrow and the day after, two days, and a reason. */
    private LeaveActivity fill() throws Exception {
        // Mobile ...001 in company 1 is the applicant whose manager fills the first approver cell.
        storeUser("13800000001", 1);
        LeaveActivity a = launch(LeaveActivity.class, null);
        click(a, R.id.tv_type);
        // The first leave type is the annual leave, shown with its remaining balance in the first
        // test.
        item(0);
        pick(a, R.id.tv_start, FROM);
        pick(a, R.id.tv_end, TO);
        type(a, R.id.et_day_count, "2");
        type(a, R.id.et_reason, "家中有事");
        return a;
    }

    /** Adds a picture through the album and its crop. */
    private static void addPicture(Activity a, String bytes) throws Exception {
        // Opens the picture chooser and takes its second entry. The UTF-8 bytes of the string
        // become the picture's content, so later the uploaded URL can be read back and compared as
        // text.
        click(a, R.id.im_addp);
        item(1);
        picture(a, bytes.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void appliesWithApproversAgentAndPicture() throws Exception {
        LeaveActivity a = fill();
        assertEquals("年假(年假剩余8天)", text(a, R.id.tv_type));
        // The form shows the start date without zero padding, e.g. month 3 and day 7 end in
        // "-3-7", unlike the ISO form on the detail screen.
        assertEquals(FROM.getYear() + "-" + FROM.getMonthValue() + "-" + FROM.getDayOfMonth(), text(a, R.id.tv_start));
        assertEquals("李娜 | ", approvers(a));

        ViewGroup row = a.findViewById(R.id.hlv_shenpi);
        // The last child is the add cell. Its im_add opens the people picker, and idle lets the
        // posted click run before next returns the started screen.
        row.getChildAt(row.getChildCount() - 1).findViewById(R.id.im_add).performClick();
        idle();
        Activity people = next();
        // Row 1 is a second person, appended after the manager.
        tapRow(people, 1);
        back(people, a);
        assertEquals("李娜 | 王强 | ", approvers(a));

        click(a, R.id.tv_replace);
        Activity agents = next();
        // The agent list must not offer the applicant himself.
        assertFalse(rows(agents).toString().contains("张伟"));
        tapRow(agents, 2);
        back(agents, a);
        assertEquals("刘洋", text(a, R.id.tv_replace));

        addPicture(a, "假条照片");
        // Submitting shows the success toast and closes the form.
        click(a, R.id.tv_next);
        assertEquals("申请请假成功", toast());
        assertTrue(a.isFinishing());

        // storeUser saved the user under key_userinfo, so its token is read back from there to
        // call the server directly.
        UserModel u = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        // Page 1 holds the newest application first, so get(0) is the one just submitted.
        JsonObject r = post("/newholiday/record.json", "token", u.getToken(), "pageNo", "1", "pageSize", "10")
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("年假 2 家中有事 刘洋 审批中", r.get("holidayName").getAsString() + " " + r.get("duration").getAsString() + " "
                + r.get("reason").getAsString() + " " + r.get("agentUserName").getAsString() + " " + r.get("status").getAsString());
        // The 18 characters are [[{ (3), "userName" (10), the colon, the opening quote, the
        // two-character name and the closing quote. They prove the manager is the first step of
        // the nested approver array.
        assertEquals("[[{\"userName\":\"李娜\"", r.get("auditCommitVOs").toString().substring(0, 18));
        assertTrue(r.get("auditCommitVOs").toString().contains("王强"));
        // Opening the URL fetches the upload back from the stub server. Its text must equal the
        // bytes given to addPicture.
        assertEquals("假条照片", new String(new URL(r.get("pictUrl").getAsString()).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelledPictureKeepsTheOneAdded() throws Exception {
        LeaveActivity a = fill();
        addPicture(a, "假条照片");
        // A second album pick that is then cancelled must leave the first picture in place, so the
        // submitted pictUrl still holds the first bytes.
        click(a, R.id.im_addp);
        item(1);
        cancelPicture(a);
        click(a, R.id.tv_next);
        assertEquals("申请请假成功", toast());

        UserModel u = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        String pict = post("/newholiday/record.json", "token", u.getToken(), "pageNo", "1", "pageSize", "10")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("pictUrl").getAsString();
        assertEquals("假条照片", new String(new URL(pict).openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void managerWithoutPictureOrLetterNameGetsABadge() throws Exception {
        // The reply leaves out an unset avatar, and the manager's name starts with a digit.
        JsonObject user = new Gson().toJsonTree(storeUser("13800000001", 1)).getAsJsonObject();
        // Dropping the field from the JSON tree before rebuilding gives a UserModel without a
        // manager avatar.
        user.remove("managerAvatar");
        user.addProperty("manager", "3组李娜");
        // The altered user is saved under the same key before launch, so the form reads it instead
        // of the stored original.
        SPUtil.saveObjectToShare("key_userinfo", new Gson().fromJson(user, UserModel.class));
        LeaveActivity a = launch(LeaveActivity.class, null);
        View cell = ((ViewGroup) a.findViewById(R.id.hlv_shenpi)).getChildAt(0);
        assertEquals("3组李娜 | ", texts(cell.findViewById(R.id.tv_name)));
        TextView badge = cell.findViewById(R.id.tv_heads);
        // Here the badge shows the name's last two characters, without the leading digit part.
        assertEquals("李娜", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void eachMissingFieldHasItsToast() throws Exception {
        storeUser("13800000003", 1); // 王强 has no manager, so no approver to start with
        LeaveActivity a = launch(LeaveActivity.class, null);
        assertEquals("", approvers(a));
        click(a, R.id.tv_next);
        assertEquals("请选择请假类型", toast());
        click(a, R.id.tv_type);
        item(2);
        click(a, R.id.tv_next);
        assertEquals("请选择开始时间", toast());
        // Choosing an end before any start is refused without opening a picker.
        click(a, R.id.tv_end);
        assertEquals("请先选择开始时间", toast());
        pick(a, R.id.tv_start, TO);
        click(a, R.id.tv_next);
        assertEquals("请选择结束时间", toast());
        // An end one day before the start is refused, and the end field falls back to its
        // placeholder text.
        pick(a, R.id.tv_end, FROM);
        assertEquals("结束时间不得早于开始时间", toast());
        assertEquals("请选择(必填)", text(a, R.id.tv_end));
        // Start and end on the same day are accepted.
        pick(a, R.id.tv_end, TO);
        click(a, R.id.tv_next);
        assertEquals("请填写请假天数", toast());
        type(a, R.id.et_day_count, "1");
        click(a, R.id.tv_next);
        assertEquals("请填写请假事由", toast());
        type(a, R.id.et_reason, "办事");
        click(a, R.id.tv_next);
        assertEquals("请选择审批人", toast());
        // Every refusal leaves the form open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void approverRulesAndTheBalance() throws Exception {
        LeaveActivity a = fill();
        ViewGroup row = a.findViewById(R.id.hlv_shenpi);
        // Child 1 is the add cell, which follows the single approver.
        row.getChildAt(1).findViewById(R.id.im_add).performClick();
        idle();
        Activity people = next();
        tapRow(people, 0); // 李娜 again
        back(people, a);
        // Picking an approver already in the row is refused, and the row stays as it was.
        assertEquals("请选择其他审批人", toast());
        assertEquals("李娜 | ", approvers(a));

        // im_spperson on an approver cell asks for confirmation. yes() accepts it, which removes
        // the manager, and the row then reads as empty.
        row.getChildAt(0).findViewById(R.id.im_spperson).performClick();
        idle();
        yes();
        assertEquals("", approvers(a));
        click(a, R.id.tv_next);
        assertEquals("请选择审批人", toast());
    }

    @Test
    public void recordsComePageByPageWithTheirState() throws Exception {
        UserModel u = storeUser("13800000001", 1);
        // Ten one-day applications of type 2 are posted straight to the server, without the form.
        for (int i = 1; i <= 10; i++) {
            post("/newholiday/apply.json", "token", u.getToken(), "holidayId", "2", "duration", "1", "reason", "复查" + i,
                    "beginDateStr", FROM + " 0:00", "endDateStr", FROM + " 23:59", "auditIds", "2");
        }
        // A page size of 1 returns only the newest record, whose id is then cancelled.
        String newest = post("/newholiday/record.json", "token", u.getToken(), "pageNo", "1", "pageSize", "1")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        post("/newholiday/applyCancelHoliday.json", "token", u.getToken(), "holidayRecordId", newest);
        LeaveActivity leave = launch(LeaveActivity.class, null);
        click(leave, R.id.tv_right);
        Activity a = next();
        // The first page holds 10 rows. pull(a, true) loads the next page, and the 12 rows are the
        // ten posted plus two records the stub already holds for this user, at positions 10 and
        // 11.
        assertEquals(10, rows(a).size());
        pull(a, true);
        assertEquals(12, rows(a).size());
        // Row 0 is the cancelled newest record. Type 2 is shown as sick leave with its duration of
        // 1.
        assertEquals("病假|1天", status(a, 0, R.id.tv_info));
        assertEquals("取消审批", status(a, 0, R.id.tv_status2));
        assertEquals("审批中", status(a, 1, R.id.tv_status2));
        assertEquals("审批不通过", status(a, 10, R.id.tv_status2));
        assertEquals("审批通过", status(a, 11, R.id.tv_status2));
        // The approved record shows no time in tv_time2.
        assertEquals("", status(a, 11, R.id.tv_time2));
    }

    @Test
    public void auditRowWithoutTimeShowsNoEarlierText() throws Exception {
        // done has an empty update time and open has none set. Both are bound through the adapter
        // directly, without a server reply.
        AuditCommitVOsListModel done = new AuditCommitVOsListModel(), open = new AuditCommitVOsListModel();
        done.setUpdateTime("");
        done.setUserName("请假提交成功");
        open.setUserName("李娜");
        storeUser("13800000001", 1);
        LeaveRecordActivity list = launch(LeaveRecordActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_common);
        LeaveDetailListAdapter adapter = new LeaveDetailListAdapter(list, Arrays.asList(done, open));
        // Passing the first row's view back as convertView makes the adapter rebind the same view
        // for position 1. tv_info must then be empty instead of keeping what position 0 wrote.
        View row = adapter.getView(0, null, lv);
        adapter.getView(1, row, lv);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void tapsBeforeTheDetailArrivesDoNothing() throws Exception {
        UserModel u = storeUser("13800000001", 1);
        post("/newholiday/apply.json", "token", u.getToken(), "holidayId", "2", "duration", "1", "reason", "复查",
                "beginDateStr", FROM + " 0:00", "endDateStr", FROM + " 23:59", "auditIds", "2");
        Activity list = launch(LeaveRecordActivity.class, null);
        StubServer.stop(); // the detail never comes
        // Tapping row 0's ll_info opens the detail screen, whose data request cannot be answered
        // while the server is stopped.
        tap((ListView) list.findViewById(R.id.lv_common), 0, R.id.ll_info);
        Activity d = next();
        // With no detail loaded, the picture tap and the cancel tap must start nothing and must
        // not close the screen.
        click(d, R.id.im_reason);
        click(d, R.id.tv_next);
        assertNull(next());
        assertFalse(d.isFinishing());
    }

    /**
     * Builds a fresh row view from the adapter, with no convertView, so positions outside the
     * visible rows can be checked too.
     */
    private static String status(Activity a, int position, int id) {
        ListView lv = a.findViewById(R.id.lv_common);
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsPictureStepsAndIsChangedOrCancelled() throws Exception {
        LeaveActivity apply = fill();
        addPicture(apply, "病历");
        click(apply, R.id.tv_next);
        // The list opened after the submission has that application as row 0.
        Activity list = launch(LeaveRecordActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_common);
        tap(lv, 0, R.id.ll_info);
        Activity d = next();
        assertTrue(d instanceof LeaveDetailActivity);
        // The detail shows dates in ISO form (FROM.toString()), and the day count with its unit.
        assertEquals("年假 " + FROM + " " + TO + " 2天 家中有事", text(d, R.id.tv_type) + " " + text(d, R.id.tv_start) + " "
                + text(d, R.id.tv_end) + " " + text(d, R.id.tv_day) + " " + text(d, R.id.tv_reason));
        assertEquals("李娜 | 审批中 | ", texts(d.findViewById(R.id.ll_status)));
        // The first history row is the submission step.
        assertTrue(rows((ListView) d.findViewById(R.id.lv_record)).get(0).endsWith("  请假提交成功 | "));

        // The picture opens LookBigActivity, and its "data" extra is the uploaded URL, read back
        // to confirm the bytes.
        click(d, R.id.im_reason);
        Activity big = next();
        assertTrue(big instanceof LookBigActivity);
        assertEquals("病历", new String(new URL(big.getIntent().getStringExtra("data")).openStream().readAllBytes(), StandardCharsets.UTF_8));

        // The edit screen starts with the current reason. A blank reason is refused, and a real
        // one closes the screen.
        click(d, R.id.tv_again);
        Activity again = next();
        assertEquals("家中有事", text(again, R.id.et_reason));
        type(again, R.id.et_reason, " ");
        click(again, R.id.tv_confirm);
        assertEquals("请输入请假理由", toast());
        type(again, R.id.et_reason, "家中老人住院");
        click(again, R.id.tv_confirm);
        assertTrue(again.isFinishing());
        // resume reloads the detail. The new reason shows, and changing it adds no history row.
        resume(d);
        assertEquals("家中老人住院", text(d, R.id.tv_reason));
        assertEquals(1, rows((ListView) d.findViewById(R.id.lv_record)).size());

        // Cancelling shows its toast. After the reload, both action bars are gone and the second
        // history row is the cancellation entry.
        click(d, R.id.tv_next);
        assertEquals("撤销成功", toast());
        resume(d);
        assertEquals(View.GONE, d.findViewById(R.id.ll_next).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_again).getVisibility());
        assertTrue(rows((ListView) d.findViewById(R.id.lv_record)).get(1).startsWith("已取消请假申请"));
    }
}
