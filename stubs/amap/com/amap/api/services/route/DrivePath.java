// Stand-in for the AMap search SDK (host: geocoding and route search). A driving route's totals.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {
    private float distance;
    private long duration;
    private String strategy = "";
    private float tolls;
    private List<LatLonPoint> polyline = new ArrayList<>();

    public DrivePath() {
    }

    public DrivePath(float distance, long duration, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public String getStrategy() { return strategy; }
    public void setStrategy(String strategy) { this.strategy = strategy; }
    public float getTolls() { return tolls; }
    public void setTolls(float tolls) { this.tolls = tolls; }
    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
}
