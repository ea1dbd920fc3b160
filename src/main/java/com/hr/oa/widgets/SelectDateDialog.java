/*
 * Builds a vertical layout of a title, one row of wheel cells and a cancel/confirm row. Every mode
 * creates all five wheels and only hides the ones it does not use, so their values still reach
 * confirm. Changing the year or month recomputes the day wheel's upper bound through updateDays
 * and the overridable maxDay. Subclasses hook in by overriding maxDay and confirm and by adding
 * cells to ll_pickers or rows to ll_content.
 */
package com.hr.oa.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Wheel picker dialog built in code. Mode 1 picks year and month, 2 a date, 3 a date and a time,
 * 4 a time only. It opens on now; confirm reports through the listener method of its mode
 * (month and day unpadded, hour and minute as two digits) and closes, cancel just closes.
 */
public class SelectDateDialog extends Dialog implements View.OnClickListener {

	public interface OnBirthListener {
		void onClick(String year, String month, String day);

		void onClick(String year, String month);

		void onClick(String year, String month, String day, String hour, String minute);
	}

	protected int mode;
	protected LinearLayout ll_content;// 标题、滚轮行、按钮行
	protected LinearLayout ll_pickers;
	protected NumberPicker np_year, np_month, np_day, np_hour, np_minute;
	private TextView tv_title, tv_cancel, tv_ok;
	private OnBirthListener listener;

	public SelectDateDialog(Context context, int mode) {
		super(context);
		this.mode = mode;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ll_content = new LinearLayout(context);
		ll_content.setOrientation(LinearLayout.VERTICAL);
		ll_content.setBackgroundColor(Color.WHITE);

		tv_title = text(mode == 4 ? "请选择时间" : "请选择日期", Color.WHITE);
		tv_title.setBackgroundColor(0xff3dab49);
		ll_content.addView(tv_title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		ll_pickers = new LinearLayout(context);
		ll_pickers.setGravity(Gravity.CENTER);
		ll_content.addView(ll_pickers);
		Calendar c = Calendar.getInstance();
		np_year = addPicker(ll_pickers, 1900, 2100, "年", mode != 4);
		np_month = addPicker(ll_pickers, 1, 12, "月", mode != 4);
		// The day wheel shows only in modes 2 and 3, and the hour and minute wheels only in modes
		// 3 and 4.
		np_day = addPicker(ll_pickers, 1, 31, "日", mode == 2 || mode == 3);
		np_hour = addPicker(ll_pickers, 0, 23, "时", mode == 3 || mode == 4);
		np_minute = addPicker(ll_pickers, 0, 59, "分", mode == 3 || mode == 4);
		np_year.setValue(c.get(Calendar.YEAR));
		np_month.setValue(c.get(Calendar.MONTH) + 1);
		// The bound is set to this month's length before the day is set; until then the range is
		// 1..31.
		np_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		np_day.setValue(c.get(Calendar.DAY_OF_MONTH));
		np_hour.setValue(c.get(Calendar.HOUR_OF_DAY));
		np_minute.setValue(c.get(Calendar.MINUTE));
		// Only year and month change the day count, so only they get this listener.
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		np_year.setOnValueChangedListener(days);
		np_month.setOnValueChangedListener(days);

		LinearLayout ll_buttons = new LinearLayout(context);
		tv_cancel = text("取消", Color.GRAY);
		tv_ok = text("确定", 0xff3dab49);
		ll_buttons.addView(tv_cancel, new LinearLayout.LayoutParams(0, dp(48), 1));
		ll_buttons.addView(tv_ok, new LinearLayout.LayoutParams(0, dp(48), 1));
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		ll_content.addView(ll_buttons);
		setContentView(ll_content);
	}

	public void initTitle(String title) {
		tv_title.setText(title);
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.listener = listener;
	}

	/**
	 * month is 1-based.
	 */
	public void setDate(int year, int month, int day) {
		np_year.setValue(year);
		np_month.setValue(month);
		// A setValue made in code does not fire OnValueChangeListener, so the bound is updated
		// here. Doing this before setting the day clamps it: setDate(2023, 2, 31) shows 28.
		updateDays();
		np_day.setValue(Math.min(day, np_day.getMaxValue()));
	}

	public void setDate(int year, int month, int day, int hour, int minute) {
		setDate(year, month, day);
		np_hour.setValue(hour);
		np_minute.setValue(minute);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_ok) {
			// Every wheel is read, hidden ones too. Year, month and day stay unpadded; hour and
			// minute are padded, so 9:05 gives "09" and "05".
			confirm(np_year.getValue() + "", np_month.getValue() + "", np_day.getValue() + "",
					two(np_hour.getValue()), two(np_minute.getValue()));
		}
		// Runs for both buttons, after confirm.
		dismiss();
	}

	protected void confirm(String year, String month, String day, String hour, String minute) {
		if (listener == null) {
			return;
		}
		// Mode 1 gets year and month, mode 2 the date, and any other mode the five values. Mode 4
		// gets the hidden date wheels as well.
		if (mode == 1) {
			listener.onClick(year, month);
		} else if (mode == 2) {
			listener.onClick(year, month, day);
		} else {
			listener.onClick(year, month, day, hour, minute);
		}
	}

	/**
	 * Days of the chosen month; the day wheel is cut to it.
	 */
	protected int maxDay() {
		return days(np_year.getValue(), np_month.getValue());
	}

	protected void updateDays() {
		// NumberPicker lowers a current value above the new maximum: Jan 31 changed to Feb 2023
		// becomes 28.
		np_day.setMaxValue(maxDay());
	}

	protected static int days(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time so only year, month and day count; getActualMaximum
		// follows leap years, so days(2024, 2) is 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Adds a wheel followed by its unit word to row; hidden wheels still hold a value.
	 */
	protected NumberPicker addPicker(LinearLayout row, int min, int max, String unit, boolean visible) {
		LinearLayout cell = new LinearLayout(getContext());
		cell.setGravity(Gravity.CENTER_VERTICAL);
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// Keeps the picker's edit field from taking focus, so values change by scrolling rather
		// than typing.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// The range maximum marks the hour and minute wheels, which show two digits.
		if (max == 23 || max == 59) {
			picker.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int value) {
					return two(value);
				}
			});
		}
		cell.addView(picker);
		cell.addView(text(unit, Color.DKGRAY));
		// GONE cells take no room in the row.
		cell.setVisibility(visible ? View.VISIBLE : View.GONE);
		row.addView(cell);
		return picker;
	}

	protected TextView text(String text, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(4), 0, dp(4), 0);
		return tv;
	}

	private int dp(int dp) {
		// The pixel size is truncated toward zero.
		return (int) (dp * getContext().getResources().getDisplayMetrics().density);
	}

	private static String two(int value) {
		return value < 10 ? "0" + value : "" + value;
	}
}
