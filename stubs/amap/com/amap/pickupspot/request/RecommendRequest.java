// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). A request for spots near a point.
package com.amap.pickupspot.request;

import com.amap.api.maps.model.LatLng;

public class RecommendRequest {
    private final LatLng center;
    private final int radius;
    private final int count;

    public RecommendRequest(LatLng center, int radius, int count) {
        this.center = center;
        this.radius = radius;
        this.count = count;
    }

    public LatLng getCenter() { return center; }
    public int getRadius() { return radius; }
    public int getCount() { return count; }
}
