/*
 * Covers internal referral: the openings list reached from the tool screen, the referral form for
 * one opening, and the referral records. referFor stores the user, opens the list and taps the
 * given row to return the form. candidate fills name and mobile and submits, so relationship,
 * notes and photo must be set before calling it. Uploaded photos are found by reading every file
 * in the stub server's upload directory and comparing its bytes.
 */
package com.hr.oa.activity.tool;

import android.app.Activity;

import com.hr.oa.AppHarness;
import com.hr.oa.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import oastub.StubServer;

import static org.junit.Assert.*;

/** Job openings and referring a candidate, for 张伟 of 星河科技 (three openings). */
public class RecruitInActivityTest extends AppHarness {

    /**
     * opening is the list row index: 0 is the first opening and 2 the third.
     */
    private TuiJianActivity referFor(int opening) throws Exception {
        storeUser("13800000001", 1);
        Activity list = launch(RecruitInActivity.class, null);
        tapRow(list, opening);
        return (TuiJianActivity) next();
    }

    private static void candidate(Activity a, String name, String mobile) {
        type(a, R.id.et_name, name);
        type(a, R.id.et_phone, mobile);
        click(a, R.id.tv_next);
    }

    @Test
    public void openingsAreListedAndOneOpensTheReferral() throws Exception {
        storeUser("13800000001", 1);
        ToolActivity tool = launch(ToolActivity.class, null);
        click(tool, R.id.ll_neitui);
        Activity a = next();
        List<String> rows = rows(a);
        assertEquals(5, rows.size());
        // A row joins title, salary, the location, experience and degree line, and the reward,
        // each followed by " | ".
        assertEquals("Android开发工程师 | 15k-25k | 杭州|3-5年|本科 | 推荐奖励: 5000 | ", rows.get(0));

        tapRow(a, 1);
        Activity refer = next();
        assertEquals("Java后端工程师", text(refer, R.id.tv_pos));
    }

    @Test
    public void refersACandidateWithPhotoAndListsIt() throws Exception {
        TuiJianActivity a = referFor(0);
        type(a, R.id.et_nexus, "大学同学");
        type(a, R.id.et_info, "五年安卓经验");
        click(a, R.id.ll_pic);
        item(1);
        picture(a, "候选人照片".getBytes("UTF-8"));
        candidate(a, "陈晨", "13912345678");
        assertEquals("推荐成功", toast());
        assertTrue(a.isFinishing());

        // A successful referral closes the form and opens the referral records, which for this
        // user hold just the new entry.
        Activity log = next();
        assertTrue(log instanceof TuiJianRecordActivity);
        List<String> rows = rows(log);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Android开发工程师|陈晨 | 推荐成功\n"));
        boolean photo = false;
        // Any uploaded file matching the photo bytes passes the check, whatever its name.
        for (File f : StubServer.uploadDir().toFile().listFiles()) {
            photo |= "候选人照片".equals(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        assertTrue(photo);
    }

    @Test
    public void cancelledPhotoKeepsTheOneChosen() throws Exception {
        TuiJianActivity a = referFor(0);
        click(a, R.id.ll_pic);
        item(1);
        picture(a, "候选人照片".getBytes("UTF-8"));
        // A second pick that is cancelled must keep the photo already chosen, so the upload still
        // holds its bytes.
        click(a, R.id.ll_pic);
        item(1);
        cancelPicture(a);
        candidate(a, "陈晨", "13912345678");
        assertEquals("推荐成功", toast());
        boolean photo = false;
        for (File f : StubServer.uploadDir().toFile().listFiles()) {
            photo |= "候选人照片".equals(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        assertTrue(photo);
    }

    @Test
    public void recordsShowHowFarEachReferralGot() throws Exception {
        // A different user, whose records show one referral with later steps untimed (row 1) and
        // one with every step timed (row 3).
        storeUser("13800000002", 1);
        List<String> rows = rows(launch(TuiJianRecordActivity.class, null));
        assertTrue(rows.get(1), rows.get(1).endsWith("已面试\n2026-11-26 10:30 | 录用 | 入职 | "));
        assertTrue(rows.get(3), rows.get(3).endsWith("已面试\n2026-10-15 14:00 | 录用\n2026-10-20 10:00 | 入职\n2026-11-02 09:00 | "));
    }

    @Test
    public void missingNameOrBadMobileIsRefused() throws Exception {
        TuiJianActivity a = referFor(2);
        // A name of only a space counts as missing. A ten-digit mobile is refused as malformed,
        // and the form stays open after both.
        candidate(a, " ", "13912345678");
        assertEquals("请输入姓名", toast());
        candidate(a, "陈晨", "1391234567");
        assertEquals("请输入正确的手机号", toast());
        assertFalse(a.isFinishing());
    }
}
