package com.cytavel.travel.business.bikeicon.model.entity;

import java.io.Serializable;
import java.util.Objects;

/** One bike icon: its sub-type, the address of the image and the screen density it is made for (hdpi, xhdpi, xxhdpi). */
public class IconInfo implements Serializable {

    private int type;
    private String url;
    private String precision;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IconInfo)) return false;
        IconInfo other = (IconInfo) o;
        return type == other.type && Objects.equals(url, other.url) && Objects.equals(precision, other.precision);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, url, precision);
    }
}
