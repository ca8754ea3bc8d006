// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). The map center entered an area.
package com.amap.pickupspot.core.entity;

import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.List;

public class AreaEvent {
    private final AreaInfo attachedArea;

    public AreaEvent(AreaInfo attachedArea) {
        this.attachedArea = attachedArea;
    }

    public AreaInfo getAttachedArea() { return attachedArea; }

    public List<RecommendSpotInfo> getSpots() { return attachedArea.getSpots(); }
}
