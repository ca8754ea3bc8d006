package com.cytavel.map.sctx.marker;

import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.cover.marker.MarkerItem;

/**
 * A shared-trip map marker: a marker cover that also keeps the address it stands for.
 */
public abstract class HLMarkerItem extends MarkerItem {
    protected Object routeAddress;

    public Object getRouteAddress() {
        return routeAddress;
    }

    public void setRouteAddress(Object routeAddress) {
        this.routeAddress = routeAddress;
    }

    /** The marker's point (its first position), or null without one. */
    public LatLng getLatLng() {
        return getLatLngsForPosData();
    }
}
