// Stand-in for the AMap navigation SDK (host: navigation). What the guidance says now: next road, remaining distance and time.
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class NaviInfo {
    private String currentRoadName = "";
    private String nextRoadName = "";
    private int curStepRetainDistance;
    private int curStepRetainTime;
    private int pathRetainDistance;
    private int pathRetainTime;
    private int iconType;
    private Bitmap iconBitmap;
    private int currentSpeed;
    private int limitSpeed;
    private int curStep;
    private int curLink;
    private NaviToViaInfo[] toViaInfo;

    public String getCurrentRoadName() { return currentRoadName; }
    public void setCurrentRoadName(String name) { this.currentRoadName = name; }
    public String getNextRoadName() { return nextRoadName; }
    public void setNextRoadName(String name) { this.nextRoadName = name; }
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public void setCurStepRetainDistance(int d) { this.curStepRetainDistance = d; }
    public int getCurStepRetainTime() { return curStepRetainTime; }
    public void setCurStepRetainTime(int t) { this.curStepRetainTime = t; }
    public int getPathRetainDistance() { return pathRetainDistance; }
    public void setPathRetainDistance(int d) { this.pathRetainDistance = d; }
    public int getPathRetainTime() { return pathRetainTime; }
    public void setPathRetainTime(int t) { this.pathRetainTime = t; }
    public int getIconType() { return iconType; }
    public void setIconType(int iconType) { this.iconType = iconType; }
    public Bitmap getIconBitmap() { return iconBitmap; }
    public void setIconBitmap(Bitmap iconBitmap) { this.iconBitmap = iconBitmap; }
    public int getCurrentSpeed() { return currentSpeed; }
    public void setCurrentSpeed(int speed) { this.currentSpeed = speed; }
    public int getLimitSpeed() { return limitSpeed; }
    public void setLimitSpeed(int speed) { this.limitSpeed = speed; }
    public int getCurStep() { return curStep; }
    public void setCurStep(int step) { this.curStep = step; }
    public int getCurLink() { return curLink; }
    public void setCurLink(int link) { this.curLink = link; }
    public NaviToViaInfo[] getToViaInfo() { return toViaInfo; }
    public void setToViaInfo(NaviToViaInfo[] toViaInfo) { this.toViaInfo = toViaInfo; }
}
