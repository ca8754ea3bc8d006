// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Hears how each spot request ended:
// code 10000 is success, any other code a failure.
package com.amap.pickupspot;

public interface RequestRecommendSpotListener {
    int CODE_SUCCESS = 10000;

    void onError(int code, String message);
}
