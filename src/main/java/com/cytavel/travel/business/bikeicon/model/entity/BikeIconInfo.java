package com.cytavel.travel.business.bikeicon.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/** The icons of one icon type (e.g. a bike model on the map), as the start-up config lists them. */
public class BikeIconInfo implements Serializable {

    private String iconType;
    private ArrayList<IconInfo> icons = new ArrayList<>();

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public ArrayList<IconInfo> getIcons() {
        return icons == null ? new ArrayList<>() : icons;
    }

    public void setIcons(ArrayList<IconInfo> icons) {
        this.icons = icons;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BikeIconInfo)) return false;
        BikeIconInfo other = (BikeIconInfo) o;
        return Objects.equals(iconType, other.iconType) && Objects.equals(getIcons(), other.getIcons());
    }

    @Override
    public int hashCode() {
        return Objects.hash(iconType, getIcons());
    }

    @Override
    public String toString() {
        return "BikeIconInfo{iconType=" + iconType + ", icons=" + getIcons().size() + "}";
    }
}
