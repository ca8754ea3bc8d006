package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data;

import java.io.Serializable;

/**
 * 弹窗按钮：文字、字号、文字颜色、背景（纯色或渐变）、圆角、描边，以及点击后是否自动关闭弹窗
 */
public class ButtonListData implements Serializable {

    private String title;
    private float size;
    private String color;
    private boolean clickAutoClose = true;
    private String[] gradientColors;
    private String bgColor;
    private float cornerRadius;
    private float borderWidth;
    private String borderColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getClickAutoClose() {
        return clickAutoClose;
    }

    public void setClickAutoClose(boolean clickAutoClose) {
        this.clickAutoClose = clickAutoClose;
    }

    public String[] getGradientColors() {
        return gradientColors;
    }

    public void setGradientColors(String[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }
}
