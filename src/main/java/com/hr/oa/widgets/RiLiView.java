package com.hr.oa.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hr.oa.model.DateTagModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month calendar (日历) drawn in code: a week header (Sunday first) and one row per week. It opens
 * on this month with today selected. A sideways swipe shows the previous or next month and reports
 * its "yyyy年M月" label; a tapped day is selected and reported as "yyyy-M-d". setValue only shows
 * a month, its callers load that month themselves. Days with schedules get a dot.
 */
public class RiLiView extends View {

	public interface OnCalendarViewListener {
		void onCalendarItemClick(RiLiView view, String date);

		void onCalenderScroll(RiLiView view, String date);
	}

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	private OnCalendarViewListener listener;
	private int year, month;// 显示的年月, month 从 1 开始
	private int selectDay;// 选中的日, 0 为未选
	private int todayYear, todayMonth, todayDay;
	private Set<String> tags = new HashSet<String>();// 有日程的日期 "yyyy-M-d", 各月的都留着
	private int hide;// 1 隐藏已过日程的标记
	private float downX, downY;
	private int touchSlop;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RiLiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextAlign(Paint.Align.CENTER);
		Calendar c = Calendar.getInstance();
		todayYear = year = c.get(Calendar.YEAR);
		todayMonth = month = c.get(Calendar.MONTH) + 1;
		todayDay = selectDay = c.get(Calendar.DAY_OF_MONTH);
	}

	public void setOnCalendarViewListener(OnCalendarViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the month (1-based) without reporting it.
	 */
	public void setValue(int year, int month) {
		this.year = year;
		this.month = month;
		selectDay = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Marks of the shown month are replaced by the days in tags (an empty list clears them).
	 */
	public void setTags(List<DateTagModel> list) {
		String prefix = year + "-" + month + "-";
		for (String tag : new HashSet<String>(tags)) {
			if (tag.startsWith(prefix)) {
				tags.remove(tag);
			}
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		for (DateTagModel tag : list) {
			tags.add(sdf.format(new Date(Long.parseLong(tag.getDate()))));
		}
		invalidate();
	}

	/**
	 * 1 hides the marks of days before today, 0 shows them all.
	 */
	public void setHide(int hide) {
		this.hide = hide;
		invalidate();
	}

	/**
	 * Weekday (0 = Sunday) of day 1, and the month's length.
	 */
	private int[] monthInfo() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return new int[]{c.get(Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)};
	}

	private float dp(float dp) {
		return dp * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] info = monthInfo();
		int rows = (info[0] + info[1] + 6) / 7;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (dp(30) + rows * dp(44)), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / 7f;
		float cellH = dp(44);
		paint.setTextSize(dp(13));
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cellW * i + cellW / 2, dp(20), paint);
		}
		int[] info = monthInfo();
		paint.setTextSize(dp(16));
		for (int day = 1; day <= info[1]; day++) {
			int cell = info[0] + day - 1;
			float cx = cellW * (cell % 7) + cellW / 2;
			float cy = dp(30) + cellH * (cell / 7) + cellH / 2;
			boolean today = year == todayYear && month == todayMonth && day == todayDay;
			int textColor = Color.DKGRAY;
			if (day == selectDay) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xff3dab49);
				canvas.drawCircle(cx, cy, dp(17), paint);
				textColor = Color.WHITE;
			} else if (today) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xff3dab49);
				canvas.drawCircle(cx, cy, dp(17), paint);
				textColor = 0xff3dab49;
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			canvas.drawText(day + "", cx, cy + dp(6), paint);
			boolean past = year * 10000 + month * 100 + day < todayYear * 10000 + todayMonth * 100 + todayDay;
			if ((hide != 1 || !past) && tags.contains(year + "-" + month + "-" + day)) {
				paint.setColor(day == selectDay ? Color.WHITE : 0xffff9800);
				canvas.drawCircle(cx, cy + dp(12), dp(2.5f), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(dy)) {
				scrollMonth(dx < 0 ? 1 : -1);
			} else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				clickDay(event.getX(), event.getY());
			}
		}
		return true;
	}

	private void scrollMonth(int step) {
		month += step;
		if (month > 12) {
			month = 1;
			year++;
		} else if (month < 1) {
			month = 12;
			year--;
		}
		selectDay = 0;
		requestLayout();
		invalidate();
		if (listener != null) {
			listener.onCalenderScroll(this, year + "年" + month + "月");
		}
	}

	private void clickDay(float x, float y) {
		if (y < dp(30)) {
			return;
		}
		int[] info = monthInfo();
		int day = (int) ((y - dp(30)) / dp(44)) * 7 + (int) (x / (getWidth() / 7f)) - info[0] + 1;
		if (day >= 1 && day <= info[1]) {
			selectDay = day;
			invalidate();
			if (listener != null) {
				listener.onCalendarItemClick(this, year + "-" + month + "-" + day);
			}
		}
	}
}
