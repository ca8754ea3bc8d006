// Stand-in for the AMap navigation SDK (host: navigation). Kinds of guidance.
package com.amap.api.navi.enums;

public final class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
    public static final int CRUISE = 3;

    private NaviType() {
    }
}
