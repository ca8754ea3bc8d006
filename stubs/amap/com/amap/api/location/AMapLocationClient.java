// Stand-in for the AMap location SDK (host: location device). The position comes from a setting,
// not from a device: the system property "amap.location" ("lat,lng"), plus optional
// "amap.location.city", ".cityCode", ".adCode", ".province", ".district", ".address", ".street",
// ".poiName", ".aoiName", ".accuracy". Without "amap.location" every request fails (error 12).
// A started client answers at once and then once an interval until stopped (or once, if set so).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    public static final String PROPERTY = "amap.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastKnown;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation fix = currentFix();
            if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) lastKnown = fix;
            for (AMapLocationListener l : new ArrayList<>(listeners)) l.onLocationChanged(fix.clone());
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    private static String prop(String key) {
        String v = System.getProperty(PROPERTY + key);
        return v == null ? "" : v;
    }

    /** The fix the setting gives now, or a failed fix (error 12) when the setting is missing or bad. */
    public static AMapLocation currentFix() {
        AMapLocation fix = new AMapLocation("lbs");
        String value = System.getProperty(PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            if (parts.length < 2) throw new NumberFormatException("no " + PROPERTY);
            fix.setLatitude(Double.parseDouble(parts[0].trim()));
            fix.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            fix.setErrorInfo("location unavailable: set system property " + PROPERTY + "=lat,lng");
            return fix;
        }
        fix.setAccuracy(prop(".accuracy").isEmpty() ? 10f : Float.parseFloat(prop(".accuracy")));
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setProvince(prop(".province"));
        fix.setCity(prop(".city"));
        fix.setDistrict(prop(".district"));
        fix.setCityCode(prop(".cityCode"));
        fix.setAdCode(prop(".adCode"));
        fix.setAddress(prop(".address"));
        fix.setStreet(prop(".street"));
        fix.setPoiName(prop(".poiName"));
        fix.setAoiName(prop(".aoiName"));
        fix.setCountry(fix.getCity().isEmpty() ? "" : "中国");
        return fix;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option.clone();
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }
}
