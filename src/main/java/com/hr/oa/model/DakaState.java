/*
 * Reply to a sign-in: a message and the percentage figure, where -1 means the figure is not shown.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class DakaState implements Serializable
{
    private String msg;
    private int status;// 打败了多少%的伙伴, -1 不显示

    public String getMsg()
    {
        return msg;
    }

    public int getStatus()
    {
        return status;
    }

}
