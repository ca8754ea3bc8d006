// Stand-in for the AMap navigation SDK (host: navigation). One stretch of a step: its points, length and time.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    private final List<NaviLatLng> coords;
    private final int length;
    private final int time;
    private final String roadName;
    private final int trafficStatus;

    /** [trafficStatus]: 0 unknown, 1 smooth, 2 slow, 3 jam, 4 heavy jam. */
    public AMapNaviLink(List<NaviLatLng> coords, int length, int time, String roadName, int trafficStatus) {
        this.coords = coords;
        this.length = length;
        this.time = time;
        this.roadName = roadName;
        this.trafficStatus = trafficStatus;
    }

    public List<NaviLatLng> getCoords() { return coords; }
    public int getLength() { return length; }
    public int getTime() { return time; }
    public String getRoadName() { return roadName; }
    public int getTrafficStatus() { return trafficStatus; }
}
