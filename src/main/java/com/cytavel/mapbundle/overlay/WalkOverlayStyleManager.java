package com.cytavel.mapbundle.overlay;

/**
 * How walking routes are drawn, set once at start.
 */
public class WalkOverlayStyleManager {
    private static final WalkOverlayStyleManager INSTANCE = new WalkOverlayStyleManager();
    private boolean dashed = true;
    private float lineWidth = 10f;
    private int lineColor = 0xFF3477E9;

    public static WalkOverlayStyleManager getInstance() {
        return INSTANCE;
    }

    public WalkOverlayStyleManager setDashed(boolean dashed) {
        this.dashed = dashed;
        return this;
    }

    public WalkOverlayStyleManager setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public WalkOverlayStyleManager setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public boolean isDashed() {
        return dashed;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getLineColor() {
        return lineColor;
    }
}
