// Stand-in for the AMap SDK (host: map renderer). A real Android view that holds an AMap: it
// draws nothing of a map (a plain background), passes touches to the map, and reports the map
// loaded once it is created.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;
    private boolean created;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MapsInitializer.initialize(context);
        map = new AMap(this);
        setBackgroundColor(0xFFE8E6E1);
        setClickable(true);
    }

    public MapView(Context context, AMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null && options.getCamera() != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(options.getCamera()));
        }
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (created) return;
        created = true;
        new Handler(Looper.getMainLooper()).post(map::notifyLoaded);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouch(event) || super.onTouchEvent(event);
    }
}
