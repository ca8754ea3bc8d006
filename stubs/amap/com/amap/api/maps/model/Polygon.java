// Stand-in for the AMap SDK (host: map renderer). An area the map holds.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polygon {
    private final AMap map;
    private final PolygonOptions options;
    private boolean removed;

    public Polygon(AMap map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.getPoints(); }
    public int getFillColor() { return options.getFillColor(); }
    public void setFillColor(int color) { options.fillColor(color); }
    public int getStrokeColor() { return options.getStrokeColor(); }
    public void setStrokeColor(int color) { options.strokeColor(color); }
    public float getStrokeWidth() { return options.getStrokeWidth(); }
    public void setStrokeWidth(float width) { options.strokeWidth(width); }
    public float getZIndex() { return options.getZIndex(); }
    public void setZIndex(float zIndex) { options.zIndex(zIndex); }
    public boolean isVisible() { return options.isVisible() && !removed; }
    public void setVisible(boolean visible) { options.visible(visible); }

    /** Ray casting over the outline's points. */
    public boolean contains(LatLng p) {
        List<LatLng> pts = options.getPoints();
        boolean inside = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            LatLng a = pts.get(i);
            LatLng b = pts.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        if (map != null) map.removePolygon(this);
    }
}
