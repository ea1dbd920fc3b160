/*
 * Reuses the day-picking mode of the date dialog, hides its year wheel and puts a calendar-type
 * wheel first. The day wheel's upper bound then follows the type and month through the overridden
 * maxDay. Confirm reports only type, month and day.
 */
package com.hr.oa.widgets;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Birthday picker without a year: calendar type (1 农历, 2 公历), month and day. Lunar months
 * offer 30 days, solar ones their length in a leap year.
 */
public class SelectBirthDialog extends SelectDateDialog {

	public interface OnBirthListener {
		void onClick(int type, String month, String day);
	}

	private NumberPicker np_type;
	private OnBirthListener listener;

	public SelectBirthDialog(Context context, int birthType, int month, int day) {
		super(context, 2);
		initTitle("请选择生日");
		((View) np_year.getParent()).setVisibility(View.GONE);
		np_type = addPicker(ll_pickers, 1, 2, "", true);
		np_type.setDisplayedValues(new String[]{"农历", "公历"});
		// Moves the type cell to index 0 so that it sits left of the month wheel.
		View cell = (View) np_type.getParent();
		ll_pickers.removeView(cell);
		ll_pickers.addView(cell, 0);
		np_type.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		});
		// Any birthType other than 1 is shown as 2.
		np_type.setValue(birthType == 1 ? 1 : 2);
		np_month.setValue(month);
		// Days are updated before the day is set, so the day fits the new bound: solar month 2
		// with day 30 becomes 29.
		updateDays();
		np_day.setValue(Math.min(day, np_day.getMaxValue()));
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.listener = listener;
	}

	@Override
	protected int maxDay() {
		// 2000 is a leap year, so solar February offers 29 days.
		return np_type.getValue() == 1 ? 30 : days(2000, np_month.getValue());
	}

	@Override
	protected void confirm(String year, String month, String day, String hour, String minute) {
		if (listener != null) {
			listener.onClick(np_type.getValue(), month, day);
		}
	}
}
