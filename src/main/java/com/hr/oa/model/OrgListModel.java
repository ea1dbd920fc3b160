/*
 * One reply holding a list of organisation units and a list of people, each read through a getter
 * only.
 */
package com.hr.oa.model;

import com.threeti.teamlibrary.net.UserModel;
import java.io.Serializable;
import java.util.List;

public class OrgListModel implements Serializable
{
    private List<OrgDetailModel> orgs;
    private List<UserModel> members;

    public List<OrgDetailModel> getOrgs()
    {
        return orgs;
    }

    public List<UserModel> getMembers()
    {
        return members;
    }

}
