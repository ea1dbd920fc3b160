/*
 * Holds a list of referral records as TuiJianListModel entries together with a separate totalNum;
 * totalNum is stored as given and is not derived from the size of logs.
 */
package com.hr.oa.model;

import java.io.Serializable;
import java.util.List;

public class NeiTuiLog implements Serializable
{
    private List<TuiJianListModel> logs;
    private int totalNum;

    public List<TuiJianListModel> getLogs()
    {
        return logs;
    }

    public void setLogs(List<TuiJianListModel> logs)
    {
        this.logs = logs;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }

}
