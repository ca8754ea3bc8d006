// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). How a trip's route and
// its points are drawn, kept as set.
package com.amap.sctx;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;

public class RouteOverlayOptions {
    private BitmapDescriptor carIcon;
    private BitmapDescriptor startPointIcon;
    private BitmapDescriptor endPointIcon;
    private BitmapDescriptor startWayPointIcon;
    private BitmapDescriptor endWayPointIcon;
    private BitmapDescriptor unknownTrafficTexture;
    private BitmapDescriptor smoothTrafficTexture;
    private BitmapDescriptor slowTrafficTexture;
    private BitmapDescriptor jamTrafficTexture;
    private BitmapDescriptor veryJamTrafficTexture;
    private BitmapDescriptor defaultRouteTexture;
    private BitmapDescriptor arrowTexture;
    private BitmapDescriptor passedRouteTexture;
    private AMap.InfoWindowAdapter infoWindowAdapter;
    private float routeWidth = 50f;
    private int marginLeft = 50;
    private int marginRight = 50;
    private int marginTop = 50;
    private int marginBottom = 50;
    private boolean drawStartEndPoints = true;
    private boolean trafficLineVisible = true;
    private boolean zoomToSpanEnabled = true;
    private int refreshInterval = 5000;

    public void setCarIcon(BitmapDescriptor icon) { carIcon = icon; }
    public BitmapDescriptor getCarIcon() { return carIcon; }
    public void setStartPointIcon(BitmapDescriptor icon) { startPointIcon = icon; }
    public BitmapDescriptor getStartPointIcon() { return startPointIcon; }
    public void setEndPointIcon(BitmapDescriptor icon) { endPointIcon = icon; }
    public BitmapDescriptor getEndPointIcon() { return endPointIcon; }
    public void setStartWayPointIcon(BitmapDescriptor icon) { startWayPointIcon = icon; }
    public BitmapDescriptor getStartWayPointIcon() { return startWayPointIcon; }
    public void setEndWayPointIcon(BitmapDescriptor icon) { endWayPointIcon = icon; }
    public BitmapDescriptor getEndWayPointIcon() { return endWayPointIcon; }
    public void setUnknownTrafficTexture(BitmapDescriptor t) { unknownTrafficTexture = t; }
    public void setSmoothTrafficTexture(BitmapDescriptor t) { smoothTrafficTexture = t; }
    public void setSlowTrafficTexture(BitmapDescriptor t) { slowTrafficTexture = t; }
    public void setJamTrafficTexture(BitmapDescriptor t) { jamTrafficTexture = t; }
    public void setVeryJamTrafficTexture(BitmapDescriptor t) { veryJamTrafficTexture = t; }
    public void setDefaultRouteTexture(BitmapDescriptor t) { defaultRouteTexture = t; }
    public BitmapDescriptor getDefaultRouteTexture() { return defaultRouteTexture; }
    public void setArrowTexture(BitmapDescriptor t) { arrowTexture = t; }
    public void setPassedRouteTexture(BitmapDescriptor t) { passedRouteTexture = t; }
    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public AMap.InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }
    public void setRouteWidth(float width) { routeWidth = width; }
    public float getRouteWidth() { return routeWidth; }

    public void setMargin(int left, int right, int top, int bottom) {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    public int getMarginLeft() { return marginLeft; }
    public int getMarginRight() { return marginRight; }
    public int getMarginTop() { return marginTop; }
    public int getMarginBottom() { return marginBottom; }
    public void setDrawStartEndPoints(boolean draw) { drawStartEndPoints = draw; }
    public boolean isDrawStartEndPoints() { return drawStartEndPoints; }
    public void setTrafficLineVisible(boolean visible) { trafficLineVisible = visible; }
    public boolean isTrafficLineVisible() { return trafficLineVisible; }
    public void setZoomToSpanEnabled(boolean enabled) { zoomToSpanEnabled = enabled; }
    public boolean isZoomToSpanEnabled() { return zoomToSpanEnabled; }
    public void setRefreshInterval(int intervalMs) { refreshInterval = intervalMs; }
    public int getRefreshInterval() { return refreshInterval; }
}
