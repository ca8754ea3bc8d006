// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). How spots and areas are drawn.
package com.amap.pickupspot;

import com.amap.api.maps.model.BitmapDescriptor;

public class RecommendSpotOptions {
    private float textSize = 12f;
    private int textColor = 0xFF333333;
    private int breatheCircleColor = 0xFF41C1B7;
    private BitmapDescriptor dotIcon;
    private AreaStyle areaStyle = new AreaStyle();
    private boolean areaVisible = true;

    public RecommendSpotOptions textSize(float size) { textSize = size; return this; }
    public RecommendSpotOptions textColor(int color) { textColor = color; return this; }
    public RecommendSpotOptions breatheCircleColor(int color) { breatheCircleColor = color; return this; }
    public RecommendSpotOptions dotIcon(BitmapDescriptor icon) { dotIcon = icon; return this; }
    public RecommendSpotOptions areaStyle(AreaStyle style) { areaStyle = style; return this; }
    public RecommendSpotOptions areaVisible(boolean visible) { areaVisible = visible; return this; }

    public float getTextSize() { return textSize; }
    public int getTextColor() { return textColor; }
    public int getBreatheCircleColor() { return breatheCircleColor; }
    public BitmapDescriptor getDotIcon() { return dotIcon; }
    public AreaStyle getAreaStyle() { return areaStyle; }
    public boolean isAreaVisible() { return areaVisible; }
}
