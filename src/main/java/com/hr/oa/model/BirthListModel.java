/*
 * One colleague's birthday entry: avatar, name, the birth date as a millisecond string and a
 * separate birthDay string, all read-only.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class BirthListModel implements Serializable
{
    private String avatar;
    private String userName;
    private String birth;// 生日, 毫秒数字符串
    private String birthDay;

    public String getAvatar()
    {
        return avatar;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getBirth()
    {
        return birth;
    }

    public String getBirthDay()
    {
        return birthDay;
    }

}
