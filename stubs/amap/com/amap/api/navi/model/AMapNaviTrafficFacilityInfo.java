// Stand-in for the AMap navigation SDK (host: navigation). A road facility ahead.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
    private int broadcastType;
    private int distance;

    public int getBroadcastType() { return broadcastType; }
    public int getDistance() { return distance; }
}
