/*
 * One share of the user's schedules: what kind of share it is, when it was made, the shared period
 * and the shared schedules. Times are millisecond strings. select is a selection flag set on the
 * phone.
 */
package com.hr.oa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One share of my schedules.
 */
public class ShareRecordListModel implements Serializable
{
    private String id;
    /**
     * A string compared as text, not an int.
     */
    private String shareType;// 1 全部, 2 时间段, 3 指定日程
    private String createTime;// 毫秒数字符串
    /**
     * Together with endShareTime this bounds the shared period that goes with shareType "2".
     */
    private String beginShareTime;// 毫秒数字符串
    private String endShareTime;// 毫秒数字符串
    private List<ScheduleModel> vo;// 分享的日程, 第一条带分享人
    /**
     * Has a setter so a list can tick shares.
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

    public String getShareType()
    {
        return shareType;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public String getBeginShareTime()
    {
        return beginShareTime;
    }

    public String getEndShareTime()
    {
        return endShareTime;
    }

    public List<ScheduleModel> getVo()
    {
        return vo;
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
