// Stand-in for the AMap navigation SDK (host: navigation). The car the route is for.
package com.amap.api.navi.model;

public class AMapCarInfo {
    private String carNumber;
    private String carType = "0";
    private boolean restriction = true;

    public String getCarNumber() { return carNumber; }
    public void setCarNumber(String carNumber) { this.carNumber = carNumber; }
    public String getCarType() { return carType; }
    public void setCarType(String carType) { this.carType = carType; }
    public boolean isRestriction() { return restriction; }
    public void setRestriction(boolean restriction) { this.restriction = restriction; }
}
