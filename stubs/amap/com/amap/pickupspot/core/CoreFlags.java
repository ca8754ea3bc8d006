// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Flags shared by every manager.
package com.amap.pickupspot.core;

public final class CoreFlags {
    public static volatile boolean paused;

    private CoreFlags() {
    }
}
