package com.cytavel.mapbundle.cover.marker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cytavel.mapbundle.cover.data.PositionData;

/**
 * A marker cover: it keeps its positions and look, and puts one map marker for them on the map
 * it is initialised with. Use: setPosition, init(map), updateCover, draw.
 */
public abstract class MarkerItem {
    protected AMap aMap;
    protected Marker mMarker;
    protected PositionData[] positionData;
    protected String title;
    protected Object obj;
    protected String tag;
    private float anchorU = Float.NaN;
    private float anchorV = Float.NaN;

    /** The look of the marker this cover puts on the map. */
    protected abstract MarkerOptions createMarkerOptions();

    public void init(AMap aMap) {
        this.aMap = aMap;
    }

    public void setPosition(PositionData[] positionData) {
        this.positionData = positionData;
    }

    public PositionData[] getPositionData() {
        return positionData;
    }

    /** The first position as a map point, or null without one. */
    public LatLng getLatLngsForPosData() {
        if (positionData == null || positionData.length == 0 || positionData[0] == null) {
            return null;
        }
        return new LatLng(positionData[0].getLat(), positionData[0].getLng());
    }

    /** Where the marker is now (it may have been moved or animated), else the first position, else (0, 0). */
    public PositionData getCurrentPosition() {
        if (mMarker != null && mMarker.getPosition() != null) {
            return new PositionData(mMarker.getPosition().latitude, mMarker.getPosition().longitude);
        }
        if (positionData != null && positionData.length > 0 && positionData[0] != null) {
            return positionData[0];
        }
        return new PositionData(0.0, 0.0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Marker getMarker() {
        return mMarker;
    }

    /** Applies a changed look to a marker already on the map. */
    public void updateCover() {
        if (mMarker != null) {
            LatLng position = mMarker.getPosition();
            mMarker.setMarkerOptions(createMarkerOptions());
            if (position != null) mMarker.setPosition(position);
            applyAnchor();
        }
    }

    /** Puts the marker on the map at the first position (made on first draw); no position removes it. */
    public void draw() {
        if (mMarker == null && aMap != null) {
            mMarker = aMap.addMarker(createMarkerOptions());
            applyAnchor();
        }
        LatLng latLng = getLatLngsForPosData();
        if (latLng == null) {
            removeFromMap();
            return;
        }
        if (mMarker != null) {
            mMarker.setTitle(title);
            mMarker.setObject(obj);
            mMarker.setPosition(latLng);
        }
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        applyAnchor();
    }

    private void applyAnchor() {
        if (mMarker != null && !Float.isNaN(anchorU)) {
            mMarker.setAnchor(anchorU, anchorV);
        }
    }

    public void showInfoWindow() {
        if (mMarker != null) mMarker.showInfoWindow();
    }

    public void hideInfoWindow() {
        if (mMarker != null) mMarker.hideInfoWindow();
    }

    public boolean removeFromMap() {
        if (mMarker == null) return false;
        mMarker.remove();
        mMarker = null;
        return true;
    }
}
