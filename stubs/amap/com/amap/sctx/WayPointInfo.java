// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). A pickup (type 0) or
// drop-off (type 1) point of a pooled trip, with how it is drawn.
package com.amap.sctx;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

public class WayPointInfo {
    public static final int TYPE_PICKUP = 0;
    public static final int TYPE_DROP_OFF = 1;

    private final int type;
    private final String userId;
    private final LatLng position;
    private Style style;

    public WayPointInfo(int type, String userId, LatLng position) {
        this.type = type;
        this.userId = userId;
        this.position = position;
    }

    public int getType() { return type; }
    public String getUserId() { return userId; }
    public LatLng getPosition() { return position; }
    public Style getStyle() { return style; }
    public void setStyle(Style style) { this.style = style; }

    public static class Style {
        private BitmapDescriptor icon;
        private float anchorU = 0.5f;
        private float anchorV = 1f;

        public BitmapDescriptor getIcon() { return icon; }
        public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
        public float getAnchorU() { return anchorU; }
        public float getAnchorV() { return anchorV; }
        public void setAnchor(float u, float v) { this.anchorU = u; this.anchorV = v; }
    }
}
