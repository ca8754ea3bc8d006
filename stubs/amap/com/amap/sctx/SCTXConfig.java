// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). Global switches.
package com.amap.sctx;

public final class SCTXConfig {
    private static boolean logEnabled;

    private SCTXConfig() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
