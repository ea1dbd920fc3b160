/*
 * Reads every event row from the system calendar content provider and returns them as a JSON array
 * string, one object per row. A static block picks the provider URI once, from the SDK level, and
 * getCalendar queries it with no projection, selection or sort order. Each row's columns are
 * copied into string fields, and the cursor is closed on both return paths that query it.
 */
package com.hr.oa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.hr.oa.finals.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysCalendarUtil {

	/**
	 * Holds the event URI chosen by the static block; every query reads it.
	 */
	private static String calanderEventURL = "";

	static {
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderEventURL = "content://com.android.calendar/events";
		} else {
			calanderEventURL = "content://calendar/events";
		}
	}
	
	/**
	 * Returns "[]" when there is no resolver, the cursor is null or there are no rows. Every field
	 * is written as a string, and null or empty columns become "". The cursor is closed before
	 * returning.
	 */
	public static String getCalendar(Context context) {
		JSONArray calendarArray = new JSONArray();
		ContentResolver cr = context.getContentResolver();
		if (cr == null) {
			return calendarArray.toString();
		} else {
			Uri contentUri = Uri.parse(calanderEventURL);
			// A null projection returns all columns, and a null selection returns the events of
			// every calendar, in the provider's default order.
			Cursor eventCursor = cr.query(contentUri, null, null, null, null);
			// The cursor is closed here too, so the early return for an empty result does not
			// leave it open.
			if (eventCursor == null || eventCursor.getCount() < 1) {
				if (eventCursor != null) {
					eventCursor.close();
				}
				return calendarArray.toString();
			} else {
				// The cursor starts before the first row, so moveToNext visits each row once.
				while (eventCursor.moveToNext()) {
					// A JSONException drops only the current row; the loop goes on with the next
					// one.
					try {
						JSONObject calendar = new JSONObject();

						// This value is not checked for empty, so a null calendar_id becomes the
						// text "null" rather than "".
						calendar.put("otherId", eventCursor.getString(eventCursor.getColumnIndex("calendar_id")) + "");

						// TextUtils.isEmpty is true for both null and "", so a missing title
						// becomes "".
						if (TextUtils.isEmpty(eventCursor.getString(eventCursor.getColumnIndex("title")))) {
							calendar.put("content", "");
						} else {
							calendar.put("content", eventCursor.getString(eventCursor.getColumnIndex("title")) + "");
						}

						if (TextUtils.isEmpty(eventCursor.getString(eventCursor.getColumnIndex("eventLocation")))) {
							calendar.put("location", "");
						} else {
							calendar.put("location", eventCursor.getString(eventCursor.getColumnIndex("eventLocation")) + "");
						}

						if (TextUtils.isEmpty(eventCursor.getString(eventCursor.getColumnIndex("description")))) {
							calendar.put("note", "");
						} else {
							calendar.put("note", eventCursor.getString(eventCursor.getColumnIndex("description")) + "");
						}
						// The start and end columns are copied as text, with no conversion of the
						// stored value.
						if (TextUtils.isEmpty(eventCursor.getString(eventCursor.getColumnIndex("dtstart")))) {
							calendar.put("appBeginDate", "");
						} else {
							calendar.put("appBeginDate", eventCursor.getString(eventCursor.getColumnIndex("dtstart")) + "");
						}

						if (TextUtils.isEmpty(eventCursor.getString(eventCursor.getColumnIndex("dtend")))) {
							calendar.put("appEndDate", "");
						} else {
							calendar.put("appEndDate", eventCursor.getString(eventCursor.getColumnIndex("dtend")) + "");
						}
						
						// An allDay value of 1 gives "1". Any other value gives "-1".
						if (eventCursor.getInt(eventCursor.getColumnIndex("allDay")) == 1) {
							calendar.put("isAllDay", "1");
						} else {
							calendar.put("isAllDay", "-1");
						}

						// A row is added only if every put above succeeded.
						calendarArray.put(calendar);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (AppConfig.DEBUG_MODE) {
						StringBuffer sb = new StringBuffer();
						sb.append("日程id:" + eventCursor.getString(eventCursor.getColumnIndex("calendar_id")) + "\n");
						sb.append("标题:" + eventCursor.getString(eventCursor.getColumnIndex("title")) + "\n");
						sb.append("地点:" + eventCursor.getString(eventCursor.getColumnIndex("eventLocation")) + "\n");
						sb.append("描述:" + eventCursor.getString(eventCursor.getColumnIndex("description")) + "\n");
						sb.append("开始时间:" + eventCursor.getString(eventCursor.getColumnIndex("dtstart")) + "\n");
						sb.append("结束时间:" + eventCursor.getString(eventCursor.getColumnIndex("dtend")) + "\n");
						sb.append("是否是整天:" + eventCursor.getString(eventCursor.getColumnIndex("allDay")) + "\n");
						sb.append("拥有者:" + eventCursor.getString(eventCursor.getColumnIndex("organizer")) + "\n");
						sb.append("事务的时区:" + eventCursor.getString(eventCursor.getColumnIndex("dtend")) + "\n");
						sb.append("事务的时区:" + eventCursor.getString(eventCursor.getColumnIndex("eventEndTimezone")) + "\n");
						sb.append("事务的时区:" + eventCursor.getString(eventCursor.getColumnIndex("eventEndTimezone")) + "\n");
						sb.append("执行的时间:" + eventCursor.getString(eventCursor.getColumnIndex("duration")) + "\n");
						sb.append(" 事务格式的循环规则:" + eventCursor.getString(eventCursor.getColumnIndex("rrule")) + "\n");
						sb.append("事务循环时间:" + eventCursor.getString(eventCursor.getColumnIndex("rdate")) + "\n");
					}
				}

				// Closed after the last row; the array holds one object per row that did not
				// throw.
				eventCursor.close();
				return calendarArray.toString();
			}
		}
	}

}
