// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). How the driver's trip
// view shows itself, kept as set.
package com.amap.sctx;

public class SCTXNaviViewOptions {
    public enum NaviAngleMode { CAR_UP_MODE, NORTH_UP_MODE }

    public enum NaviViewMapMode { AUTO, DAY, NEIGHT }

    private boolean modeSwitchLocked;
    private boolean trafficBarEnabled = true;
    private boolean autoChangeZoom = true;
    private NaviAngleMode naviAngleMode = NaviAngleMode.CAR_UP_MODE;
    private NaviViewMapMode naviViewMapMode = NaviViewMapMode.AUTO;
    private RouteOverlayOptions routeOverlayOptions;

    public void setModeSwitchLocked(boolean locked) { modeSwitchLocked = locked; }
    public boolean isModeSwitchLocked() { return modeSwitchLocked; }
    public void setTrafficBarEnabled(boolean enabled) { trafficBarEnabled = enabled; }
    public boolean isTrafficBarEnabled() { return trafficBarEnabled; }
    public void setAutoChangeZoom(boolean enabled) { autoChangeZoom = enabled; }
    public boolean isAutoChangeZoom() { return autoChangeZoom; }
    public void setNaviAngleMode(NaviAngleMode mode) { naviAngleMode = mode; }
    public NaviAngleMode getNaviAngleMode() { return naviAngleMode; }
    public void setNaviViewMapMode(NaviViewMapMode mode) { naviViewMapMode = mode; }
    public NaviViewMapMode getNaviViewMapMode() { return naviViewMapMode; }
    public void setRouteOverlayOptions(RouteOverlayOptions options) { routeOverlayOptions = options; }
    public RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
}
