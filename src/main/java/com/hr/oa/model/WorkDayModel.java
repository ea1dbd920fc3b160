/*
 * Work anniversary data of one person: name, avatar, years worked, days since joining and the
 * start date as a millisecond string.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class WorkDayModel implements Serializable
{
    private String userName;
    /**
     * An int, while workDay is a string.
     */
    private int workYear;
    private String avatar;
    private String workDay;// 入职天数
    private String workStart;// 入职时间, 毫秒数字符串

    public String getUserName()
    {
        return userName;
    }

    public int getWorkYear()
    {
        return workYear;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getWorkDay()
    {
        return workDay;
    }

    public String getWorkStart()
    {
        return workStart;
    }

}
