/*
 * Describes one referral record: the candidate's rencaiId and name, the post, the creation time,
 * and a status and time string for each of the interview, offer and hire stages. All values are
 * Strings except rencaiId, and all but two getters return the stored field unchanged.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class TuiJianListModel implements Serializable
{
    private int rencaiId;
    private String postName;
    private String name;
    private String createTime;
    private String interviewStatus;
    private String interviewTime;
    private String offerStatus;
    private String offerTime;
    private String hireStatus;
    private String hireTime;

    public int getRencaiId()
    {
        return rencaiId;
    }

    public void setRencaiId(int rencaiId)
    {
        this.rencaiId = rencaiId;
    }

    public String getPostName()
    {
        return postName;
    }

    public void setPostName(String postName)
    {
        this.postName = postName;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public String getInterviewStatus()
    {
        return interviewStatus;
    }

    public void setInterviewStatus(String interviewStatus)
    {
        this.interviewStatus = interviewStatus;
    }

    public String getInterviewTime()
    {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime)
    {
        this.interviewTime = interviewTime;
    }

    public String getOfferTime()
    {
        return offerTime;
    }

    public void setOfferTime(String offerTime)
    {
        this.offerTime = offerTime;
    }

    public String getHireTime()
    {
        return hireTime;
    }

    public void setHireTime(String hireTime)
    {
        this.hireTime = hireTime;
    }

    /**
     * Returns the fixed label 录用 whatever was passed to setOfferStatus, so the stored offerStatus
     * is never read back through this getter.
     */
    public String getOfferStatus()
    {
        return "录用";
    }

    public void setOfferStatus(String offerStatus)
    {
        this.offerStatus = offerStatus;
    }

    /**
     * Likewise returns the fixed label 入职 regardless of the stored hireStatus.
     */
    public String getHireStatus()
    {
        return "入职";
    }

    public void setHireStatus(String hireStatus)
    {
        this.hireStatus = hireStatus;
    }

}
