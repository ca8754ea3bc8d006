// Stand-in for the AMap navigation SDK (host: navigation). A computed route: points, steps, length, time, traffic.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private final long pathid;
    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps;
    private final List<AMapTrafficStatus> trafficStatuses;
    private final List<NaviLatLng> wayPoints;
    private final int allLength;
    private final int allTime;
    private final int strategy;

    public AMapNaviPath(long pathid, List<NaviLatLng> coordList, List<AMapNaviStep> steps, List<AMapTrafficStatus> trafficStatuses,
                        List<NaviLatLng> wayPoints, int allLength, int allTime, int strategy) {
        this.pathid = pathid;
        this.coordList = coordList;
        this.steps = steps;
        this.trafficStatuses = trafficStatuses;
        this.wayPoints = wayPoints;
        this.allLength = allLength;
        this.allTime = allTime;
        this.strategy = strategy;
    }

    public long getPathid() { return pathid; }
    public List<NaviLatLng> getCoordList() { return coordList; }
    public List<AMapNaviStep> getSteps() { return steps; }
    public int getStepsCount() { return steps.size(); }
    public List<AMapTrafficStatus> getTrafficStatuses() { return trafficStatuses; }
    public List<NaviLatLng> getWayPoint() { return wayPoints; }
    public int getAllLength() { return allLength; }
    public int getAllTime() { return allTime; }
    public int getStrategy() { return strategy; }
    public int getTollCost() { return 0; }
    public NaviLatLng getStartPoint() { return coordList.isEmpty() ? null : coordList.get(0); }
    public NaviLatLng getEndPoint() { return coordList.isEmpty() ? null : coordList.get(coordList.size() - 1); }

    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (NaviLatLng p : coordList) b.include(new com.amap.api.maps.model.LatLng(p.getLatitude(), p.getLongitude()));
        return coordList.isEmpty() ? null : b.build();
    }

    public List<NaviLatLng> getCoords() { return new ArrayList<>(coordList); }
}
