// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Debug logging, off unless enabled.
package com.amap.pickupspot.utils;

import android.util.Log;

public final class DebugLog {
    public static boolean enabled = false;

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("PickupSpot", message);
    }
}
