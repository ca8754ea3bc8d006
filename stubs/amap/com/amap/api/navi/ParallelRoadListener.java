// Stand-in for the AMap navigation SDK (host: navigation). Hears side-road and elevated-road changes.
package com.amap.api.navi;

import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;

public interface ParallelRoadListener {
    void notifyParallelRoad(AMapNaviParallelRoadStatus status);
}
