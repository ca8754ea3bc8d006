package com.cytavel.hitch.business.base;

import android.os.Bundle;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Base of the hitch pages drawn over a map: the map fills the page behind its layout and follows
 * the page's lifecycle; {@link #getMap()} is the map to draw on.
 */
public abstract class HitchBaseMapActivity extends HitchBaseActivity {

    private TextureMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mapView = new TextureMapView(this);
        mapView.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(mapView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AMap getMap() {
        return mapView.getMap();
    }

    /**
     * Shows all [points] on the map, [padding] px from the page's edges and [bottomPadding] px more
     * from the bottom (where the page's cards cover the map).
     */
    public void moveCameraToPoints(int bottomPadding, List<LatLng> points, boolean animate, int padding) {
        if (points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                padding, padding, padding, bottomPadding + padding);
        if (animate) {
            getMap().animateCamera(update);
        } else {
            getMap().moveCamera(update);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
