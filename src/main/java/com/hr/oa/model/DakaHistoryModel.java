/*
 * One sign-in record: whether it was the on-duty or off-duty punch, its time as a long, and where
 * it was made. It has getters only.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class DakaHistoryModel implements Serializable
{
    private int status;// 1 上班, 2 下班
    private long signeDatetime;
    private String location;

    public int getStatus()
    {
        return status;
    }

    public long getSigneDatetime()
    {
        return signeDatetime;
    }

    public String getLocation()
    {
        return location;
    }

}
