// Stand-in for the AMap navigation SDK (host: navigation). Whether a side road or an elevated road runs beside the car.
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private int mParallelRoadStatusFlag;
    private int mElevatedRoadStatusFlag;

    public AMapNaviParallelRoadStatus(int parallelRoadStatusFlag, int elevatedRoadStatusFlag) {
        this.mParallelRoadStatusFlag = parallelRoadStatusFlag;
        this.mElevatedRoadStatusFlag = elevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() { return mParallelRoadStatusFlag; }
    public int getmElevatedRoadStatusFlag() { return mElevatedRoadStatusFlag; }
}
