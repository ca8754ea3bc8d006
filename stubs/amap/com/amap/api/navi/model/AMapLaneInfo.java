// Stand-in for the AMap navigation SDK (host: navigation). The lanes at the next junction.
package com.amap.api.navi.model;

public class AMapLaneInfo {
    private final int[] backgroundLane;
    private final int[] frontLane;
    private final int laneCount;

    public AMapLaneInfo(int[] backgroundLane, int[] frontLane, int laneCount) {
        this.backgroundLane = backgroundLane;
        this.frontLane = frontLane;
        this.laneCount = laneCount;
    }

    public int[] getBackgroundLane() { return backgroundLane; }
    public int[] getFrontLane() { return frontLane; }
    public int getLaneCount() { return laneCount; }
}
