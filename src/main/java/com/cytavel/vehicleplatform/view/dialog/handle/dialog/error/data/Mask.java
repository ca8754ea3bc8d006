package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data;

import java.io.Serializable;

/**
 * 弹窗背后的蒙层：颜色、透明度、模糊半径，以及点击蒙层是否关闭弹窗
 */
public class Mask implements Serializable {

    private String color;
    private Float alpha;
    private Float blurRadius;
    private boolean clickToClose = true;

    public Mask() {
    }

    public Mask(String color, Float alpha, Float blurRadius, boolean clickToClose) {
        this.color = color;
        this.alpha = alpha;
        this.blurRadius = blurRadius;
        this.clickToClose = clickToClose;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Float getAlpha() {
        return alpha;
    }

    public void setAlpha(Float alpha) {
        this.alpha = alpha;
    }

    public Float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(Float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public boolean getClickToClose() {
        return clickToClose;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }
}
