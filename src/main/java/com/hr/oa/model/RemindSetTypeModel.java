/*
 * A mutable holder of two text fields and a number. Every field has a getter and a setter, so the
 * phone can build and change it.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class RemindSetTypeModel implements Serializable
{
    private String text1;
    private String text2;
    private int num;

    public String getText1()
    {
        return text1;
    }

    public void setText1(String text1)
    {
        this.text1 = text1;
    }

    public String getText2()
    {
        return text2;
    }

    public void setText2(String text2)
    {
        this.text2 = text2;
    }

    public int getNum()
    {
        return num;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

}
