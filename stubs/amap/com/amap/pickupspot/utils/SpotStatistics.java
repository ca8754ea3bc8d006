// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Usage counts the vendor would
// collect; here they are kept in memory only.
package com.amap.pickupspot.utils;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public final class SpotStatistics {
    private static int attaches;
    private static int events;

    private SpotStatistics() {
    }

    public static void init(Context context) {
    }

    public static void recordAttach(Context context, LatLng center, String title, LatLng spot, double distance, int unit, int kind) {
        attaches++;
        if (DebugLog.enabled) DebugLog.log("attach kind " + kind + " " + title + " at " + spot + " " + distance);
    }

    public static void recordEvent(Context context, int event) {
        events++;
    }

    public static int attachCount() {
        return attaches;
    }
}
