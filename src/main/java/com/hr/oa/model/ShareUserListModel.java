package com.hr.oa.model;

import com.threeti.teamlibrary.net.UserModel;

/**
 * A colleague who shares schedules with me.
 */
public class ShareUserListModel extends UserModel
{
    private String otherId;
    private int number;// 进行中的日程数

    public String getOtherId()
    {
        return otherId;
    }

    public int getNumber()
    {
        return number;
    }

}
