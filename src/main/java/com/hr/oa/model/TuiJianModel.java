/*
 * Wraps one page of job openings, read by RecruitInActivity.
 */
package com.hr.oa.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of job openings.
 */
public class TuiJianModel implements Serializable
{
    /**
     * The rows of that page.
     */
    private List<NeiTuiListModel> list;

    public List<NeiTuiListModel> getList()
    {
        return list;
    }

}
