package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

/**
 * Hears the outcome of each location fix.
 */
public interface LocationListener {
    void onLocationSuccess(AMapLocation location);

    void onLocationFail(int errorCode, String errorInfo);
}
