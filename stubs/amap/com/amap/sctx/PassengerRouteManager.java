// Stand-in for the AMap shared-trip (SCTX) SDK (host: shared-trip cloud). The passenger's side of
// a trip: it draws the order's pickup and drop-off points; the driver's position and route would
// come from the vendor's cloud, which is not here, so each refresh reports ERROR_NO_SERVICE to the
// callback (the app then falls back to its own server's positions).
package com.amap.sctx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class PassengerRouteManager {
    public static final int ERROR_NO_SERVICE = 2001;

    private final AMap map;
    private final RouteOverlayOptions overlayOptions;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PassengerRouteCallback callback;
    private OrderProperty orderProperty;
    private Marker startMarker;
    private Marker endMarker;
    private int orderState;
    private int refreshInterval = 10000;
    private boolean drawPassedTrace;
    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private boolean destroyed;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (destroyed || orderProperty == null) return;
            if (callback != null) callback.onError(ERROR_NO_SERVICE, "shared-trip service unavailable");
            handler.postDelayed(this, refreshInterval);
        }
    };

    public PassengerRouteManager(Context context, AMap map, RouteOverlayOptions options) {
        this.map = map;
        this.overlayOptions = options != null ? options : new RouteOverlayOptions();
    }

    public void setPassengerRouteCallback(PassengerRouteCallback callback) { this.callback = callback; }
    public void setDrawPassedTrace(boolean draw) { drawPassedTrace = draw; }
    public void setRefreshInterval(int intervalMs) { refreshInterval = Math.max(1000, intervalMs); }
    public int getOrderState() { return orderState; }

    public void setOrderProperty(OrderProperty property, LatLng start, LatLng end) throws AMapException {
        if (property == null) throw new AMapException("order is needed");
        orderProperty = property;
        drawPoints(start, end);
        refresh();
    }

    public void setOrderProperty(OrderProperty property) throws AMapException {
        if (property == null) throw new AMapException("order is needed");
        orderProperty = property;
        UserInfo user = property.getUserInfo();
        drawPoints(user == null ? null : user.getStart(), user == null ? null : user.getEnd());
        refresh();
    }

    private void drawPoints(LatLng start, LatLng end) {
        if (map == null) return;
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        startMarker = start == null ? null : map.addMarker(new MarkerOptions().position(start).icon(overlayOptions.getStartPointIcon()));
        endMarker = end == null ? null : map.addMarker(new MarkerOptions().position(end).icon(overlayOptions.getEndPointIcon()));
    }

    public Marker getStartPointMarker() { return startMarker; }
    public Marker getEndPointMarker() { return endMarker; }

    public void setOrderState(int state) { orderState = state; }

    /** Asks for the driver's position and route now, then once a refresh interval. */
    public void refresh() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        callback = null;
    }

    public interface PassengerRouteCallback {
        /** Remaining distance (m) and time (s): the passenger's own, then the whole order's. */
        void onRouteStatusChange(int status, float passengerDistance, long passengerTime, float orderDistance, long orderTime);

        void onError(int errorCode, String errorInfo);

        void onDriverPositionChange(LatLng position);
    }
}
