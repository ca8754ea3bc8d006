package com.cytavel.map.navigator.widget.naviview;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.cytavel.map.navigator.drive.GDMapTouchManager;

/** The navigation view on the AMap map: follows the car at a close zoom, north-up or car-up. */
public class GDNaviView extends HLBaseNaviView {

    private static final float FOLLOW_ZOOM = 17f;

    private final TextureMapView mapView;
    private GDMapTouchManager touchManager;
    private int viewMode = 1;

    public GDNaviView(Context context) {
        super(context);
        mapView = new TextureMapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void applyOptions(HelloNaviViewOptions options) {
        AMap map = mapView.getMap();
        if (options.getNaviViewMapMode() == HelloNaviViewOptions.NaviViewMapMode.NIGHT) {
            map.setMapType(AMap.MAP_TYPE_NIGHT);
        } else {
            map.setMapType(AMap.MAP_TYPE_NAVI);
        }
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            map.setPointToCenter((int) (w * options.getPointToCenterX()), (int) (h * options.getPointToCenterY()));
        }
        if (viewMode == 1) followCar();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HelloNaviViewOptions options = getNaviViewOptions();
        if (options != null && w > 0 && h > 0) {
            mapView.getMap().setPointToCenter((int) (w * options.getPointToCenterX()), (int) (h * options.getPointToCenterY()));
        }
    }

    @Override
    public AMap getMap() {
        return mapView.getMap();
    }

    @Override
    public GDMapTouchManager getMapTouchManager() {
        if (touchManager == null) touchManager = new GDMapTouchManager(mapView.getMap());
        return touchManager;
    }

    @Override
    public void changeNaviViewMode(int mode) {
        viewMode = mode;
        if (mode == 1) followCar();
    }

    private void followCar() {
        AMapLocation fix = AMapLocationClient.currentFix();
        if (fix.getErrorCode() != AMapLocation.LOCATION_SUCCESS) return;
        HelloNaviViewOptions options = getNaviViewOptions();
        boolean northUp = options != null && options.getNaviAngleMode() == HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE;
        float bearing = northUp ? 0f : fix.getBearing();
        mapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()), FOLLOW_ZOOM, 0f, bearing)));
    }

    @Override
    public void onArriveDestination() {
        viewMode = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (touchManager != null) touchManager.release();
        touchManager = null;
        mapView.onDestroy();
    }
}
