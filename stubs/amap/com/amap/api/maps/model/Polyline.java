// Stand-in for the AMap SDK (host: map renderer). A line the map holds.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private static int nextId = 1;
    private final String id = "Polyline" + (nextId++);
    private final AMap map;
    private PolylineOptions options;
    private List<LatLng> points;
    private boolean removed;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        setOptions(options);
    }

    public String getId() { return id; }
    public PolylineOptions getOptions() { return options; }

    public void setOptions(PolylineOptions options) {
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> points) { this.points = points == null ? new ArrayList<>() : new ArrayList<>(points); }
    public float getWidth() { return options.getWidth(); }
    public void setWidth(float width) { options.width(width); }
    public int getColor() { return options.getColor(); }
    public void setColor(int color) { options.color(color); }
    public float getZIndex() { return options.getZIndex(); }
    public void setZIndex(float zIndex) { options.zIndex(zIndex); }
    public boolean isVisible() { return options.isVisible() && !removed; }
    public void setVisible(boolean visible) { options.visible(visible); }
    public void setTransparency(float transparency) { options.transparency(transparency); }
    public void setCustomTexture(BitmapDescriptor texture) { options.setCustomTexture(texture); }
    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        removed = true;
        if (map != null) map.removePolyline(this);
    }
}
