package com.cytavel.bundlelibrary.business.view.swh.model.entity;

import java.io.Serializable;

/** One business tab of the travel page: its name, business type and icon. */
public class TabItem implements Serializable {
    private String name;
    private int type;
    private String iconPath;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getIconPath() { return iconPath; }
    public void setIconPath(String iconPath) { this.iconPath = iconPath; }
}
