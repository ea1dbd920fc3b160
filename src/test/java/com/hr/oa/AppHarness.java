package com.hr.oa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.threeti.teamlibrary.net.UserModel;
import com.threeti.teamlibrary.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oastub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: a fresh back-end stand-in per test, background tasks run in line, and
 * screens followed the way the app opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        StubServer.stop();
        StubServer.start();
        // AsyncTasks (requests, alias, calendar) run on the calling thread, replies on the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Restarts the stand-in from the given seed text in place of stubs/server/seed.json. */
    protected static void reseed(String seed) throws Exception {
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed);
        StubServer.stop();
        System.setProperty("oa.seed", file.toString());
        try {
            StubServer.start();
        } finally {
            System.clearProperty("oa.seed");
            Files.delete(file);
        }
    }

    /** Runs the main looper until nothing is due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (the splash, delayed handlers). */
    protected static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Starts a screen with an optional "data" extra, as BaseActivity.startActivity does. */
    protected <T extends Activity> T launch(Class<T> cls, Serializable data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (data != null) {
            intent.putExtra("data", data);
        }
        return open(cls, intent);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** Opens the screen the app asked for last, as the system would; null when none. */
    @SuppressWarnings("unchecked")
    protected Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Robolectric hands the newest request out first; older ones are dropped.
        Intent last = intent;
        while (intent != null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(last.getComponent().getClassName());
        return open(cls, last);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user comes back to a screen, as when the one above it closes. */
    protected void resume(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                c.pause().stop().restart().resume();
            }
        }
        idle();
    }

    /** Hands the result a finished screen set to the screen that opened it, copied as the system does. */
    protected static void back(Activity from, Activity to) {
        Intent data = shadowOf(from).getResultIntent();
        if (data != null) {
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
        }
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), data);
        idle();
    }

    /**
     * Answers the camera or album the screen just asked for, then its crop, with a picture of the
     * given bytes, writing each file where it was asked for. Gives the camera's file, or null.
     */
    protected static File picture(Activity a, byte[] bytes) throws Exception {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        Uri shot = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (shot != null) {
            Files.write(new File(shot.getPath()).toPath(), bytes);
        }
        pass(1000); // the user takes a while; the app names files by the clock
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shot == null ? new Intent() : null);
        idle();
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), bytes);
        pass(1000);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        return shot == null ? null : new File(shot.getPath());
    }

    /** Cancels the camera or album the screen just asked for, as a user who picks nothing. */
    protected static void cancelPicture(Activity a) {
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the positive button of the dialog showing now. */
    protected static void yes() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses an item of the list dialog showing now. */
    protected static void item(int which) {
        shadowOf((AlertDialog) dialog()).clickOnItem(which);
        idle();
    }

    /** Taps the view of the dialog showing now that shows text. */
    protected static void press(String text) {
        for (View v : views(dialog().getWindow().getDecorView())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                v.performClick();
                break;
            }
        }
        idle();
    }

    /** The wheels of the dialog showing now that are shown, in order. */
    protected static List<NumberPicker> wheels() {
        List<NumberPicker> l = new ArrayList<>();
        for (View v : views(dialog().getWindow().getDecorView())) {
            if (v instanceof NumberPicker && ((View) v.getParent()).getVisibility() == View.VISIBLE) {
                l.add((NumberPicker) v);
            }
        }
        return l;
    }

    /** Turns the last values.length shown wheels of the dialog showing now to values, and confirms. */
    protected static void pick(int... values) {
        List<NumberPicker> w = wheels();
        for (int i = 0; i < values.length; i++) {
            NumberPicker p = w.get(w.size() - values.length + i);
            p.setMaxValue(Math.max(p.getMaxValue(), values[i])); // a day the starting month lacks
            p.setValue(values[i]);
        }
        press("确定");
    }

    /** Types a word into the search box and presses the keyboard's search key. */
    protected static void search(Activity a, String word) {
        EditText box = a.findViewById(R.id.et_serch);
        box.requestFocus();
        shadowOf(a).setCurrentFocus(box); // Robolectric reports a focus only when told
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    protected static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Scrolls the screen's list to one end and pulls on: up for the next page, down to refresh. */
    protected static void pull(Activity a, boolean up) {
        View p = a.findViewById(R.id.pull_refresh_view);
        list(a).setSelection(up ? list(a).getCount() - 1 : 0);
        pass(50);
        drag(p, p.getWidth() / 2f, p.getHeight() * (up ? 0.9f : 0.1f), p.getWidth() / 2f, p.getHeight() * (up ? 0.1f : 0.9f));
    }

    protected static ListView list(Activity a) {
        return a.findViewById(R.id.lv_common);
    }

    /** Taps a row of the screen's list. */
    protected static void tapRow(Activity a, int position) {
        ListView lv = list(a);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    /** Taps view id inside a row (the adapters bind their own click listeners). */
    protected static void tap(AbsListView lv, int position, int id) {
        lv.getAdapter().getView(position, null, lv).findViewById(id).performClick();
        idle();
    }

    /** The shown texts of each row of the screen's list, as its adapter draws them. */
    protected static List<String> rows(Activity a) {
        return rows(list(a));
    }

    protected static List<String> rows(AbsListView lv) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            r.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return r;
    }

    /** The rows of a list, one a line. */
    protected static String listText(AbsListView lv) {
        StringBuilder sb = new StringBuilder();
        for (String r : rows(lv)) {
            sb.append(r).append("\n");
        }
        return sb.toString();
    }

    /** The position of the first row of the screen's list that shows part. */
    protected static int row(Activity a, String part) {
        List<String> rows = rows(a);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(part)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + part + " in " + rows);
    }

    /** Every visible text of the screen, in layout order. */
    public static String screenText(Activity a) {
        return texts(a.getWindow().getDecorView()).trim();
    }

    protected static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** The visible texts under v, in layout order, each followed by " | ". */
    protected static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** v and every view under it, in layout order. */
    protected static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** POSTs a form straight to the stand-in and returns its reply. */
    protected static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), JsonObject.class);
    }

    /** Logs in at the stand-in and stores the user list and that company's user, as LoginActivity would. */
    protected static UserModel storeUser(String mobile, int company) throws Exception {
        JsonObject reply = post("/login/passLogin.json", "mobile", mobile, "password", "123456");
        ArrayList<UserModel> users = new Gson().fromJson(reply.get("result"),
                new TypeToken<ArrayList<UserModel>>() { }.getType());
        SPUtil.saveObjectToShare("key_userilist", users);
        for (UserModel u : users) {
            if (u.getCompanyId() == company) {
                SPUtil.saveObjectToShare("key_userinfo", u);
                return u;
            }
        }
        throw new AssertionError("no company " + company + " for " + mobile);
    }
}
