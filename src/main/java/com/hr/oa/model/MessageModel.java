/*
 * Row model of the message centre, filled on the phone through its setters and read by
 * MessageAdapter.
 */
package com.hr.oa.model;

import java.io.Serializable;

/**
 * One row of the message centre, built on the phone from the home page reply.
 */
public class MessageModel implements Serializable
{
    /**
     * Kept next to typename, while the adapter displays typename.
     */
    private int type;
    private String typename;
    /**
     * A drawable resource id; MessageAdapter passes it straight to setImageResource.
     */
    private int type_icon;
    /**
     * Boxed so that "no message yet" can be null; the adapter then shows an empty time.
     */
    private Long time;// 最新消息的发送时间(毫秒), 可为 null
    private String content;
    /**
     * A count of 0 makes the adapter hide the badge.
     */
    private int count;// 未读数

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getTypename()
    {
        return typename;
    }

    public void setTypename(String typename)
    {
        this.typename = typename;
    }

    public int getType_icon()
    {
        return type_icon;
    }

    public void setType_icon(int type_icon)
    {
        this.type_icon = type_icon;
    }

    public Long getTime()
    {
        return time;
    }

    public void setTime(Long time)
    {
        this.time = time;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

}
