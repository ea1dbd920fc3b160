package com.threeti.teamlibrary.utils;

import java.util.regex.Pattern;

/**
 * Checks of user input.
 */
public class VerifyUtil {

    /** 11-digit mainland mobile number. */
    public static boolean isPhoneNO(String s) {
        return s != null && Pattern.matches("^1[3-9]\\d{9}$", s);
    }

    /** 6-20 characters holding both letters and digits. */
    public static boolean isPSWD(String s) {
        return s != null && Pattern.matches("^(?=.*\\d)(?=.*[A-Za-z])[\\x21-\\x7e]{6,20}$", s);
    }

    public static boolean isMail(String s) {
        return s != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }
}
