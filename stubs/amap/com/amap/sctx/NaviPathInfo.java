// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). One route choice.
package com.amap.sctx;

public class NaviPathInfo {
    private final long pathId;
    private final int length;
    private final int time;

    public NaviPathInfo(long pathId, int length, int time) {
        this.pathId = pathId;
        this.length = length;
        this.time = time;
    }

    public long getPathId() { return pathId; }
    public int getLength() { return length; }
    public int getTime() { return time; }
}
