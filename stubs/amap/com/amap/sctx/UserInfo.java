// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). A passenger of an order
// with their pickup and drop-off points.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class UserInfo {
    private final String userId;
    private final LatLng start;
    private final LatLng end;
    private final int startIndex;
    private final int endIndex;

    public UserInfo(String userId, LatLng start, LatLng end, int startIndex, int endIndex) {
        this.userId = userId;
        this.start = start;
        this.end = end;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public String getUserId() { return userId; }
    public LatLng getStart() { return start; }
    public LatLng getEnd() { return end; }
    public int getStartIndex() { return startIndex; }
    public int getEndIndex() { return endIndex; }
}
