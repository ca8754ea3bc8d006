// Stand-in for the AMap location SDK (host: location device). Hears each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
