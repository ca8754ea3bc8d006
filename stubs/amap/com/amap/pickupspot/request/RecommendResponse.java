// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Spots (and areas) found for a request; adsorb 1 asks to attach the first spot at once.
package com.amap.pickupspot.request;

import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.RecommendSpotInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendResponse {
    public int adsorb;
    public List<AreaInfo> areas = new ArrayList<>();
    public List<RecommendSpotInfo> spots = new ArrayList<>();
}
