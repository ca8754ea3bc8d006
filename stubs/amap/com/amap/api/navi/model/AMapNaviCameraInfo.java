// Stand-in for the AMap navigation SDK (host: navigation). A road camera ahead.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
    private int cameraType;
    private int cameraDistance;
    private int cameraSpeed;
    private int reasonableSpeedInRemainDist;

    public int getCameraType() { return cameraType; }
    public void setCameraType(int type) { this.cameraType = type; }
    public int getCameraDistance() { return cameraDistance; }
    public void setCameraDistance(int distance) { this.cameraDistance = distance; }
    public int getCameraSpeed() { return cameraSpeed; }
    public void setCameraSpeed(int speed) { this.cameraSpeed = speed; }
    public int getReasonableSpeedInRemainDist() { return reasonableSpeedInRemainDist; }
    public void setReasonableSpeedInRemainDist(int speed) { this.reasonableSpeedInRemainDist = speed; }
}
