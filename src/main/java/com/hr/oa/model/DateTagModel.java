package com.hr.oa.model;

import java.io.Serializable;

/**
 * One day of a month that has schedules.
 */
public class DateTagModel implements Serializable
{
    private String date;// 有日程的日期, 当天 0 点的毫秒数字符串

    public String getDate()
    {
        return date;
    }

}
