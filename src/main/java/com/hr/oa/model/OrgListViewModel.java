/*
 * One row of the organisation list that is either a unit or a person. type tells which of the two
 * model fields the row uses.
 */
package com.hr.oa.model;

import com.threeti.teamlibrary.net.UserModel;
import java.io.Serializable;

public class OrgListViewModel implements Serializable
{
    /**
     * With 1 the row reads orgDetailModel, with 2 it reads userModel.
     */
    private int type;// 1 组织, 2 成员
    private OrgDetailModel orgDetailModel;
    private UserModel userModel;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public OrgDetailModel getOrgDetailModel()
    {
        return orgDetailModel;
    }

    public void setOrgDetailModel(OrgDetailModel orgDetailModel)
    {
        this.orgDetailModel = orgDetailModel;
    }

    public UserModel getUserModel()
    {
        return userModel;
    }

    public void setUserModel(UserModel userModel)
    {
        this.userModel = userModel;
    }

}
