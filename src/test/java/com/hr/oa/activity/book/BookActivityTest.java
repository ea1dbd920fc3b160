/*
 * Walks the contacts screens against the seeded company 1 of the stub server: the frequent list,
 * the company tree and its breadcrumb, a colleague's detail with its call, save and copy menu,
 * adding and removing a frequent contact, avatar loading and the search. Every case starts logged
 * in through the @Before method, opens screens by tapping rows or clicking views, and picks each
 * new screen up with next(). Helpers read what is actually shown: names() lays the ListView out
 * and joins the visible name cells, and pathText() rebuilds the breadcrumb from its segments. One
 * case edits the seed and reseeds it to check blank names.
 */
package com.hr.oa.activity.book;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hr.oa.AppHarness;
import com.hr.oa.R;
import com.threeti.teamlibrary.net.UserModel;

import oastub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts: frequent contacts, the company tree, a colleague's detail and the search. */
public class BookActivityTest extends AppHarness {

    /**
     * Runs before every test, and again by hand after a reseed, so each case begins with a stored
     * login.
     */
    @Before
    public void login() throws Exception {
        storeUser("13800000001", 1); // 张伟, 技术部/移动开发组, frequent: 李娜 刘洋 陈静
    }

    @Test
    public void contactsShowCompanyDepartmentAndFrequentContacts() throws Exception {
        BookActivity book = launch(BookActivity.class, null);
        assertEquals("星河科技有限公司", text(book, R.id.tv_com));
        assertEquals("技术部/移动开发组", text(book, R.id.tv_org));
        assertEquals("[李娜, 刘洋, 陈静]", names(book));
        ListView lv = book.findViewById(R.id.lv_common); // badge colour by pinyin initial, L: 11 % 8 = 3
        // Row 1 is 李娜, the first contact after the header row; remainder 3 picks bg_head_4,
        // because the drawables are numbered from 1.
        assertEquals(colour(book, R.drawable.bg_head_4), colourOf(lv.getChildAt(1).findViewById(R.id.tv_head)));
        tapRow(book, 0); // the header row opens nothing itself
        // next() returns null when no activity was started.
        assertNull(next());
        tapRow(book, 2);
        assertEquals("刘洋", text(next(), R.id.tv_name));
    }

    @Test
    public void companyTreeOpensUnitsDeeperWithTheirPath() throws Exception {
        BookActivity book = launch(BookActivity.class, null);
        click(book, R.id.ll_com);
        Activity orgs = next();
        assertTrue(orgs instanceof OrgsListActivity);
        assertEquals("联系人 > 星河科技有限公司", pathText(orgs));
        // Each unit reads as its name followed by its member count in brackets.
        assertTrue(screenText(orgs).contains("总经办 | (2) | 技术部 | (7) | 人事行政部 | (3)"));

        // Row 1 is 技术部, the second unit; its detail lists subunits first and then its members.
        tapRow(orgs, 1);
        Activity tech = next();
        assertTrue(tech instanceof OrgDetailActivity);
        assertEquals("联系人 > 星河科技有限公司 > 技术部", pathText(tech));
        assertEquals("(7)", text(tech, R.id.tv_org_count));
        assertTrue(screenText(tech).contains("移动开发组 | (3) | 后台开发组 | (3) | 李娜 | 李娜 | 技术总监"));

        tapRow(tech, 0);
        Activity mobile = next();
        assertTrue(mobile instanceof OrgDetailActivity);
        assertEquals("联系人 > 星河科技有限公司 > 技术部 > 移动开发组", pathText(mobile));
        assertEquals("[张伟, 刘洋, 郑丽]", names(mobile));
        tapRow(mobile, 2);
        assertEquals("郑丽", text(next(), R.id.tv_name));
    }

    @Test
    public void siblingUnitsAndTheDepartmentRowEachHaveTheirOwnPath() throws Exception {
        BookActivity book = launch(BookActivity.class, null);
        click(book, R.id.ll_com);
        Activity orgs = next();
        tapRow(orgs, 1); // 技术部 first: its name must not stay in the next unit's path
        next();
        tapRow(orgs, 2);
        assertEquals("联系人 > 星河科技有限公司 > 人事行政部", pathText(next()));
        // ll_org opens the user's own department directly, so its path has only that unit after
        // 联系人.
        click(book, R.id.ll_org);
        Activity dept = next();
        assertEquals("联系人 > 移动开发组", pathText(dept));
        assertEquals("[张伟, 刘洋, 郑丽]", names(dept));
    }

    @Test
    public void detailShowsTheColleagueAndItsPhoneActionsWork() throws Exception {
        BookActivity book = launch(BookActivity.class, null);
        tapRow(book, 1);
        Activity detail = next();
        assertEquals("李娜(女)", text(detail, R.id.tv_info));
        assertEquals("XH0002", text(detail, R.id.tv_gh));
        assertEquals("2012-03-05", text(detail, R.id.tv_rzsj));
        assertEquals("在职", text(detail, R.id.tv_status));
        assertEquals("技术部", text(detail, R.id.tv_org));
        assertEquals("技术总监", text(detail, R.id.tv_pos));
        assertEquals("13800000002", text(detail, R.id.tv_phone));
        assertEquals("李娜", text(detail, R.id.tv_head));

        phoneAction(detail, 0);
        // Only the intent is read; no call is placed.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        phoneAction(detail, 1);
        assertEquals("已保存至通讯录", toast());
        // Saving to the address book makes three inserts; the third holds the phone number.
        assertEquals(3, shadowOf(detail.getContentResolver()).getInsertStatements().size());
        assertEquals("13800000002", shadowOf(detail.getContentResolver()).getInsertStatements().get(2)
                .getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));

        phoneAction(detail, 2);
        assertEquals("已经复制到剪贴板", toast());
        assertEquals("13800000002", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void removingAndAddingAFrequentContactIsFollowedByTheList() throws Exception {
        // The controller is kept so the book screen can be paused and resumed while the detail is
        // open.
        ActivityController<?> bookScreen = launchKept(BookActivity.class);
        BookActivity book = (BookActivity) bookScreen.get();
        tapRow(book, 1);
        Activity detail = next();
        assertEquals("从常用联系人中删除", text(detail, R.id.tv_add));
        click(detail, R.id.tv_add);
        assertEquals("删除成功", toast());
        assertEquals("添加为常用联系人", text(detail, R.id.tv_add));
        // The frequent list is reloaded on resume; idle lets the reply arrive before the rows are
        // read.
        bookScreen.pause().resume();
        idle();
        assertEquals("[刘洋, 陈静]", names(book));

        click(detail, R.id.tv_add);
        assertEquals("添加成功", toast());
        assertEquals("从常用联系人中删除", text(detail, R.id.tv_add));
        bookScreen.pause().resume();
        idle();
        // A re-added contact goes to the end of the list, after 刘洋 and 陈静.
        assertEquals("[刘洋, 陈静, 李娜]", names(book));
    }

    @Test
    public void avatarReplacesTheBadgeOnceLoaded() throws Exception {
        // An 8x8 PNG in the server's upload folder gives the avatar URL something to load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png",
                StubServer.uploadDir().resolve("i10.png").toFile());
        Activity detail = launch(ContactsDetailActivity.class,
                user("{name:'李娜',entrantDate:0,avatar:'" + StubServer.base() + "/upload/i10.png'}"));
        // Polls for up to 100 × 50 ms, about five seconds, before the assertion below decides.
        for (int i = 0; i < 100 && !detail.findViewById(R.id.im_head).isShown(); i++) {
            Thread.sleep(50); // the image loader works on its own threads
            idle();
        }
        assertTrue(detail.findViewById(R.id.im_head).isShown());
        assertFalse(detail.findViewById(R.id.tv_head).isShown());
    }

    @Test
    public void refusedChangeKeepsTheLabel() throws Exception {
        // 钱芳 works only for company 2, so company 1 cannot hold her as a contact.
        Activity detail = launch(ContactsDetailActivity.class, user("{userId:13,name:'钱芳',entrantDate:0}"));
        click(detail, R.id.tv_add);
        assertEquals("联系人不存在", toast());
        assertEquals("添加为常用联系人", text(detail, R.id.tv_add));
    }

    @Test
    public void badgeWithoutPinyinKeepsTheLayoutColourAndShowsTheLastTwoCharacters() {
        // A Latin name has no pinyin initial, so the badge keeps bg_head_1 from the layout and
        // shows the last two characters, "ee" of "Amy Lee".
        Activity detail = launch(ContactsDetailActivity.class, user("{name:'Amy Lee',onVacation:true,entrantDate:0}"));
        assertEquals("休假中", text(detail, R.id.tv_status));
        assertEquals("ee", text(detail, R.id.tv_head));
        assertEquals(colour(detail, R.drawable.bg_head_1), colourOf(detail.findViewById(R.id.tv_head)));
    }

    @Test
    public void searchFindsByNameOrNumberAndEachResultOpensItself() throws Exception {
        BookActivity book = launch(BookActivity.class, null);
        search(book, "工程师");
        Activity found = next();
        assertTrue(found instanceof SerchContactsActivity);
        // Rows 0 and 4 are the first and last of the five results, and each opens its own
        // colleague.
        assertEquals("[张伟, 刘洋, 陈静, 杨帆, 孙涛]", names(found));
        tapRow(found, 0);
        assertEquals("张伟", text(next(), R.id.tv_name));
        tapRow(found, 4);
        assertEquals("孙涛", text(next(), R.id.tv_name));

        search(found, "不存在的人");
        assertNull(next()); // searching again stays on the same screen
        assertEquals("[]", names(found));
        assertEquals("暂无数据", text(found, R.id.tv_nodata));
        assertTrue(found.findViewById(R.id.tv_nodata).isShown());
        found.onBackPressed(); // back to the contacts at once
        assertTrue(found.isFinishing());
    }

    @Test
    public void searchKeyInTheCompanyTreeOpensTheSearch() throws Exception {
        BookActivity book = launch(BookActivity.class, null);
        click(book, R.id.ll_com);
        Activity orgs = next();
        search(orgs, "李娜");
        Activity found = next();
        assertTrue(found instanceof SerchContactsActivity);
        assertEquals("[李娜]", names(found));

        // The search key works from a unit's detail screen as well as from the tree.
        tapRow(orgs, 1);
        Activity tech = next();
        search(tech, "测试");
        assertEquals("[孙涛]", names(next()));
    }

    @Test
    public void membersWithBlankNamesAreListedAndOpenWithAnEmptyBadge() throws Exception {
        // The seed file is edited in memory and loaded into the server with reseed, and then the
        // login is stored again against the new data.
        JsonObject seed = new Gson().fromJson(Files.readString(Paths.get("stubs/server/seed.json")), JsonObject.class);
        JsonArray users = seed.getAsJsonArray("users");
        JsonObject wang = users.get(2).getAsJsonObject(); // 王强, moved to the company's top level
        wang.addProperty("name", "");
        wang.getAsJsonArray("jobs").get(0).getAsJsonObject().addProperty("orgId", 0);
        users.get(10).getAsJsonObject().addProperty("name", "  "); // 郑丽, 移动开发组
        reseed(seed.toString());
        login();

        BookActivity book = launch(BookActivity.class, null);
        click(book, R.id.ll_com);
        Activity orgs = next();
        // Row 3 comes after the three units; the name cell and the badge are both empty, leaving
        // only the position.
        assertEquals("总经理 | ", rows(orgs).get(3)); // no name and an empty badge
        click(book, R.id.ll_org);
        Activity mobile = next();
        // A whitespace-only name is listed as it is rather than skipped.
        assertEquals("[张伟, 刘洋,   ]", names(mobile));
        tapRow(mobile, 2);
        Activity detail = next();
        assertEquals("  ", text(detail, R.id.tv_name));
        // The badge is empty for a name of two spaces, even though tv_name keeps the spaces.
        assertEquals("", text(detail, R.id.tv_head));
    }

    // ---- helpers ----

    private ActivityController<?> launchKept(Class<? extends Activity> cls) {
        // launch() adds the screen's controller to opened, so the last entry is the one just
        // started.
        launch(cls, null);
        return opened.get(opened.size() - 1);
    }

    private static UserModel user(String json) {
        return new Gson().fromJson(json, UserModel.class);
    }

    /** Names shown in the list's contact rows, in order. */
    private static String names(Activity a) {
        ListView lv = a.findViewById(R.id.lv_common);
        // A ListView creates its rows only when laid out; the 10000-pixel frame is tall enough for
        // every row to exist at once.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 10000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a visible tv_name, such as the header, are left out.
            if (row != null && row.isShown()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(((TextView) row).getText());
            }
        }
        return "[" + sb + "]";
    }

    /** The breadcrumb as shown, e.g. "联系人 > 星河科技有限公司". */
    private static String pathText(Activity a) {
        ViewGroup path = a.findViewById(R.id.ll_path);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < path.getChildCount(); i++) {
            View seg = path.getChildAt(i);
            // A segment's arrow im_left is visible on every segment but the first, so its
            // visibility decides where " > " goes.
            sb.append(seg.findViewById(R.id.im_left).isShown() ? " > " : "")
                    .append(((TextView) seg.findViewById(R.id.tv_path)).getText());
        }
        return sb.toString();
    }

    private static void phoneAction(Activity detail, int which) {
        click(detail, R.id.ll_phone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 being 拨打电话 confirms the dialog is the phone menu before item which is chosen: 0
        // calls, 1 saves, 2 copies.
        assertEquals("拨打电话", dialog.getListView().getAdapter().getItem(0));
        item(which);
        // Choosing an item closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private static int colour(Activity a, int drawable) {
        // getColor returns a ColorStateList; its default colour is the value the badge comparisons
        // use.
        return ((GradientDrawable) a.getDrawable(drawable)).getColor().getDefaultColor();
    }

    private static int colourOf(View badge) {
        return ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
    }
}
