package com.cytavel.mapbundle.cover.data;

/**
 * A point a map cover (marker) is placed at.
 */
public class PositionData {
    private double lat;
    private double lng;

    public PositionData(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
