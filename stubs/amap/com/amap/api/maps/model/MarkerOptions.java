// Stand-in for the AMap SDK (host: map renderer). What a marker is made of before it is added.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private ArrayList<BitmapDescriptor> icons;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float zIndex = 0f;
    private float alpha = 1f;
    private float rotateAngle = 0f;
    private boolean visible = true;
    private boolean draggable;
    private boolean flat;
    private boolean infoWindowEnable = true;
    private int period = 20;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        if (icons != null && !icons.isEmpty()) this.icon = icons.get(0);
        return this;
    }
    public MarkerOptions anchor(float u, float v) { this.anchorU = u; this.anchorV = v; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }
    public MarkerOptions rotateAngle(float angle) { this.rotateAngle = angle; return this; }
    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }
    public MarkerOptions draggable(boolean draggable) { this.draggable = draggable; return this; }
    public MarkerOptions setFlat(boolean flat) { this.flat = flat; return this; }
    public MarkerOptions infoWindowEnable(boolean enable) { this.infoWindowEnable = enable; return this; }
    public MarkerOptions period(int period) { this.period = period; return this; }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public ArrayList<BitmapDescriptor> getIcons() { return icons; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getZIndex() { return zIndex; }
    public float getAlpha() { return alpha; }
    public float getRotateAngle() { return rotateAngle; }
    public boolean isVisible() { return visible; }
    public boolean isDraggable() { return draggable; }
    public boolean isFlat() { return flat; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    public int getPeriod() { return period; }
}
