// Stand-in for the AMap navigation SDK (host: navigation). A service area ahead.
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private String name = "";
    private int remainDist;

    public String getName() { return name; }
    public int getRemainDist() { return remainDist; }
}
