// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). How areas are drawn.
package com.amap.pickupspot;

public class AreaStyle {
    private int fillColor = 0x4C53BDFF;
    private int strokeColor = 0x991E9EFF;
    private int strokeWidth = 4;

    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public int getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(int width) { strokeWidth = width; }
}
