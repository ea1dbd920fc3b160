/*
 * One leave type: its display name, the remaining days as a string, and the holidayId that
 * identifies it.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class HolidayTypeModel implements Serializable
{
    private String name;
    private String duration;// 剩余天数
    private int holidayId;

    public String getName()
    {
        return name;
    }

    public String getDuration()
    {
        return duration;
    }

    public int getHolidayId()
    {
        return holidayId;
    }

}
