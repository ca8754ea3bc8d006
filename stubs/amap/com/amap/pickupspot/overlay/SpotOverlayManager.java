// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Draws the areas and tells when
// the map center moves into one (its spots then replace the shown ones).
package com.amap.pickupspot.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.pickupspot.AreaInfo;
import com.amap.pickupspot.AreaStyle;
import com.amap.pickupspot.RecommendSpotOptions;
import com.amap.pickupspot.core.entity.AreaEvent;

import java.util.ArrayList;
import java.util.List;

public class SpotOverlayManager {
    private final AMap map;
    private final RecommendSpotOptions options;
    private final List<AreaInfo> areas = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private OverlayListener listener;
    private AreaInfo currentArea;

    public SpotOverlayManager(Context context, AMap map, RecommendSpotOptions options) {
        this.map = map;
        this.options = options != null ? options : new RecommendSpotOptions();
    }

    public void setOverlayListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void setAreas(List<AreaInfo> list) {
        clearAreas();
        if (list == null) return;
        areas.addAll(list);
        AreaStyle style = options.getAreaStyle();
        for (AreaInfo area : areas) {
            if (map == null || area.getOutline().size() < 3) continue;
            polygons.add(map.addPolygon(new PolygonOptions().addAll(area.getOutline())
                    .fillColor(style.getFillColor()).strokeColor(style.getStrokeColor()).strokeWidth(style.getStrokeWidth())));
        }
    }

    public void clearAreas() {
        for (Polygon p : polygons) p.remove();
        polygons.clear();
        areas.clear();
        currentArea = null;
    }

    public boolean isAreaShown() {
        return !polygons.isEmpty();
    }

    public boolean hasArea(String id) {
        for (AreaInfo a : areas) if (id != null && id.equals(a.getId())) return true;
        return false;
    }

    private AreaInfo areaAt(LatLng point) {
        for (int i = 0; i < polygons.size() && i < areas.size(); i++) {
            if (polygons.get(i).contains(point)) return areas.get(i);
        }
        return null;
    }

    public boolean isInArea(LatLng point) {
        return point != null && areaAt(point) != null;
    }

    /** The zoom to show the current area at, or -1 without one. */
    public float getAreaZoom() {
        return currentArea == null ? -1f : currentArea.getZoom();
    }

    public void updateCenter(LatLng center) {
        AreaInfo area = center == null ? null : areaAt(center);
        if (area == currentArea) return;
        currentArea = area;
        if (listener == null) return;
        if (area == null) {
            listener.onClear();
        } else {
            listener.onAreaEvent(new AreaEvent(area));
        }
    }

    public void destroy() {
        clearAreas();
        listener = null;
    }

    public interface OverlayListener {
        void onClear();

        void onAreaEvent(AreaEvent event);
    }
}
