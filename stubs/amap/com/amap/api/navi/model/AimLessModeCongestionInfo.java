// Stand-in for the AMap navigation SDK (host: navigation). Congestion met while driving without a route.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
    private int length;
    private int time;

    public int getLength() { return length; }
    public int getTime() { return time; }
}
