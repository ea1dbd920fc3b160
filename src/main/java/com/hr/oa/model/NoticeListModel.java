/*
 * One message with its kind, state and content, read mostly as sent. type is the only field that
 * has a setter.
 */
package com.hr.oa.model;

import java.io.Serializable;

/**
 * One message.
 */
public class NoticeListModel implements Serializable
{
    private String id;
    private String typeId;
    private String typeKeyId;
    private int contenttype;// 1 网页, 3 原生页面, 其他 html 内容
    private String title;
    private String stateDes;
    /**
     * A string; "1" marks an unhandled message, and it is compared as text.
     */
    private String state;// "1" 未处理
    private String note;
    /**
     * Boxed, so the time may be null.
     */
    private Long sendTime;// 毫秒
    private String url;
    private String content;
    /**
     * Only this field can be set, so search results can be grouped into the three kinds on the
     * phone.
     */
    private int type;// 搜索结果分组: 1 工作助手, 2 公司动态, 3 系统消息

    public String getId()
    {
        return id;
    }

    public String getTypeId()
    {
        return typeId;
    }

    public String getTypeKeyId()
    {
        return typeKeyId;
    }

    public int getContenttype()
    {
        return contenttype;
    }

    public String getTitle()
    {
        return title;
    }

    public String getStateDes()
    {
        return stateDes;
    }

    public String getState()
    {
        return state;
    }

    public String getNote()
    {
        return note;
    }

    public Long getSendTime()
    {
        return sendTime;
    }

    public String getUrl()
    {
        return url;
    }

    public String getContent()
    {
        return content;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

}
