/*
 * Carries one to-do item as a Serializable bean: its id, text, state and progress counts, and its
 * reminder, creation and finish times, two of which are held both as a String and as a long.
 * Fields are only read and written through plain getters and setters, so no value is checked,
 * converted or derived here.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class DaiBanModel implements Serializable
{
    private int id;
    private String content;
    /**
     * The String remindtime and the long remindTimeS are set by separate setters and nothing here
     * converts one into the other, so a caller that changes one must also set the other to keep
     * them in step; createtime and createTimeS work the same way.
     */
    private String remindtime;
    private long remindTimeS;
    private long createTimeS;
    private String createtime;
    private int state;
    private int needCount;
    /**
     * needCount and finishCount are independent ints; no check keeps finishCount at or below
     * needCount.
     */
    private int finishCount;
    // 任务标签
    private int iconType;
    // 提前推送分钟
    private String advancedMinutes;
    // 完成时间
    private long finishTimeS;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public String getRemindtime()
    {
        return remindtime;
    }

    public void setRemindtime(String remindtime)
    {
        this.remindtime = remindtime;
    }

    public long getRemindTimeS()
    {
        return remindTimeS;
    }

    public void setRemindTimeS(long remindTimeS)
    {
        this.remindTimeS = remindTimeS;
    }

    public long getCreateTimeS()
    {
        return createTimeS;
    }

    public void setCreateTimeS(long createTimeS)
    {
        this.createTimeS = createTimeS;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getNeedCount()
    {
        return needCount;
    }

    public void setNeedCount(int needCount)
    {
        this.needCount = needCount;
    }

    public int getFinishCount()
    {
        return finishCount;
    }

    public void setFinishCount(int finishCount)
    {
        this.finishCount = finishCount;
    }

    public int getIconType()
    {
        return iconType;
    }

    public void setIconType(int iconType)
    {
        this.iconType = iconType;
    }

    public String getAdvancedMinutes()
    {
        return advancedMinutes;
    }

    public void setAdvancedMinutes(String advancedMinutes)
    {
        this.advancedMinutes = advancedMinutes;
    }

    public long getFinishTimeS()
    {
        return finishTimeS;
    }

    public void setFinishTimeS(long finishTimeS)
    {
        this.finishTimeS = finishTimeS;
    }

}
