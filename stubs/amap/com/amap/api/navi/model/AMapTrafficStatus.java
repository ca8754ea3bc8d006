// Stand-in for the AMap navigation SDK (host: navigation). Traffic on one stretch of the route.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private int linkIndex;
    private int status;
    private int length;

    public AMapTrafficStatus(int linkIndex, int status, int length) {
        this.linkIndex = linkIndex;
        this.status = status;
        this.length = length;
    }

    public int getLinkIndex() { return linkIndex; }
    public int getStatus() { return status; }
    public int getLength() { return length; }
}
