// Stand-in for the AMap SDK (host: map renderer). Web Mercator between points and view pixels,
// with the camera target at the map's center point.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    static final double TILE = 256.0;
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static double worldX(double lng, double zoom) {
        return (lng + 180.0) / 360.0 * TILE * Math.pow(2, zoom);
    }

    static double worldY(double lat, double zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    static double longitude(double x, double zoom) {
        return x / (TILE * Math.pow(2, zoom)) * 360.0 - 180.0;
    }

    static double latitude(double y, double zoom) {
        double n = Math.PI - 2 * Math.PI * y / (TILE * Math.pow(2, zoom));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition c = map.getCameraPosition();
        Point center = map.centerPoint();
        double dx = worldX(latLng.longitude, c.zoom) - worldX(c.target.longitude, c.zoom);
        double dy = worldY(latLng.latitude, c.zoom) - worldY(c.target.latitude, c.zoom);
        return new Point((int) Math.round(center.x + dx), (int) Math.round(center.y + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        Point center = map.centerPoint();
        double x = worldX(c.target.longitude, c.zoom) + (point.x - center.x);
        double y = worldY(c.target.latitude, c.zoom) + (point.y - center.y);
        return new LatLng(latitude(y, c.zoom), longitude(x, c.zoom));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, map.viewHeight()));
        LatLng nearRight = fromScreenLocation(new Point(map.viewWidth(), map.viewHeight()));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(map.viewWidth(), 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
