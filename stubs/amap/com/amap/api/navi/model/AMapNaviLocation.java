// Stand-in for the AMap navigation SDK (host: navigation). Where the car is on the route.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private float speed;
    private float bearing;
    private float accuracy;
    private long time;
    private int locationType;
    private int curStepIndex;
    private int curLinkIndex;
    private int curPointIndex;
    private boolean matchStatus = true;

    public NaviLatLng getCoord() { return coord; }
    public void setCoord(NaviLatLng coord) { this.coord = coord; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getBearing() { return bearing; }
    public void setBearing(float bearing) { this.bearing = bearing; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getLocationType() { return locationType; }
    public void setLocationType(int locationType) { this.locationType = locationType; }
    public int getCurStepIndex() { return curStepIndex; }
    public void setCurStepIndex(int i) { this.curStepIndex = i; }
    public int getCurLinkIndex() { return curLinkIndex; }
    public void setCurLinkIndex(int i) { this.curLinkIndex = i; }
    public int getCurPointIndex() { return curPointIndex; }
    public void setCurPointIndex(int i) { this.curPointIndex = i; }
    public boolean isMatchNaviPath() { return matchStatus; }
}
