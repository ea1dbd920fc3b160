/*
 * Adds a row with a reminder wheel between the base dialog's pickers and its buttons, and reports
 * that wheel together with the date and time. confirm is overridden, so this dialog's own listener
 * is used instead of the base dialog's.
 */
package com.hr.oa.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * To-do reminder picker: date and time plus how early to remind (1 准时, 2 five, 3 ten, 4 thirty
 * minutes before). Confirm reports all of them through the six-argument method.
 */
public class SelectDaiBanDateDialog extends SelectDateDialog {

	public interface OnBirthListener extends SelectDateDialog.OnBirthListener {
		void onClick(String year, String month, String day, String hour, String minute, int remindtype);
	}

	private NumberPicker np_remind;
	private OnBirthListener listener;

	public SelectDaiBanDateDialog(Context context, int mode) {
		super(context, mode);
		LinearLayout ll_remind = new LinearLayout(context);
		ll_remind.setGravity(Gravity.CENTER);
		ll_remind.addView(text("提醒", Color.DKGRAY));
		// Values 1..4 match the displayed labels in order; 2 is the default, five minutes before.
		np_remind = addPicker(ll_remind, 1, 4, "", true);
		np_remind.setDisplayedValues(new String[]{"准时", "提前5分钟", "提前10分钟", "提前30分钟"});
		np_remind.setValue(2);
		// Index 2 places the row after the title (0) and the picker row (1), above the buttons.
		ll_content.addView(ll_remind, 2);
	}

	public void setDate(int year, int month, int day, int hour, int minute, int remindType) {
		setDate(year, month, day, hour, minute);
		np_remind.setValue(remindType);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.listener = listener;
	}

	@Override
	protected void confirm(String year, String month, String day, String hour, String minute) {
		if (listener != null) {
			// Only the six-argument method is called, whatever the mode; the mode decides only
			// which wheels are visible.
			listener.onClick(year, month, day, hour, minute, np_remind.getValue());
		}
	}
}
