// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). The next order taken
// while the current one runs, with its pickup point.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class SCTXRelayOrderInfo {
    private final String orderId;
    private final LatLng pickupPosition;

    public SCTXRelayOrderInfo(String orderId, LatLng pickupPosition) {
        this.orderId = orderId;
        this.pickupPosition = pickupPosition;
    }

    public String getOrderId() { return orderId; }
    public LatLng getPickupPosition() { return pickupPosition; }
}
