package com.cytavel.map.navigator.model;

/** A navigation point as the business pages build it (the same as {@link HLNaviPoi}). */
public class HelloNaviPoi extends HLNaviPoi {
    public HelloNaviPoi() {
    }

    public HelloNaviPoi(String poiName, String poiId, double lat, double lon) {
        super(poiName, poiId, lat, lon);
    }
}
