package com.hr.oa.model;

import java.io.Serializable;

/**
 * Sign-in rule of the user's organisation. lon and lat are bd09ll coordinates.
 */
public class DakaRegulationModel implements Serializable
{
    private double lon;
    private double lat;
    private double distince;// 签到范围(米)
    private String onWorkTime;
    private String offWorkTime;

    public double getLon()
    {
        return lon;
    }

    public double getLat()
    {
        return lat;
    }

    public double getDistince()
    {
        return distince;
    }

    public String getOnWorkTime()
    {
        return onWorkTime;
    }

    public String getOffWorkTime()
    {
        return offWorkTime;
    }

}
