// Stand-in for the AMap navigation SDK (host: navigation). No road data here: a drive route is
// the straight legs from start through the via points to the end, its length the great-circle
// distance and its time that length at 30 km/h. Results and guidance are posted to the
// listeners on the main thread. The start, when not given, is the location stand-in's fix.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.NaviToViaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** Speed the stand-in drives at, meters per second (30 km/h). */
    public static final double SPEED_MPS = 30.0 / 3.6;
    public static final int ERROR_NO_START = 2;
    public static final int ERROR_NO_END = 6;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ParallelRoadListener> parallelListeners = new CopyOnWriteArrayList<>();
    private AMapNaviPath naviPath;
    private List<NaviLatLng> lastStart;
    private List<NaviLatLng> lastEnd;
    private List<NaviLatLng> lastVia;
    private long nextPathId = 1;
    private boolean navigating;
    private boolean paused;
    private int naviType;
    private int broadcastMode = 2;
    private boolean useInnerVoice;
    private int emulatorSpeed = 60;
    private boolean multipleRouteNaviMode;
    private AMapCarInfo carInfo;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** True when no navigation instance is alive (none made yet, or the last one destroyed). */
    public static synchronized boolean isDestroyed() {
        return instance == null;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.handler.removeCallbacksAndMessages(null);
            instance.listeners.clear();
            instance.parallelListeners.clear();
            instance = null;
        }
    }

    public static String getDeviceId(Context context) {
        if (context == null) return "";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void addParallelRoadListener(ParallelRoadListener listener) {
        if (listener != null && !parallelListeners.contains(listener)) parallelListeners.add(listener);
    }

    public void removeParallelRoadListener(ParallelRoadListener listener) {
        parallelListeners.remove(listener);
    }

    /** Strategy code from the avoid/prefer choices: 10 for none, otherwise 10 plus their bits. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        int bits = (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0);
        return 10 + bits;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculateDriveRoute(null, to, wayPoints, strategy);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        lastStart = from;
        lastEnd = to;
        lastVia = wayPoints;
        return route(strategy);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        List<NaviLatLng> via = new ArrayList<>();
        if (wayPoints != null) {
            for (NaviPoi p : wayPoints) if (p != null && p.getCoordinate() != null) via.add(toNavi(p.getCoordinate()));
        }
        return calculateDriveRoute(from == null || from.getCoordinate() == null ? null : Collections.singletonList(toNavi(from.getCoordinate())),
                to == null || to.getCoordinate() == null ? null : Collections.singletonList(toNavi(to.getCoordinate())), via, strategy);
    }

    public boolean reCalculateRoute(int strategy) {
        if (lastEnd == null) return false;
        return route(strategy);
    }

    private static NaviLatLng toNavi(LatLng latLng) {
        return new NaviLatLng(latLng.latitude, latLng.longitude);
    }

    private boolean route(int strategy) {
        NaviLatLng start = lastStart != null && !lastStart.isEmpty() ? lastStart.get(0) : null;
        if (start == null) {
            AMapLocation fix = AMapLocationClient.currentFix();
            if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) start = new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        }
        NaviLatLng end = lastEnd != null && !lastEnd.isEmpty() ? lastEnd.get(0) : null;
        if (start == null || end == null) {
            final int code = start == null ? ERROR_NO_START : ERROR_NO_END;
            final AMapCalcRouteResult failure = new AMapCalcRouteResult(code, new int[0], 0, "", start == null ? "no start point" : "no end point");
            handler.post(() -> {
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteFailure(code);
                    l.onCalculateRouteFailure(failure);
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        List<NaviLatLng> via = lastVia == null ? new ArrayList<>() : new ArrayList<>(lastVia);
        points.addAll(via);
        points.add(end);
        List<AMapNaviStep> steps = new ArrayList<>();
        List<AMapTrafficStatus> traffic = new ArrayList<>();
        int total = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            int length = Math.round(distance(points.get(i), points.get(i + 1)));
            int time = (int) Math.round(length / SPEED_MPS);
            List<NaviLatLng> coords = new ArrayList<>();
            coords.add(points.get(i));
            coords.add(points.get(i + 1));
            List<AMapNaviLink> links = new ArrayList<>();
            links.add(new AMapNaviLink(coords, length, time, "", 0));
            steps.add(new AMapNaviStep(links, length, time));
            traffic.add(new AMapTrafficStatus(i, 0, length));
            total += length;
        }
        final long id = nextPathId++;
        naviPath = new AMapNaviPath(id, points, steps, traffic, via, total, (int) Math.round(total / SPEED_MPS), strategy);
        final int[] ids = new int[]{(int) id};
        final AMapCalcRouteResult result = new AMapCalcRouteResult(0, ids, 0, "", "");
        handler.post(() -> {
            for (AMapNaviListener l : listeners) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    private static float distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    /** Guidance from the route start: the whole route remains. */
    public boolean startNavi(int type) {
        final AMapNaviPath path = naviPath;
        if (path == null) return false;
        navigating = true;
        paused = false;
        naviType = type;
        handler.post(() -> {
            for (AMapNaviListener l : listeners) l.onStartNavi(type);
            AMapNaviLocation location = new AMapNaviLocation();
            location.setCoord(path.getStartPoint());
            location.setTime(System.currentTimeMillis());
            for (AMapNaviListener l : listeners) l.onLocationChange(location);
            readNaviInfo();
        });
        return true;
    }

    public void readNaviInfo() {
        AMapNaviPath path = naviPath;
        if (path == null) return;
        NaviInfo info = new NaviInfo();
        info.setPathRetainDistance(path.getAllLength());
        info.setPathRetainTime(path.getAllTime());
        if (!path.getSteps().isEmpty()) {
            info.setCurStepRetainDistance(path.getSteps().get(0).getLength());
            info.setCurStepRetainTime(path.getSteps().get(0).getTime());
        }
        List<NaviToViaInfo> vias = new ArrayList<>();
        int distance = 0;
        long time = 0;
        for (int i = 0; i < path.getWayPoint().size() && i < path.getSteps().size(); i++) {
            distance += path.getSteps().get(i).getLength();
            time += path.getSteps().get(i).getTime();
            vias.add(new NaviToViaInfo(i, distance, time));
        }
        info.setToViaInfo(vias.toArray(new NaviToViaInfo[0]));
        for (AMapNaviListener l : listeners) l.onNaviInfoUpdate(info);
    }

    public void stopNavi() {
        navigating = false;
    }

    public void pauseNavi() {
        paused = true;
    }

    public void resumeNavi() {
        paused = false;
    }

    public boolean isNavigating() {
        return navigating && !paused;
    }

    public int getNaviType() {
        return naviType;
    }

    public boolean setBroadcastMode(int mode) {
        broadcastMode = mode;
        return true;
    }

    public int getBroadcastMode() {
        return broadcastMode;
    }

    public void setUseInnerVoice(boolean isUseInnerVoice, boolean isCallBackText) {
        useInnerVoice = isUseInnerVoice;
    }

    public boolean getIsUseInnerVoice() {
        return useInnerVoice;
    }

    public void setEmulatorNaviSpeed(int speed) {
        emulatorSpeed = speed;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public AMapCarInfo getCarInfo() {
        return carInfo;
    }

    public void setMultipleRouteNaviMode(boolean mode) {
        multipleRouteNaviMode = mode;
    }

    /** No side or elevated roads here: a switch request is answered with "none beside". */
    public void switchParallelRoad(int type) {
        handler.post(() -> {
            for (ParallelRoadListener l : parallelListeners) {
                l.notifyParallelRoad(new com.amap.api.navi.enums.AMapNaviParallelRoadStatus(0, 0));
            }
        });
    }
}
