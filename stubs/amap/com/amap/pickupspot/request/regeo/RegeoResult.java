// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). The address found at a point.
package com.amap.pickupspot.request.regeo;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;

public class RegeoResult {
    private final LatLng location;
    private final RegeocodeAddress address;

    public RegeoResult(LatLng location, RegeocodeAddress address) {
        this.location = location;
        this.address = address;
    }

    public LatLng getLocation() { return location; }
    public RegeocodeAddress getAddress() { return address; }
}
