package com.cytavel.map.navigator.widget.naviview;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.cytavel.map.navigator.drive.GDMapTouchManager;

/** A navigation view: a map that shows the route and the car, with its options and touch hooks. */
public abstract class HLBaseNaviView extends FrameLayout {

    private HelloNaviViewOptions naviViewOptions;

    public HLBaseNaviView(Context context) {
        super(context);
    }

    public HelloNaviViewOptions getNaviViewOptions() {
        return naviViewOptions;
    }

    /** Applies the options (a null one keeps the current look). */
    public void setNaviViewOptions(HelloNaviViewOptions options) {
        naviViewOptions = options;
        if (options != null) applyOptions(options);
    }

    protected abstract void applyOptions(HelloNaviViewOptions options);

    public abstract AMap getMap();

    public abstract GDMapTouchManager getMapTouchManager();

    /** 1: follow the car; 2: overview (the page fits the camera). */
    public abstract void changeNaviViewMode(int mode);

    public abstract void onArriveDestination();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestroy();
}
