// Stand-in for the AMap navigation SDK (host: navigation). A notice about the route (closure, detour).
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
    private int notifyType;
    private String reason = "";

    public int getNotifyType() { return notifyType; }
    public String getReason() { return reason; }
}
