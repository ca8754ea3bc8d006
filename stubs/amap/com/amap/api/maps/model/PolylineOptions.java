// Stand-in for the AMap SDK (host: map renderer). What a line is made of before it is added.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private int color = 0xFF000000;
    private float zIndex = 0f;
    private boolean visible = true;
    private boolean dottedLine;
    private boolean geodesic;
    private boolean useTexture = true;
    private boolean useGradient;
    private float transparency = 1f;
    private BitmapDescriptor customTexture;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> customTextureIndex;
    private List<Integer> colorValues;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions add(LatLng... pts) { for (LatLng p : pts) points.add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> pts) { for (LatLng p : pts) points.add(p); return this; }
    public PolylineOptions setPoints(List<LatLng> pts) { points.clear(); if (pts != null) points.addAll(pts); return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public PolylineOptions setDottedLine(boolean dotted) { this.dottedLine = dotted; return this; }
    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public PolylineOptions setUseTexture(boolean useTexture) { this.useTexture = useTexture; return this; }
    public PolylineOptions useGradient(boolean useGradient) { this.useGradient = useGradient; return this; }
    public PolylineOptions transparency(float transparency) { this.transparency = transparency; return this; }
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { this.customTexture = texture; return this; }
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> list) { this.customTextureList = list; return this; }
    public PolylineOptions setCustomTextureIndex(List<Integer> index) { this.customTextureIndex = index; return this; }
    public PolylineOptions colorValues(List<Integer> colors) { this.colorValues = colors; return this; }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isDottedLine() { return dottedLine; }
    public boolean isGeodesic() { return geodesic; }
    public boolean isUseTexture() { return useTexture; }
    public boolean isUseGradient() { return useGradient; }
    public float getTransparency() { return transparency; }
    public BitmapDescriptor getCustomTexture() { return customTexture; }
    public List<BitmapDescriptor> getCustomTextureList() { return customTextureList; }
    public List<Integer> getCustomTextureIndex() { return customTextureIndex; }
    public List<Integer> getColorValues() { return colorValues; }
}
