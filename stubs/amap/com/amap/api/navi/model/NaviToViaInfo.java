// Stand-in for the AMap navigation SDK (host: navigation). Distance and time to one via point.
package com.amap.api.navi.model;

public class NaviToViaInfo {
    private final int viaIndex;
    private final int distance;
    private final long time;

    public NaviToViaInfo(int viaIndex, int distance, long time) {
        this.viaIndex = viaIndex;
        this.distance = distance;
        this.time = time;
    }

    public int getViaIndex() { return viaIndex; }
    public int getDistance() { return distance; }
    public long getTime() { return time; }
}
