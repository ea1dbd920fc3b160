/*
 * Carries a schedule between the server reply, the lists and the edit screens, and it is
 * Serializable so it can travel in intent extras. Times are strings of milliseconds and must be
 * parsed, for example with Long.parseLong, before any date arithmetic. The flags are "1" strings,
 * not booleans. Fields with setters can be changed on the phone. note, isToDo, remindDay,
 * repeatStatus, remindTime, userList and from have only getters, so they keep the values they
 * arrived with.
 */
package com.hr.oa.model;

import com.threeti.teamlibrary.net.UserModel;
import java.io.Serializable;
import java.util.List;

/**
 * One schedule, or one day of a repeating schedule. yearDate, monthDate, time and select are
 * filled on the phone for the lists.
 */
public class ScheduleModel implements Serializable
{
    private String id;
    /**
     * For a repeating schedule this is the day of this occurrence, while beginDate and endDate
     * give the schedule's own span.
     */
    private String date;// 本次日程所在的时间, 毫秒数字符串
    private String content;
    private String beginDate;// 毫秒数字符串
    private String endDate;// 毫秒数字符串
    private String location;
    private String note;
    /**
     * Compared as text: "1" means all day.
     */
    private String isAllDay;// "1" 全天
    /**
     * Compared as text: "1" means private.
     */
    private String isPrivate;// "1" 私密
    private String isToDo;
    private String remindDay;
    private String repeatStatus;
    private String remindTime;// 毫秒数字符串
    /**
     * The people linked to the schedule, as UserModel objects.
     */
    private List<UserModel> userList;
    private String from;// "app" 或来自手机日历
    private String yearDate;
    private String monthDate;
    private String time;
    /**
     * A per-row selection flag for the lists.
     */
    private boolean select;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getBeginDate()
    {
        return beginDate;
    }

    public void setBeginDate(String beginDate)
    {
        this.beginDate = beginDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getNote()
    {
        return note;
    }

    public String getIsAllDay()
    {
        return isAllDay;
    }

    public void setIsAllDay(String isAllDay)
    {
        this.isAllDay = isAllDay;
    }

    public String getIsPrivate()
    {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate)
    {
        this.isPrivate = isPrivate;
    }

    public String getIsToDo()
    {
        return isToDo;
    }

    public String getRemindDay()
    {
        return remindDay;
    }

    public String getRepeatStatus()
    {
        return repeatStatus;
    }

    public String getRemindTime()
    {
        return remindTime;
    }

    public List<UserModel> getUserList()
    {
        return userList;
    }

    public String getFrom()
    {
        return from;
    }

    public String getYearDate()
    {
        return yearDate;
    }

    public void setYearDate(String yearDate)
    {
        this.yearDate = yearDate;
    }

    public String getMonthDate()
    {
        return monthDate;
    }

    public void setMonthDate(String monthDate)
    {
        this.monthDate = monthDate;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public boolean isSelect()
    {
        return select;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }

}
