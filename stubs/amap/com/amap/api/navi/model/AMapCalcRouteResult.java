// Stand-in for the AMap navigation SDK (host: navigation). The outcome of a route request.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int errorCode;
    private int[] routeid = new int[0];
    private int calcRouteType;
    private String errorDetail = "";
    private String errorDescription = "";

    public AMapCalcRouteResult() {
    }

    public AMapCalcRouteResult(int errorCode, int[] routeid, int calcRouteType, String errorDetail, String errorDescription) {
        this.errorCode = errorCode;
        this.routeid = routeid;
        this.calcRouteType = calcRouteType;
        this.errorDetail = errorDetail;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() { return errorCode; }
    public int[] getRouteid() { return routeid; }
    public int getCalcRouteType() { return calcRouteType; }
    public String getErrorDetail() { return errorDetail; }
    public String getErrorDescription() { return errorDescription; }
}
