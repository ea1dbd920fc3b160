package com.hr.oa.activity.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.hr.oa.AppHarness;
import com.hr.oa.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Screen moves the tool tests share: dialogs, the date wheel, picked results and pictures. */
abstract class ToolHarness extends AppHarness {

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Visible texts under v, in layout order. */
    static String texts(View v) {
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

    static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** Each row of the screen's list, as its texts. */
    static List<String> rows(Activity a) {
        return rows(a, R.id.lv_common);
    }

    static List<String> rows(Activity a, int listId) {
        ListView lv = a.findViewById(listId);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            r.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return r;
    }

    /** Taps a row of the screen's list. */
    static void tapRow(Activity a, int position) {
        ListView lv = a.findViewById(R.id.lv_common);
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        idle();
    }

    /** Drags the list up past its footer, as a user loading the next page does. */
    static void pullUp(Activity a) {
        ListView lv = a.findViewById(R.id.lv_common);
        lv.setSelection(lv.getCount() - 1);
        idle();
        View pull = a.findViewById(R.id.pull_refresh_view);
        int h = pull.getHeight();
        long t = SystemClock.uptimeMillis();
        float[] ys = {h - 20, h - 60, h - 200, h - 200};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
        idle();
    }

    /** Picks an item of the list dialog showing now. */
    static void chooseItem(int which) {
        shadowOf((AlertDialog) dialog()).clickOnItem(which);
        idle();
    }

    /** Turns the wheels of the date dialog showing now and confirms. */
    static void pickDate(int year, int month, int day) {
        List<View> all = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), all);
        int[] values = {year, month, day};
        int n = 0;
        for (View v : all) {
            if (v instanceof NumberPicker && n < 3) {
                NumberPicker p = (NumberPicker) v;
                if (n == 2) {
                    p.setMaxValue(31);
                }
                p.setValue(values[n++]);
            }
        }
        for (View v : all) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        idle();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Hands the result picker gave to the screen that opened it. */
    static void back(Activity picker, Activity to) {
        shadowOf(to).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /**
     * Answers the album pick the screen just asked for and then its crop, with a picture of the given
     * bytes.
     */
    static void picture(Activity a, byte[] bytes) throws Exception {
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent());
        idle();
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), bytes);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
    }
}
