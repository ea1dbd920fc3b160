/*
 * Holds one leave application as it comes from the holiday record endpoint, read through getters
 * only. The dates and the apply time are millisecond strings, and status is one of the listed text
 * states, not a code.
 */
package com.hr.oa.model;

import java.io.Serializable;

/**
 * One leave application with its approval steps.
 */
public class HolidayRecordListModel implements Serializable
{
    private int id;
    private String holidayName;
    private String beginDateStr;// 毫秒数字符串
    private String endDateStr;// 毫秒数字符串
    /**
     * A string, so it must be parsed before any day arithmetic.
     */
    private String duration;// 天数
    private String agentUserName;
    private String reason;
    private String pictUrl;
    /**
     * Set by the server; the class has no setter for it.
     */
    private boolean canModifyReason;
    private String applyTime;// 毫秒数字符串
    /**
     * The outer index is the approval level and the inner array holds that level's approvers. For
     * example, [1][0] is the first approver of the second level.
     */
    private AuditCommitVOsListModel[][] auditCommitVOs;// 每一级审批一组
    private String status;// 审批中 / 审批通过 / 审批不通过 / 取消申请

    public int getId()
    {
        return id;
    }

    public String getHolidayName()
    {
        return holidayName;
    }

    public String getBeginDateStr()
    {
        return beginDateStr;
    }

    public String getEndDateStr()
    {
        return endDateStr;
    }

    public String getDuration()
    {
        return duration;
    }

    public String getAgentUserName()
    {
        return agentUserName;
    }

    public String getReason()
    {
        return reason;
    }

    public String getPictUrl()
    {
        return pictUrl;
    }

    public boolean isCanModifyReason()
    {
        return canModifyReason;
    }

    public String getApplyTime()
    {
        return applyTime;
    }

    public AuditCommitVOsListModel[][] getAuditCommitVOs()
    {
        return auditCommitVOs;
    }

    public String getStatus()
    {
        return status;
    }

}
