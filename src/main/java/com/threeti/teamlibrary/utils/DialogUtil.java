/*
 * Three AlertDialog builders and one plain Dialog builder, each returning the dialog unshown. The
 * caller calls show() and can still adjust the dialog before that. A title is set only when it is
 * non-empty, so a null or "" title gives an untitled dialog.
 */
package com.threeti.teamlibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

/**
 * Builds dialogs; the caller shows them.
 */
public class DialogUtil {

    /** List dialog; an empty title shows none. Picking an item closes it. */
    public static Dialog getAlertDialog(Context context, String title, String[] items,
            DialogInterface.OnClickListener onItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        // onItem receives the tapped index as which. For example, with items {"Camera","Album"},
        // tapping Album gives 1.
        builder.setItems(items, onItem);
        return builder.create();
    }

    /** List dialog with a negative button. */
    public static Dialog getAlertDialog(Context context, String title, String[] items, String negativeText,
            DialogInterface.OnClickListener onItem, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setItems(items, onItem);
        // The negative button closes the dialog after onNegative runs, and also when onNegative is
        // null.
        builder.setNegativeButton(negativeText, onNegative);
        return builder.create();
    }

    /** Confirm dialog with a message and two buttons. */
    public static Dialog getAlertDialog(Context context, String title, String message, String positiveText,
            String negativeText, DialogInterface.OnClickListener onPositive,
            DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setMessage(message);
        // Each button closes the dialog after its listener runs, and a null listener just closes
        // it.
        builder.setPositiveButton(positiveText, onPositive);
        builder.setNegativeButton(negativeText, onNegative);
        return builder.create();
    }

    /** Untitled dialog showing the given view. */
    public static Dialog getDialog(Context context, View content) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView. Requesting a window feature after content has been
        // added throws AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return dialog;
    }
}
