package com.threeti.teamlibrary.utils;

/**
 * Number parsing that reads null, empty or bad text as 0.
 */
public class StringUtil {

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
