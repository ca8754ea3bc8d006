package com.alnovel.business.driverauth.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the screen outside the photo frame (the camera size fitted into the total size), draws the frame's border
 * when asked and the hint outline in its middle.
 */
public class CameraMaskView extends View {

    private int totalWidth;
    private int totalHeight;
    private int cameraWidth;
    private int cameraHeight;
    private Bitmap hintIcon;
    private int hintWidth;
    private int hintHeight;
    private boolean frameVisible = true;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraMaskView(Context context) {
        this(context, null);
    }

    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        invalidate();
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
        invalidate();
    }

    public void setCameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
        invalidate();
    }

    public void setHintIcon(int width, int height, Bitmap icon) {
        hintWidth = width;
        hintHeight = height;
        hintIcon = icon;
        invalidate();
    }

    /** Shows or hides the frame's border (the car photo shows its own outline instead). */
    public void showFrame(boolean visible) {
        frameVisible = visible;
        invalidate();
    }

    private RectF frame() {
        float w = totalWidth > 0 ? totalWidth : getWidth();
        float h = totalHeight > 0 ? totalHeight : getHeight();
        if (cameraWidth <= 0 || cameraHeight <= 0) {
            float margin = w * 0.08f;
            return new RectF(margin, h * 0.15f, w - margin, h * 0.85f);
        }
        float scale = Math.min(w / cameraHeight, h / cameraWidth) * 0.85f;
        float fw = cameraHeight * scale;
        float fh = cameraWidth * scale;
        return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF f = frame();
        canvas.drawRect(0, 0, getWidth(), f.top, maskPaint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, maskPaint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, maskPaint);
        if (frameVisible) {
            canvas.drawRect(f, framePaint);
        }
        if (hintIcon != null) {
            float left = f.centerX() - hintWidth / 2f;
            float top = f.centerY() - hintHeight / 2f;
            canvas.drawBitmap(hintIcon, null, new RectF(left, top, left + hintWidth, top + hintHeight), null);
        }
    }
}
