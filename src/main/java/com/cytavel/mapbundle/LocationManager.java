package com.cytavel.mapbundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.cytavel.map.manager.HLMapLbsManager;
import com.cytavel.map.model.base.HLLatLonPoint;
import com.cytavel.map.model.regeo.HLReGeoCodeQuery;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one location source. Each user of location starts it under a business name and stops
 * it under the same name; the client runs while any business is started. The latest good fix is
 * kept and handed to every registered listener; the city of the last good fix is remembered
 * across starts as the default city.
 */
public class LocationManager {
    public interface OnLocationFailListener {
        void onLocationFail(int errorCode, String errorInfo);
    }

    private static final String TAG = "LocationManager";
    private static final String DEFAULT_BUSINESS = "";
    private static final String PREFS = "mapbundle_location";
    private static final long DEFAULT_INTERVAL = 2000L;
    private static volatile LocationManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> businesses = new HashSet<>();
    private final List<LocationSource.OnLocationChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private final List<LocationListener> locationListeners = new CopyOnWriteArrayList<>();
    private final List<LocationListener> onceListeners = new CopyOnWriteArrayList<>();
    private final List<OptionLocationListener> optionListeners = new CopyOnWriteArrayList<>();
    private final List<OnLocationFailListener> failListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService regeoExecutor = Executors.newCachedThreadPool();
    private Context appContext;
    private AMapLocationClient client;
    private AMapLocation currentLocation;
    private long interval = DEFAULT_INTERVAL;
    private long appliedInterval = DEFAULT_INTERVAL;
    private boolean debug;

    private final AMapLocationListener clientListener = this::onFix;

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void attach(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (client == null && appContext != null) {
            client = new AMapLocationClient(appContext);
            client.setLocationListener(clientListener);
        }
    }

    public void startLocation(Context context) {
        startLocation(context, DEFAULT_BUSINESS);
    }

    public synchronized void startLocation(Context context, String businessName) {
        attach(context);
        businesses.add(businessName == null ? DEFAULT_BUSINESS : businessName);
        applyOption();
        if (client != null && !client.isStarted()) {
            client.startLocation();
        }
    }

    /** One fix for the listener (nothing to stop afterwards); a null listener just starts locating. */
    public void startLocation(Context context, LocationListener listener) {
        if (listener == null) {
            startLocation(context);
        } else {
            requestLocation(context, listener);
        }
    }

    public synchronized void requestLocation(Context context, LocationListener listener) {
        attach(context);
        if (listener != null) onceListeners.add(listener);
        if (client != null && !client.isStarted()) {
            AMapLocationClientOption once = new AMapLocationClientOption().setOnceLocation(true).setInterval(interval);
            client.setLocationOption(once);
            client.startLocation();
        }
    }

    public void stopLocation() {
        stopLocation(DEFAULT_BUSINESS);
    }

    public synchronized void stopLocation(String businessName) {
        businesses.remove(businessName == null ? DEFAULT_BUSINESS : businessName);
        if (businesses.isEmpty() && onceListeners.isEmpty() && client != null) {
            client.stopLocation();
        }
    }

    /** Forgets a business entirely, so it no longer keeps the client running. */
    public synchronized void removeBusiness(String businessName) {
        stopLocation(businessName);
    }

    public synchronized void setLocationInterval(long intervalMs) {
        interval = intervalMs > 0 ? intervalMs : DEFAULT_INTERVAL;
        applyOption();
    }

    /** The interval is the fastest of the set interval and every option listener's. */
    private void applyOption() {
        long fastest = interval;
        for (OptionLocationListener l : optionListeners) {
            BusinessOption option = l.getBusinessOption();
            if (option != null && option.getInterval() > 0) fastest = Math.min(fastest, option.getInterval());
        }
        appliedInterval = fastest;
        if (client != null) {
            client.setLocationOption(new AMapLocationClientOption().setInterval(fastest).setNeedAddress(true));
            if (client.isStarted() && !businesses.isEmpty()) client.startLocation();
        }
    }

    /** An option listener may have changed its interval since the last fix: apply it when it did. */
    private synchronized void refreshOption() {
        long fastest = interval;
        for (OptionLocationListener l : optionListeners) {
            BusinessOption option = l.getBusinessOption();
            if (option != null && option.getInterval() > 0) fastest = Math.min(fastest, option.getInterval());
        }
        if (fastest != appliedInterval) applyOption();
    }

    public void addOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        if (listener != null && !changedListeners.contains(listener)) changedListeners.add(listener);
    }

    public void removeOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        changedListeners.remove(listener);
    }

    public void addLocationListener(LocationListener listener) {
        if (listener instanceof OptionLocationListener) {
            addOptionLocationListener((OptionLocationListener) listener);
            return;
        }
        if (listener != null && !locationListeners.contains(listener)) locationListeners.add(listener);
    }

    public void removeLocationListener(LocationListener listener) {
        if (listener instanceof OptionLocationListener) optionListeners.remove(listener);
        locationListeners.remove(listener);
        onceListeners.remove(listener);
    }

    public synchronized void addOptionLocationListener(OptionLocationListener listener) {
        if (listener != null && !optionListeners.contains(listener)) optionListeners.add(listener);
        applyOption();
    }

    public synchronized void removeOptionLocationListener(OptionLocationListener listener) {
        optionListeners.remove(listener);
        applyOption();
    }

    public void addLocationFailListener(OnLocationFailListener listener) {
        if (listener != null && !failListeners.contains(listener)) failListeners.add(listener);
    }

    public void removeLocationFailListener(OnLocationFailListener listener) {
        failListeners.remove(listener);
    }

    private void onFix(AMapLocation fix) {
        if (debug) {
            Log.d(TAG, "fix " + fix.getErrorCode() + " " + fix.getLatitude() + "," + fix.getLongitude());
        }
        List<LocationListener> once;
        synchronized (this) {
            once = new ArrayList<>(onceListeners);
            onceListeners.clear();
        }
        if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            currentLocation = fix;
            rememberCity(fix);
            for (LocationSource.OnLocationChangedListener l : changedListeners) l.onLocationChanged(fix);
            for (LocationListener l : locationListeners) l.onLocationSuccess(fix);
            for (LocationListener l : optionListeners) l.onLocationSuccess(fix);
            for (LocationListener l : once) l.onLocationSuccess(fix);
            refreshOption();
        } else {
            for (LocationListener l : locationListeners) l.onLocationFail(fix.getErrorCode(), fix.getErrorInfo());
            for (LocationListener l : optionListeners) l.onLocationFail(fix.getErrorCode(), fix.getErrorInfo());
            for (LocationListener l : once) l.onLocationFail(fix.getErrorCode(), fix.getErrorInfo());
            for (OnLocationFailListener l : failListeners) l.onLocationFail(fix.getErrorCode(), fix.getErrorInfo());
        }
        synchronized (this) {
            if (businesses.isEmpty() && onceListeners.isEmpty() && client != null) client.stopLocation();
        }
    }

    private SharedPreferences prefs() {
        return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void rememberCity(AMapLocation fix) {
        SharedPreferences prefs = prefs();
        if (prefs != null && !TextUtils.isEmpty(fix.getCityCode())) {
            prefs.edit().putString("cityCode", fix.getCityCode()).putString("adCode", fix.getAdCode()).apply();
        }
    }

    public AMapLocation getCurrentLocation() {
        return currentLocation;
    }

    /** The latest fix's position; before the first fix (0, 0), as getLatitude/getLongitude answer, since most callers read it at once. */
    public LatLng getCurrentLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public double getLatitude() {
        return currentLocation == null ? 0.0 : currentLocation.getLatitude();
    }

    public double getLongitude() {
        return currentLocation == null ? 0.0 : currentLocation.getLongitude();
    }

    public String getCurrentCityCode() {
        return currentLocation == null ? null : currentLocation.getCityCode();
    }

    public String getCurrentAdCode() {
        return currentLocation == null ? null : currentLocation.getAdCode();
    }

    public String getCityName() {
        return currentLocation == null ? null : currentLocation.getCity();
    }

    public String getCurAddress() {
        return currentLocation == null ? null : currentLocation.getAddress();
    }

    /** The city of the last good fix, kept across starts ("" before the first one). */
    public String getDefaultCityCode() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString("cityCode", "");
    }

    public String getDefaultAdCode() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString("adCode", "");
    }

    /**
     * The address at a point, from the app's map service (without a point, e.g. no fix yet, the service's no-point
     * error). Blocks: call it off the main thread.
     */
    public HLReGeoCodeResult reGeoCode(Context context, LatLng latLng) {
        HLReGeoCodeQuery query = new HLReGeoCodeQuery();
        if (latLng != null) query.setPoint(new HLLatLonPoint(latLng.latitude, latLng.longitude));
        return HLMapLbsManager.INSTANCE.reGeoCode(context, query);
    }

    /**
     * Looks up the address of the current location in the background; the current location then
     * carries it, and the listener hears the result on the main thread (null without a location).
     */
    public void regeocode(final Context context, final OnRegeocodeSearchedListener listener) {
        final AMapLocation location = currentLocation;
        if (location == null) {
            if (listener != null) mainHandler.post(() -> listener.onRegeocodeSearched(null));
            return;
        }
        regeoExecutor.execute(() -> {
            HLReGeoCodeResult result = reGeoCode(context, new LatLng(location.getLatitude(), location.getLongitude()));
            if (result != null && result.getReGeoAddress() != null) {
                location.setAddress(result.getReGeoAddress().getFormatAddress());
            }
            if (listener != null) mainHandler.post(() -> listener.onRegeocodeSearched(result));
        });
    }
}
