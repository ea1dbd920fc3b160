/*
 * One open position with its place, required years, education and salary level as display strings,
 * and the referral bonus.
 */
package com.hr.oa.model;

import java.io.Serializable;

/**
 * One job opening that can be referred.
 */
public class NeiTuiListModel implements Serializable
{
    /**
     * Numeric id of the position.
     */
    private int id;
    private String name;// 职位名称
    private String workPlace;
    private String workyearStr;
    private String educationStr;
    private String salaryLevelStr;
    /**
     * null when the position has no referral bonus.
     */
    private String bouns;// 推荐奖励, null 为无

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getWorkPlace()
    {
        return workPlace;
    }

    public String getWorkyearStr()
    {
        return workyearStr;
    }

    public String getEducationStr()
    {
        return educationStr;
    }

    public String getSalaryLevelStr()
    {
        return salaryLevelStr;
    }

    public String getBouns()
    {
        return bouns;
    }

}
