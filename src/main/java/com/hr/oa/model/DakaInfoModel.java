/*
 * Bundles the clock-in status for the current user: whether clocking in is required, this month's
 * count, the on-work and off-work rank values and a nested DakaRegulationModel, all exposed
 * through plain accessors.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class DakaInfoModel implements Serializable
{
    private boolean needDaka;// 是否需要打卡
    private int dakaMonthCount;// 本月已打卡次数
    private int onWorkRank;
    private int offWorkRank;

    /**
     * Stays null until setRegulation is called, unlike the primitive fields, which default to
     * false or 0, so callers should check it before reading from it.
     */
    private DakaRegulationModel regulation;

    public boolean isNeedDaka()
    {
        return needDaka;
    }

    public void setNeedDaka(boolean needDaka)
    {
        this.needDaka = needDaka;
    }

    public int getDakaMonthCount()
    {
        return dakaMonthCount;
    }

    public void setDakaMonthCount(int dakaMonthCount)
    {
        this.dakaMonthCount = dakaMonthCount;
    }

    public int getOnWorkRank()
    {
        return onWorkRank;
    }

    public void setOnWorkRank(int onWorkRank)
    {
        this.onWorkRank = onWorkRank;
    }

    public int getOffWorkRank()
    {
        return offWorkRank;
    }

    public void setOffWorkRank(int offWorkRank)
    {
        this.offWorkRank = offWorkRank;
    }

    public DakaRegulationModel getRegulation()
    {
        return regulation;
    }

    public void setRegulation(DakaRegulationModel regulation)
    {
        this.regulation = regulation;
    }

}
