// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). An area (a station, a
// building's gates) with its outline and the pickup spots inside it.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AreaInfo {
    private String id;
    private String name;
    private String parentName;
    private float zoom = -1f;
    private List<LatLng> outline = new ArrayList<>();
    private List<RecommendSpotInfo> spots = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public float getZoom() { return zoom; }
    public void setZoom(float zoom) { this.zoom = zoom; }
    public List<LatLng> getOutline() { return outline; }
    public void setOutline(List<LatLng> outline) { this.outline = outline == null ? new ArrayList<>() : outline; }
    public List<RecommendSpotInfo> getSpots() { return spots; }
    public void setSpots(List<RecommendSpotInfo> spots) { this.spots = spots == null ? new ArrayList<>() : spots; }
}
