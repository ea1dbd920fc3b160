/*
 * Holds message search results split into three lists of NoticeListModel, for company, system and
 * work-assistant messages; unlike NoticeModel it has no to-do category.
 */
package com.hr.oa.model;

import java.io.Serializable;
import java.util.List;

public class SearchNoticeModel implements Serializable
{
    /**
     * Each list stays null until set, so callers must handle both null and an empty list.
     */
    private List<NoticeListModel> companyMsg;
    private List<NoticeListModel> systemMsg;
    private List<NoticeListModel> workAsistant;

    public List<NoticeListModel> getCompanyMsg()
    {
        return companyMsg;
    }

    public void setCompanyMsg(List<NoticeListModel> companyMsg)
    {
        this.companyMsg = companyMsg;
    }

    public List<NoticeListModel> getSystemMsg()
    {
        return systemMsg;
    }

    public void setSystemMsg(List<NoticeListModel> systemMsg)
    {
        this.systemMsg = systemMsg;
    }

    public List<NoticeListModel> getWorkAsistant()
    {
        return workAsistant;
    }

    public void setWorkAsistant(List<NoticeListModel> workAsistant)
    {
        this.workAsistant = workAsistant;
    }

}
