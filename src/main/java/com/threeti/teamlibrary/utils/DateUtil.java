package com.threeti.teamlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatting and parsing in the default time zone.
 */
public class DateUtil {

    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String transferLongToDate(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    public static String transferLongToDate(long ms) {
        return transferLongToDate(ms, "yyyy-MM-dd HH:mm");
    }

    /** Epoch ms of the date; 0 when it cannot be read. */
    public static Long dateToLong(String date, String pattern) {
        Date d = strToDate(date, pattern);
        return d == null ? 0L : d.getTime();
    }

    public static String dateToStr(Date date) {
        return dateToStr(date, "yyyy-MM-dd");
    }

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** null when the text does not match the pattern. */
    public static Date strToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Weekday name ("星期四") of a "yyyy-MM-dd" date. */
    public static String getWeekStr(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(strToDate(date, "yyyy-MM-dd"));
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Current time as "HH:mm:ss". */
    public static String getTimeShort() {
        return transferLongToDate(System.currentTimeMillis(), "HH:mm:ss");
    }
}
