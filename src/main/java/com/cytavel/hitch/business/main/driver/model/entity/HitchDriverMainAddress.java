package com.cytavel.hitch.business.main.driver.model.entity;

import java.io.Serializable;

/**
 * One entry of the driver home's area filters: a city, district or business area (its name and
 * codes), how many passenger orders it holds, and whether it is the selected entry.
 */
public class HitchDriverMainAddress implements Serializable {

    public String address;
    public String adName;
    public String adCode;
    public String cityCode;
    public String cityName;
    public int orderNum;
    public boolean checked;
    /** The kind of recommendation of a recommended city. */
    public int recommendType;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }
}
