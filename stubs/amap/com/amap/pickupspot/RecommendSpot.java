// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). One spot on the map: a dot marker
// and a title marker; normal, enhanced (title on the other side) or attached (highlighted) look.
package com.amap.pickupspot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.pickupspot.ui.StrokeTextView;
import com.autonavi.base.amap.mapcore.Rectangle;

public class RecommendSpot implements MapStatusChangeListener {
    private final AMap map;
    private final RecommendSpotInfo info;
    private final Marker dotMarker;
    private final Marker titleMarker;
    private final BitmapDescriptor titleIcon;
    private boolean enhanced;
    private boolean visible = true;
    private boolean attached;
    private boolean rippling;

    RecommendSpot(Context context, AMap map, RecommendSpotInfo info, RecommendSpotOptions options) {
        this.map = map;
        this.info = info;
        StrokeTextView text = new StrokeTextView(context);
        text.setText(info.getTitle() == null ? "" : info.getTitle());
        text.setTextSize(options.getTextSize());
        text.setTextColor(options.getTextColor());
        text.setStrokeColor(Color.WHITE);
        text.setStrokeWidth(4);
        titleIcon = BitmapDescriptorFactory.fromView(text);
        LatLng position = info.getLocation();
        dotMarker = map.addMarker(new MarkerOptions().position(position).icon(options.getDotIcon()).anchor(0.5f, 0.5f).zIndex(10f));
        titleMarker = map.addMarker(new MarkerOptions().position(position).icon(titleIcon).anchor(-0.1f, 0.5f).zIndex(10f));
    }

    public RecommendSpotInfo getInfo() { return info; }

    LatLng getPosition() { return info.getLocation(); }

    boolean hasMarker(String markerId) {
        return markerId.equals(dotMarker.getId()) || markerId.equals(titleMarker.getId());
    }

    void attach(float zoom) {
        attached = true;
        rippling = false;
        if (zoom >= 0) {
            map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(getPosition(), zoom));
        } else {
            map.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLng(getPosition()));
        }
        showAttached();
    }

    void showAttached() {
        attached = true;
        dotMarker.setZIndex(12f);
        titleMarker.setZIndex(12f);
    }

    void startRipple() { rippling = !attached; }

    void stopRipple() {
        rippling = false;
        attached = false;
        dotMarker.setZIndex(10f);
        titleMarker.setZIndex(10f);
    }

    boolean isRippling() { return rippling; }

    void resetBubble() {
        enhanced = false;
        titleMarker.setAnchor(-0.1f, 0.5f);
    }

    /** An enhanced spot puts its title on the left of the dot. */
    void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
        titleMarker.setAnchor(enhanced ? 1.1f : -0.1f, 0.5f);
    }

    boolean isVisible() { return visible; }

    void setVisible(boolean visible) {
        this.visible = visible;
        dotMarker.setVisible(visible);
        titleMarker.setVisible(visible);
    }

    void setAttachedVisible(boolean visible) {
        setVisible(visible);
        if (visible) showAttached();
    }

    /** The title's box on screen, from its anchor and size. */
    Rectangle getBounds() {
        Point p = map.getProjection().toScreenLocation(getPosition());
        int w = titleIcon.getWidth();
        int h = titleIcon.getHeight();
        int left = Math.round(p.x - titleMarker.getAnchorU() * w);
        int top = Math.round(p.y - titleMarker.getAnchorV() * h);
        return new Rectangle(left, top, left + w, top + h);
    }

    void destroy() {
        dotMarker.destroy();
        titleMarker.destroy();
        titleIcon.recycle();
    }

    @Override
    public void onMapStatusChange() {
    }

    @Override
    public void onMapStatusChangeFinish() {
    }
}
