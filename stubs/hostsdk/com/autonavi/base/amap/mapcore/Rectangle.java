// Stand-in for the map SDK's screen rectangle (com.autonavi.base.amap.mapcore, part of the native map SDK that
// cannot run here): the bounds of a marker on screen.
package com.autonavi.base.amap.mapcore;

public class Rectangle {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Rectangle() {
    }

    public Rectangle(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
