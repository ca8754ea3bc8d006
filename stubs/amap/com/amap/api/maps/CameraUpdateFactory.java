// Stand-in for the AMap SDK (host: map renderer). Builds camera moves.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    private interface Step {
        CameraPosition apply(AMap map, CameraPosition c);
    }

    private static CameraUpdate of(final Step step) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(AMap map, CameraPosition current) {
                return step.apply(map, current);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return of((m, c) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return of((m, c) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return newLatLng(latLng);
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return of((m, c) -> new CameraPosition(latLng, m.clampZoom(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return of((m, c) -> new CameraPosition(c.target, m.clampZoom(zoom), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomBy(final float amount) {
        return of((m, c) -> new CameraPosition(c.target, m.clampZoom(c.zoom + amount), c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate changeBearing(final float bearing) {
        return of((m, c) -> new CameraPosition(c.target, c.zoom, c.tilt, bearing));
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return of((m, c) -> new CameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate scrollBy(final float x, final float y) {
        return of((m, c) -> {
            Point center = m.getProjection().toScreenLocation(c.target);
            LatLng target = m.getProjection().fromScreenLocation(new Point(Math.round(center.x + x), Math.round(center.y + y)));
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the box inside the view less the paddings, at the largest zoom that holds it. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom) {
        return of((m, c) -> {
            double w = Math.max(1, m.viewWidth() - left - right);
            double h = Math.max(1, m.viewHeight() - top - bottom);
            double x1 = Projection.worldX(bounds.southwest.longitude, 0);
            double x2 = Projection.worldX(bounds.northeast.longitude, 0);
            double y1 = Projection.worldY(bounds.northeast.latitude, 0);
            double y2 = Projection.worldY(bounds.southwest.latitude, 0);
            double spanX = Math.max(1e-9, x2 - x1);
            double spanY = Math.max(1e-9, y2 - y1);
            float zoom = (float) Math.min(Math.log(w / spanX) / Math.log(2), Math.log(h / spanY) / Math.log(2));
            zoom = m.clampZoom(zoom);
            // Center the box in the padded rect: shift the target by half the padding difference.
            double scale = Math.pow(2, zoom);
            double cx = (x1 + x2) / 2 * scale - (left - right) / 2.0;
            double cy = (y1 + y2) / 2 * scale - (top - bottom) / 2.0;
            LatLng target = new LatLng(Projection.latitude(cy / scale, 0), Projection.longitude(cx / scale, 0));
            return new CameraPosition(target, zoom, c.tilt, c.bearing);
        });
    }
}
