/*
 * Exercises the attendance screens. The location comes from the oa.location system property as
 * "lat,lng,address". signIn sets or clears it before launching, and noPlace clears it after every
 * test so a location never carries over. Tests cover the range message, the sign-in and sign-out
 * dialogs and the month count, the history with its day picker, and the reminder settings saved
 * back into the stored user.
 */
package com.hr.oa.activity.tool;

import android.app.Activity;
import android.view.View;

import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;

import org.junit.After;
import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.*;

/** Sign in and out, the sign-in history and the reminders. The rule point is 30.259,120.2194, 500 m. */
public class SignInActivityTest extends AppHarness {

    /**
     * Runs after every test, including those that set the property directly.
     */
    @After
    public void noPlace() {
        System.clearProperty("oa.location");
    }

    private SignInActivity signIn(String mobile, int company, String place) throws Exception {
        storeUser(mobile, company);
        // A null place leaves no location, which the screen shows as a failed fix.
        if (place != null) {
            System.setProperty("oa.location", place);
        } else {
            System.clearProperty("oa.location");
        }
        return launch(SignInActivity.class, null);
    }

    private static int monthCount(Activity a) {
        // Removes every non-digit and parses the rest, so the label must hold exactly one number;
        // a label with no digits would throw NumberFormatException.
        return Integer.parseInt(text(a, R.id.tv_count).replaceAll("\\D", ""));
    }

    @Test
    public void signsInWithinRangeFromTheToolTab() throws Exception {
        storeUser("13800000001", 1);
        // 0.0044 degrees of latitude is about 111 km × 0.0044 ≈ 490 m from the rule point, inside
        // the 500 m radius.
        System.setProperty("oa.location", "30.2634,120.2194,杭州市西湖区文三路"); // 490 m north
        ToolActivity tool = launch(ToolActivity.class, null);
        click(tool, R.id.ll_daka);
        Activity a = next();
        assertEquals("杭州市西湖区文三路", text(a, R.id.tv_address));
        assertEquals("亲，你在签到范围哦", text(a, R.id.tv_error));
        assertEquals(0, monthCount(a));

        // ll_sb is the start-of-work sign-in. The success dialog stays up, and closing it with
        // tv_know brings the month count from 0 to 1.
        click(a, R.id.ll_sb);
        assertTrue(dialog().isShowing());
        assertTrue(texts(dialog()).startsWith("上班打卡成功"));
        assertEquals("今天上班打卡打败了100%的伙伴哦！", text(a, R.id.tv_defeat));

        dialog().findViewById(R.id.tv_know).performClick();
        idle();
        assertFalse(dialog().isShowing());
        assertEquals(1, monthCount(a));
    }

    @Test
    public void outOfRangeAsksFirstAndSignsOutside() throws Exception {
        // 0.0046 degrees of latitude ≈ 512 m, just outside the 500 m radius.
        SignInActivity a = signIn("13800000001", 1, "30.2636,120.2194,杭州市西湖区古翠路"); // 512 m north
        assertEquals("亲，你不在签到范围内哦", text(a, R.id.tv_error));

        // Out of range, sign-out first asks whether to go on. Cancelling closes the dialog without
        // signing; tv_signin signs and marks the entry as done outside.
        click(a, R.id.ll_xb);
        assertTrue(texts(dialog()).contains("是否继续签到"));
        dialog().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(dialog().isShowing());

        click(a, R.id.ll_xb);
        dialog().findViewById(R.id.tv_signin).performClick();
        idle();
        assertTrue(texts(dialog()), texts(dialog()).matches("下班打卡成功.*（外勤） \\| 我知道了 \\| "));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_defeat2).getVisibility());
        dialog().findViewById(R.id.tv_know).performClick();
        idle();
        assertEquals(1, monthCount(a));
    }

    @Test
    public void noRuleOrNoNeedRefusesTheSignIn() throws Exception {
        // The company 2 user has no sign-in rule, so even a location is refused with the HR toast.
        SignInActivity a = signIn("13800000014", 2, "29.8683,121.544,宁波市鄞州区"); // 财务部 has no rule
        assertEquals("亲，你不在签到范围内哦", text(a, R.id.tv_error));
        click(a, R.id.ll_sb);
        assertEquals("暂无匹配的签到规则，请联系HR设置", toast());

        // Reusing signIn swaps both the stored user and the location before the second launch.
        a = signIn("13800000003", 1, "30.259,120.2194,杭州市西湖区"); // 王强 needs no sign-in
        click(a, R.id.ll_sb);
        assertEquals("您不需要打卡", toast());
    }

    @Test
    public void digitNameWithoutAvatarGetsItsBadge() throws Exception {
        UserModel u = storeUser("13800000001", 1);
        // A name starting with a digit and no avatar are saved before launch. The badge shows the
        // name's last two characters, while the greeting keeps the full name.
        u.setName("3组张伟");
        u.setAvatar(null);
        SPUtil.saveObjectToShare("key_userinfo", u);
        SignInActivity a = launch(SignInActivity.class, null);
        assertEquals("张伟", text(a, R.id.tv_heads));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_heads).getVisibility());
        assertEquals("3组张伟，你好！", text(a, R.id.tv_name));
    }

    @Test
    public void failedFixIsRetriedByTappingTheAddress() throws Exception {
        // Without a location, sign-in is refused by toast. Tapping the address retries the fix,
        // which then reads the property set afterwards.
        SignInActivity a = signIn("13800000001", 1, null);
        assertEquals("定位失败，请点击重新定位", text(a, R.id.tv_address));
        click(a, R.id.ll_sb);
        assertEquals("定位失败，点击重试", toast());

        System.setProperty("oa.location", "30.259,120.2194,杭州市西湖区文三路");
        click(a, R.id.tv_address);
        assertEquals("杭州市西湖区文三路", text(a, R.id.tv_address));
        assertEquals("亲，你在签到范围哦", text(a, R.id.tv_error));
    }

    @Test
    public void historyShowsADayAndOthersByPicker() throws Exception {
        SignInActivity a = signIn("13800000001", 1, "30.259,120.2194,杭州市西湖区文三路");
        click(a, R.id.ll_sb);
        click(a, R.id.tv_right);
        Activity h = next();
        assertTrue(h instanceof SignInRecordActivity);
        List<String> rows = rows(h);
        assertEquals(1, rows.size());
        // A history row is name, time as HH:mm with the sign-in kind, and address, each followed
        // by " | ".
        assertTrue(rows.get(0), rows.get(0).matches("张伟 \\| \\d\\d:\\d\\d上班签到 \\| 杭州市西湖区文三路 \\| "));

        // Yesterday has no records, so the list is empty and tv_nodata is shown.
        LocalDate day = LocalDate.now().minusDays(1);
        click(h, R.id.tv_select);
        pick(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        assertTrue(text(h, R.id.tv_date).endsWith(" " + day));
        assertTrue(rows(h).isEmpty());
        assertEquals(View.VISIBLE, h.findViewById(R.id.tv_nodata).getVisibility());
        assertEquals("暂无打卡记录", text(h, R.id.tv_nodata));
    }

    @Test
    public void remindersAreSwitchedAndShownAgain() throws Exception {
        SignInActivity a = signIn("13800000001", 1, "30.259,120.2194,杭州市西湖区文三路");
        click(a, R.id.tv_right);
        Activity h = next();
        click(h, R.id.tv_right);
        Activity s = next();
        // The settings open with the work times and the start-of-work reminder switched on.
        assertEquals("09:30", text(s, R.id.tv_onworktime));
        assertEquals("18:30", text(s, R.id.tv_offworktime));
        assertTrue(s.findViewById(R.id.cb_sb).isSelected());

        // Switching off the start-of-work reminder and tapping days 6 and 1 each save at once into
        // the stored user.
        click(s, R.id.cb_sb);
        click(s, R.id.tv_week6);
        click(s, R.id.tv_week1);
        assertFalse(s.findViewById(R.id.cb_sb).isSelected());
        assertTrue(s.findViewById(R.id.cb_xb).isSelected());

        UserModel stored = (UserModel) SPUtil.getObjectFromShare("key_userinfo");
        // goToWork becomes 0 once that reminder is off.
        assertEquals(0, stored.getAppSetup().getGoToWork());
        assertEquals(List.of(2, 3, 4, 5, 6), stored.getAppSetup().getRemindSetting());
        // A relaunch reads the saved settings back. Exactly tv_week2 to tv_week6 are selected,
        // matching the stored day list 2 to 6 one for one.
        s = launch(SignInSetActivity.class, null);
        assertFalse(s.findViewById(R.id.cb_sb).isSelected());
        int[] weeks = {R.id.tv_week1, R.id.tv_week2, R.id.tv_week3, R.id.tv_week4, R.id.tv_week5, R.id.tv_week6, R.id.tv_week7};
        for (int i = 0; i < 7; i++) {
            assertEquals("周" + (i + 1), i >= 1 && i <= 5, s.findViewById(weeks[i]).isSelected());
        }
    }
}
