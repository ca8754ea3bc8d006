// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud and navigation). The
// driver's side of a trip: it draws the order's points on the map and works out the leg the
// driver is on (to the pickup, or to the drop-off) from the location stand-in's fix, as a
// straight line (see AMapNavi), reporting distance and time to its callback. The cloud that
// would share this route with the passenger is not here.
package com.amap.sctx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

public class DriverRouteManager {
    /** Order states: 0 none, 1 going to pickup, 2 waiting at pickup, 3 on trip, 4 over. */
    public static final int STATE_NONE = 0;
    public static final int STATE_TO_PICKUP = 1;
    public static final int STATE_AT_PICKUP = 2;
    public static final int STATE_ON_TRIP = 3;
    public static final int STATE_OVER = 4;
    public static final int ERROR_NO_LOCATION = 2;

    private final Context context;
    private final AMap map;
    private final RouteOverlayOptions overlayOptions;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DriverRouteCallback callback;
    private OrderProperty orderProperty;
    private LatLng start;
    private LatLng end;
    private List<WayPointInfo> wayPoints = new ArrayList<>();
    private final List<SCTXRelayOrderInfo> relayOrders = new ArrayList<>();
    private Marker startMarker;
    private Marker endMarker;
    private final List<Marker> wayPointMarkers = new ArrayList<>();
    private int orderState = STATE_NONE;
    private int naviStrategy = 10;
    private boolean useDefaultStrategy = true;
    private boolean autoZoomToSpan = true;
    private boolean wayPointZoom = true;
    private boolean drawPassedTrace;
    private float arriveRadius = 50f;
    private int naviMode;
    private int refreshTrafficInterval = 5000;
    private int routeRefreshMode;
    private boolean destroyed;

    public DriverRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        this.context = context;
        this.map = map;
        this.overlayOptions = options != null ? options : new RouteOverlayOptions();
    }

    public DriverRouteManager(Context context, SCTXNaviView view, RouteOverlayOptions options) {
        this(context, view != null ? view.getMap() : null, options);
    }

    public void setDriverRouteCallback(DriverRouteCallback callback) { this.callback = callback; }
    public void setArriveRadius(float meters) { arriveRadius = meters; }
    public void setNaviMode(int mode) { naviMode = mode; }
    public void setDrawPassedTrace(boolean draw) { drawPassedTrace = draw; }
    public void setRefreshTrafficInterval(int intervalMs) { refreshTrafficInterval = intervalMs; }
    public void setRouteRefreshMode(int mode) { routeRefreshMode = mode; }
    public void setNaviStrategy(int strategy) { naviStrategy = strategy; }
    public int getNaviStrategy() { return naviStrategy; }
    public void setUseDefaultStrategy(boolean useDefault) { useDefaultStrategy = useDefault; }
    public void setAutoZoomToSpanEnabled(boolean enabled) { autoZoomToSpan = enabled; }
    public boolean isAutoZoomToSpanEnabled() { return autoZoomToSpan; }
    public void setWayPointZoomEnabled(boolean enabled) { wayPointZoom = enabled; }
    public int getOrderState() { return orderState; }
    public OrderProperty getOrderProperty() { return orderProperty; }
    public List<WayPointInfo> getWayPoints() { return wayPoints; }
    public List<SCTXRelayOrderInfo> getRelayOrders() { return relayOrders; }

    /** A single trip from start to end. */
    public void setOrderProperty(OrderProperty property, LatLng start, LatLng end) throws AMapException {
        if (property == null || start == null || end == null) throw new AMapException("order, start and end are needed");
        this.orderProperty = property;
        this.start = start;
        this.end = end;
        drawPoints();
    }

    public void setOrderProperty(OrderProperty property, Poi start, Poi end, List<Poi> wayPoints) throws AMapException {
        setOrderProperty(property, start == null ? null : start.getCoordinate(), end == null ? null : end.getCoordinate());
    }

    /** A pooled trip: its points come with setWayPoints. */
    public void setOrderProperty(OrderProperty property) {
        this.orderProperty = property;
    }

    public void setWayPoints(List<WayPointInfo> points) {
        this.wayPoints = points == null ? new ArrayList<>() : new ArrayList<>(points);
        drawPoints();
        if (orderState != STATE_NONE && orderState != STATE_OVER) recalculateRoute();
    }

    public void addRelayOrder(SCTXRelayOrderInfo info) {
        if (info != null) relayOrders.add(info);
    }

    public void setOrderState(int state) {
        orderState = state;
        if (state == STATE_OVER) {
            clearMarkers();
            return;
        }
        recalculateRoute();
    }

    public Marker getStartPointMarker() { return startMarker; }
    public Marker getEndPointMarker() { return endMarker; }

    private void clearMarkers() {
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        for (Marker m : wayPointMarkers) m.remove();
        wayPointMarkers.clear();
        startMarker = null;
        endMarker = null;
    }

    private void drawPoints() {
        if (map == null || destroyed) return;
        clearMarkers();
        if (start != null && overlayOptions.isDrawStartEndPoints()) {
            startMarker = map.addMarker(new MarkerOptions().position(start).icon(overlayOptions.getStartPointIcon()));
        }
        if (end != null && overlayOptions.isDrawStartEndPoints()) {
            endMarker = map.addMarker(new MarkerOptions().position(end).icon(overlayOptions.getEndPointIcon()));
        }
        for (WayPointInfo p : wayPoints) {
            MarkerOptions o = new MarkerOptions().position(p.getPosition());
            if (p.getStyle() != null) o.icon(p.getStyle().getIcon()).anchor(p.getStyle().getAnchorU(), p.getStyle().getAnchorV());
            wayPointMarkers.add(map.addMarker(o));
        }
    }

    /** The point the driver heads for in the current state, or null. */
    LatLng target() {
        if (!wayPoints.isEmpty()) return wayPoints.get(0).getPosition();
        if (orderState == STATE_TO_PICKUP || orderState == STATE_AT_PICKUP) return start;
        if (orderState == STATE_ON_TRIP) return end;
        return null;
    }

    public void recalculateRoute() {
        if (destroyed) return;
        final LatLng target = target();
        if (target == null) return;
        AMapLocation fix = AMapLocationClient.currentFix();
        if (fix.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            handler.post(() -> {
                if (callback != null) callback.onError(ERROR_NO_LOCATION, fix.getErrorInfo());
            });
            return;
        }
        final LatLng from = new LatLng(fix.getLatitude(), fix.getLongitude());
        final float length = AMapUtils.calculateLineDistance(from, target);
        final long time = Math.round(length / AMapNavi.SPEED_MPS);
        final boolean planned = AMapNavi.getInstance(context).calculateDriveRoute(
                new NaviPoi("", from, ""), new NaviPoi("", target, ""), null, naviStrategy);
        handler.post(() -> {
            if (callback == null || destroyed) return;
            if (!planned) {
                callback.onCalculateRouteFailure();
                return;
            }
            callback.onRoutePlanned();
            callback.onRouteStatusChange(0f, 0L, length, time);
            if (length > arriveRadius) return;
            if (!wayPoints.isEmpty()) callback.onArrivedWayPoint(wayPoints.get(0));
            else if (orderState == STATE_TO_PICKUP) callback.onArrivePickUpPosition();
            else if (orderState == STATE_ON_TRIP) callback.onArriveDestination();
        });
    }

    /**
     * Starts turn-by-turn guidance along the leg the driver is on (see recalculateRoute), in the
     * given view when there is one. False when there is no leg to follow.
     */
    public boolean startNavi(Context context, SCTXNaviView naviView, NaviParams params) {
        if (destroyed) return false;
        NaviParams p = params != null ? params : new NaviParams();
        AMapNavi navi = AMapNavi.getInstance(context != null ? context : this.context);
        navi.setUseInnerVoice(p.isUseInnerVoice(), false);
        navi.setMultipleRouteNaviMode(p.isMultipleRouteNaviMode());
        if (navi.getNaviPath() == null) recalculateRoute();
        return navi.startNavi(p.isEmulatorNavi() ? NaviType.EMULATOR : NaviType.GPS);
    }

    /** How startNavi guides: simulated or real positions, the SDK's own voice, several routes. */
    public static class NaviParams {
        private boolean emulatorNavi;
        private boolean useInnerVoice = true;
        private boolean multipleRouteNaviMode;

        public void setEmulatorNavi(boolean emulator) { emulatorNavi = emulator; }
        public boolean isEmulatorNavi() { return emulatorNavi; }
        public void setUseInnerVoice(boolean use) { useInnerVoice = use; }
        public boolean isUseInnerVoice() { return useInnerVoice; }
        public void setMultipleRouteNaviMode(boolean multiple) { multipleRouteNaviMode = multiple; }
        public boolean isMultipleRouteNaviMode() { return multipleRouteNaviMode; }
    }

    /** Shows the driver's fix and the leg's target in the view less the overlay margins. */
    public void zoomToSpan() {
        if (map == null) return;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        AMapLocation fix = AMapLocationClient.currentFix();
        boolean any = false;
        if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            builder.include(new LatLng(fix.getLatitude(), fix.getLongitude()));
            any = true;
        }
        LatLng target = target();
        if (target != null) {
            builder.include(target);
            any = true;
        }
        if (!any) return;
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), overlayOptions.getMarginLeft(),
                overlayOptions.getMarginRight(), overlayOptions.getMarginTop(), overlayOptions.getMarginBottom()));
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        clearMarkers();
        callback = null;
    }

    public interface DriverRouteCallback {
        void onRoutePlanned();

        void onRouteUpdated();

        void onCalculateRouteSuccess(int[] routeIds);

        void onRouteCleared();

        void onError(int errorCode, String errorInfo);

        /** Distance (m) and time (s) driven so far, then what remains to the leg's target. */
        void onRouteStatusChange(float traveledDistance, long traveledTime, float remainingDistance, long remainingTime);

        void onArrivedWayPoint(WayPointInfo wayPoint);

        /** True when the callee picked a route itself. */
        boolean onSelectRoute(List<NaviPathInfo> paths);

        /** The driver reached the pickup point (leg to pickup, within the arrive radius). */
        default void onArrivePickUpPosition() {
        }

        /** The driver reached the drop-off point (trip leg, within the arrive radius). */
        default void onArriveDestination() {
        }

        /** No route could be worked out for the current leg. */
        default void onCalculateRouteFailure() {
        }
    }
}
