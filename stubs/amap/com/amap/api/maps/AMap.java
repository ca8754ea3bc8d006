// Stand-in for the AMap SDK (host: map renderer). The map object of a MapView: it draws nothing,
// but keeps what the code sets (camera, markers, lines, areas, modes, listeners), answers what
// the code reads, and calls back the listeners on camera moves, touches, taps and "my location".
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    private static final int DEFAULT_WIDTH = 1080;
    private static final int DEFAULT_HEIGHT = 1920;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.909187, 116.397451), 10f, 0f, 0f);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapTouchListener> touchListeners = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMyLocationChangeListener> myLocationListeners = new CopyOnWriteArrayList<>();
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean loaded;
    private int mapType = MAP_TYPE_NORMAL;
    private float maxZoom = 19f;
    private float minZoom = 3f;
    private Point pointToCenter;
    private float touchX;
    private float touchY;
    private boolean dragging;

    public AMap(View view) {
        this.view = view;
    }

    int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    /** The view pixel that shows the camera target. */
    Point centerPoint() {
        return pointToCenter != null ? new Point(pointToCenter) : new Point(viewWidth() / 2, viewHeight() / 2);
    }

    float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update.apply(this, camera));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250L, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250L, callback);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        applyCamera(update.apply(this, camera));
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void stopAnimation() {
        // moves are applied at once: nothing is left running
    }

    private void applyCamera(CameraPosition next) {
        if (next == null || next.target == null) return;
        camera = next;
        notifyCameraChange();
        notifyCameraChangeFinish();
    }

    private void notifyCameraChange() {
        if (cameraListener != null) cameraListener.onCameraChange(camera);
        for (OnCameraChangeListener l : cameraListeners) l.onCameraChange(camera);
    }

    private void notifyCameraChangeFinish() {
        if (cameraListener != null) cameraListener.onCameraChangeFinish(camera);
        for (OnCameraChangeListener l : cameraListeners) l.onCameraChangeFinish(camera);
    }

    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    public float getMaxZoomLevel() { return maxZoom; }
    public float getMinZoomLevel() { return minZoom; }
    public void setMaxZoomLevel(float zoom) { maxZoom = zoom; }
    public void setMinZoomLevel(float zoom) { minZoom = zoom; }

    /** Meters a view pixel spans at the camera target. */
    public float getScalePerPixel() {
        return (float) (156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2, camera.zoom));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        for (MarkerOptions o : options) added.add(addMarker(o));
        return added;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public float topZIndex() {
        float top = 0f;
        for (Marker m : markers) top = Math.max(top, m.getZIndex());
        return top;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        return polygon;
    }

    public void removePolygon(Polygon polygon) {
        polygons.remove(polygon);
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean keepMyLocation) {
        for (Marker m : new ArrayList<>(markers)) m.remove();
        for (Polyline p : new ArrayList<>(polylines)) p.remove();
        for (Polygon p : new ArrayList<>(polygons)) p.remove();
    }

    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public void showMapText(boolean show) { }
    public void showBuildings(boolean show) { }
    public void setRenderFps(int fps) { }
    public void setTouchPoiEnable(boolean enable) { }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    public void addOnCameraChangeListener(OnCameraChangeListener l) { if (l != null) cameraListeners.add(l); }
    public void removeOnCameraChangeListener(OnCameraChangeListener l) { cameraListeners.remove(l); }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public void addOnMapTouchListener(OnMapTouchListener l) { if (l != null) touchListeners.add(l); }
    public void removeOnMapTouchListener(OnMapTouchListener l) { touchListeners.remove(l); }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void addOnMarkerClickListener(OnMarkerClickListener l) { if (l != null) markerClickListeners.add(l); }
    public void removeOnMarkerClickListener(OnMarkerClickListener l) { markerClickListeners.remove(l); }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void addOnMapClickListener(OnMapClickListener l) { if (l != null) mapClickListeners.add(l); }
    public void removeOnMapClickListener(OnMapClickListener l) { mapClickListeners.remove(l); }

    public void setOnMapLoadedListener(OnMapLoadedListener l) {
        mapLoadedListener = l;
        if (l != null && loaded) {
            handler.post(() -> { if (mapLoadedListener != null) mapLoadedListener.onMapLoaded(); });
        }
    }

    /** Called by the view once it is created: the map counts as loaded. */
    void notifyLoaded() {
        loaded = true;
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { myLocationListener = l; }
    public void addOnMyLocationChangeListener(OnMyLocationChangeListener l) { if (l != null) myLocationListeners.add(l); }
    public void removeOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationListeners.remove(l);
        if (myLocationListener == l) myLocationListener = null;
    }

    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSource != source) locationSource.deactivate();
        locationSource = source;
        if (myLocationEnabled && source != null) source.activate(this::onMyLocation);
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /**
     * Turning it on asks the location source set on the map; without one, the location stand-in
     * (see AMapLocationClient) answers once.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (!enabled) {
            if (locationSource != null) locationSource.deactivate();
            return;
        }
        if (locationSource != null) {
            locationSource.activate(this::onMyLocation);
        } else {
            handler.post(() -> {
                AMapLocation fix = AMapLocationClient.currentFix();
                if (myLocationEnabled && fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) onMyLocation(fix);
            });
        }
    }

    private void onMyLocation(Location location) {
        myLocation = location;
        if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
        for (OnMyLocationChangeListener l : myLocationListeners) l.onMyLocationChange(location);
    }

    public Location getMyLocation() { return myLocation; }

    /** Touches from the view: listeners hear them; a drag pans the camera; a tap hits a marker or the map. */
    boolean onTouch(MotionEvent ev) {
        if (mapTouchListener != null) mapTouchListener.onTouch(ev);
        for (OnMapTouchListener l : touchListeners) l.onTouch(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getX();
                touchY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - touchX;
                float dy = ev.getY() - touchY;
                if (!dragging && Math.hypot(dx, dy) < 8) return true;
                if (uiSettings.isScrollGesturesEnabled()) {
                    dragging = true;
                    Point c = centerPoint();
                    LatLng target = projection.fromScreenLocation(new Point(Math.round(c.x - dx), Math.round(c.y - dy)));
                    camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
                    notifyCameraChange();
                }
                touchX = ev.getX();
                touchY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    notifyCameraChangeFinish();
                } else {
                    tap(ev.getX(), ev.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    notifyCameraChangeFinish();
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        float slop = 24 * (view != null ? view.getResources().getDisplayMetrics().density : 1f);
        Marker hit = null;
        for (Marker m : markers) {
            if (!m.isVisible() || !m.isClickable() || m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= slop && (hit == null || m.getZIndex() >= hit.getZIndex())) hit = m;
        }
        if (hit != null) {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            for (OnMarkerClickListener l : markerClickListeners) handled |= l.onMarkerClick(hit);
            if (!handled) hit.showInfoWindow();
            return;
        }
        LatLng at = projection.fromScreenLocation(new Point(Math.round(x), Math.round(y)));
        if (mapClickListener != null) mapClickListener.onMapClick(at);
        for (OnMapClickListener l : mapClickListeners) l.onMapClick(at);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
