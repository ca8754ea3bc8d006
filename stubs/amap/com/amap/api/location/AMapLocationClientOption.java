// Stand-in for the AMap location SDK (host: location device). How the client locates, kept as set.
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn, Transport, Sport }

    private long interval = 2000L;
    private boolean onceLocation;
    private boolean needAddress = true;
    private boolean mockEnable;
    private long httpTimeOut = 30000L;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose purpose;
    private boolean sensorEnable;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;

    public AMapLocationClientOption setInterval(long interval) { this.interval = Math.max(1000L, interval); return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setOnceLocation(boolean once) { this.onceLocation = once; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { this.needAddress = need; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setMockEnable(boolean enable) { this.mockEnable = enable; return this; }
    public boolean isMockEnable() { return mockEnable; }
    public AMapLocationClientOption setHttpTimeOut(long timeOut) { this.httpTimeOut = timeOut; return this; }
    public long getHttpTimeOut() { return httpTimeOut; }
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.locationMode = mode; return this; }
    public AMapLocationMode getLocationMode() { return locationMode; }
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) { this.purpose = purpose; return this; }
    public AMapLocationPurpose getLocationPurpose() { return purpose; }
    public AMapLocationClientOption setSensorEnable(boolean enable) { this.sensorEnable = enable; return this; }
    public AMapLocationClientOption setWifiScan(boolean scan) { this.wifiScan = scan; return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { this.locationCacheEnable = enable; return this; }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
