/*
 * One feedback entry: the time, the user's text and the reply, all kept as strings and read-only.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class FeedBackRecordListModel implements Serializable
{
    private String time;
    private String feedback;
    private String reply;

    public String getTime()
    {
        return time;
    }

    public String getFeedback()
    {
        return feedback;
    }

    public String getReply()
    {
        return reply;
    }

}
