/*
 * Holds what is shared to one platform: its name, a title, text, a link and an image path.
 * imagePath has a getter but no setter.
 */
package com.hr.oa.model;

import java.io.Serializable;

public class ShareModel implements Serializable
{
    private String platName;
    private String title;
    private String content;
    private String url;
    private String imagePath;

    public String getPlatName()
    {
        return platName;
    }

    public void setPlatName(String platName)
    {
        this.platName = platName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getImagePath()
    {
        return imagePath;
    }

}
