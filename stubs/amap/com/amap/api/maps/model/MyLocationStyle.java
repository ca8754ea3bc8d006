// Stand-in for the AMap SDK (host: map renderer). How "my location" is shown, kept as set.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private BitmapDescriptor myLocationIcon;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private long interval = 1000L;
    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    private boolean showMyLocation = true;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { myLocationIcon = icon; return this; }
    public MyLocationStyle myLocationType(int type) { myLocationType = type; return this; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public MyLocationStyle strokeColor(int color) { strokeColor = color; return this; }
    public MyLocationStyle radiusFillColor(int color) { radiusFillColor = color; return this; }
    public MyLocationStyle strokeWidth(float width) { strokeWidth = width; return this; }
    public MyLocationStyle showMyLocation(boolean show) { showMyLocation = show; return this; }
    public MyLocationStyle anchor(float u, float v) { return this; }

    public BitmapDescriptor getMyLocationIcon() { return myLocationIcon; }
    public int getMyLocationType() { return myLocationType; }
    public long getInterval() { return interval; }
    public int getStrokeColor() { return strokeColor; }
    public int getRadiusFillColor() { return radiusFillColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public boolean isMyLocationShowing() { return showMyLocation; }
}
