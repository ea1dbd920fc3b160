/*
 * Shows or hides the soft keyboard for a view through InputMethodManager.
 */
package com.threeti.teamlibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard.
 */
public class InputUtil {

    /** Focuses the view and shows the keyboard for it. */
    public static void showInputMethodView(Context context, View view) {
        // showSoftInput only acts for the view that holds focus, so focus is taken first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethdView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view of the window works here, since the keyboard is hidden by window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
