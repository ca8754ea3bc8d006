// Stand-in for the AMap navigation SDK (host: navigation). One step of a route: its links and points.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviStep {
    private final List<AMapNaviLink> links;
    private final int length;
    private final int time;

    public AMapNaviStep(List<AMapNaviLink> links, int length, int time) {
        this.links = links;
        this.length = length;
        this.time = time;
    }

    public List<AMapNaviLink> getLinks() { return links; }
    public int getLength() { return length; }
    public int getTime() { return time; }

    public List<NaviLatLng> getCoords() {
        List<NaviLatLng> all = new ArrayList<>();
        for (AMapNaviLink link : links) all.addAll(link.getCoords());
        return all;
    }
}
