package com.hr.oa.model;

import java.io.Serializable;

/**
 * Latest message and unread count of one message kind on the home page.
 */
public class NoticeHomeModel implements Serializable
{
    private Long sendTime;// 毫秒, 没有消息时为 null
    private String content;
    private int total;

    public Long getSendTime()
    {
        return sendTime;
    }

    public String getContent()
    {
        return content;
    }

    public int getTotal()
    {
        return total;
    }

}
