// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). The app's own source of
// pickup spots; when one is set, the requester asks it instead of the vendor's service.
package com.amap.pickupspot;

import com.amap.pickupspot.request.RecommendRequest;

import java.util.List;

public interface IRecommendSpotProvider {
    /** Called off the main thread. The spots near the request's center, or null on failure. */
    List<RecommendSpotInfo> requestRecommendSpots(RecommendRequest request);
}
