/*
 * Splits DaiBanModel to-do items into a finished list and an unfinished list; nothing here checks
 * an item's state or finishCount against the list it sits in, and both lists start as null.
 */
package com.hr.oa.model;

import java.io.Serializable;
import java.util.List;

public class TodayTodoModel implements Serializable
{
    private List<DaiBanModel> finishedList;
    private List<DaiBanModel> unFinishedList;

    public List<DaiBanModel> getFinishedList()
    {
        return finishedList;
    }

    public void setFinishedList(List<DaiBanModel> finishedList)
    {
        this.finishedList = finishedList;
    }

    public List<DaiBanModel> getUnFinishedList()
    {
        return unFinishedList;
    }

    public void setUnFinishedList(List<DaiBanModel> unFinishedList)
    {
        this.unFinishedList = unFinishedList;
    }

}
