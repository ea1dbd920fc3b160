package com.hr.oa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An organisation unit. paths is the breadcrumb shown above its list and is kept on the phone.
 */
public class OrgDetailModel implements Serializable
{
    private int id;
    private String name;
    private int memberNum;
    private List<String> paths = new ArrayList<String>();

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getMemberNum()
    {
        return memberNum;
    }

    public List<String> getPaths()
    {
        return paths;
    }

    /**
     * Copies the list, so adding to this path leaves the given one as it was.
     */
    public void setPaths(List<String> paths)
    {
        this.paths = new ArrayList<String>(paths);
    }

    public void addPath(String path)
    {
        paths.add(path);
    }

}
