// Stand-in for the AMap navigation SDK (host: navigation). Totals while driving without a route.
package com.amap.api.navi.model;

public class AimLessModeStat {
    private int aimlessModeDistance;
    private int aimlessModeTime;

    public int getAimlessModeDistance() { return aimlessModeDistance; }
    public int getAimlessModeTime() { return aimlessModeTime; }
}
