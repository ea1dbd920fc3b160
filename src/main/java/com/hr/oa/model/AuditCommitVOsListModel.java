package com.hr.oa.model;

import java.io.Serializable;

/**
 * One approval step of a leave request. updateTime is null while the step is not reached.
 */
public class AuditCommitVOsListModel implements Serializable
{
    private String updateTime;// 审批时间, 毫秒数字符串
    private String userName;
    private String status;
    private String commit;// 审批意见
    private String pictUrl;

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getStatus()
    {
        return status;
    }

    public String getCommit()
    {
        return commit;
    }

    public String getPictUrl()
    {
        return pictUrl;
    }

}
