package com.threeti.teamlibrary.net;

import java.io.Serializable;

/**
 * Seniority (司龄) of the user: years and days worked, days to the next year.
 */
public class SiLingModel implements Serializable {

    private int passYear;
    private int passDay;
    private int leftDay;
    private int toYear;

    public int getPassYear() {
        return passYear;
    }

    public int getPassDay() {
        return passDay;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public int getToYear() {
        return toYear;
    }
}
