// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). One recommended pickup spot.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

import java.util.Objects;

public class RecommendSpotInfo {
    public String id;
    public String title;
    public String snippet;
    public LatLng location;
    public int distance;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }
    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }

    /** Spots are the same spot when title and location match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecommendSpotInfo)) return false;
        RecommendSpotInfo other = (RecommendSpotInfo) o;
        return Objects.equals(title, other.title) && Objects.equals(location, other.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, location);
    }
}
