/*
 * Groups four NoticeHomeModel entries, one each for to-do, work assistant, company and system
 * messages, into a single Serializable object.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class NoticeModel implements Serializable
{
    /**
     * Each of these fields is independent and stays null until its setter runs, so a missing
     * category comes back as null.
     */
    private NoticeHomeModel todoMsg;
    private NoticeHomeModel workAsistant;
    private NoticeHomeModel companyMsg;
    private NoticeHomeModel systemMsg;

    public NoticeHomeModel getTodoMsg()
    {
        return todoMsg;
    }

    public void setTodoMsg(NoticeHomeModel todoMsg)
    {
        this.todoMsg = todoMsg;
    }

    public NoticeHomeModel getWorkAsistant()
    {
        return workAsistant;
    }

    public void setWorkAsistant(NoticeHomeModel workAsistant)
    {
        this.workAsistant = workAsistant;
    }

    public NoticeHomeModel getCompanyMsg()
    {
        return companyMsg;
    }

    public void setCompanyMsg(NoticeHomeModel companyMsg)
    {
        this.companyMsg = companyMsg;
    }

    public NoticeHomeModel getSystemMsg()
    {
        return systemMsg;
    }

    public void setSystemMsg(NoticeHomeModel systemMsg)
    {
        this.systemMsg = systemMsg;
    }

}
