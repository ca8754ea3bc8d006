/*
 * A custom view that draws the bitmap of a Glide drawable over its whole area. It uses the
 * bitmap's full width and a top slice of it whose height matches the view's aspect ratio.
 * setDrawable stores the drawable and asks for a redraw, and onDraw works out the slice and scales
 * it into the view's bounds.
 */
package com.cytavel.transitcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

public class CardImageView extends View {
    GlideBitmapDrawable drawable;

    public CardImageView(Context context) {
        super(context);
        initPaint();
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint mBitPaint;

    /**
     * Anti-aliasing, bitmap filtering and dithering smooth the image as the bitmap slice is
     * stretched or shrunk to fit the view.
     */
    private void initPaint() {
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no drawable set, including after setDrawable(null), only the default view drawing
        // happens.
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float width = this.getWidth();
            float height = this.getHeight();

            float scX;
            if (width >= bitmapWidth) {
                scX = width / bitmapWidth;
            } else {
                scX = bitmapWidth / width;
            }

            // Both branches give the same source height, height * bitmapWidth / width, so the
            // slice keeps the view's aspect ratio. For example, a 1080x540 view and a 540-wide
            // bitmap give scX 2 and a slice 270 pixels high.
            float scHeight = width >= bitmapWidth ? height / scX : scX * height;

            canvas.drawBitmap(bitmap, new Rect(0, 0, (int) bitmapWidth, (int) scHeight), new Rect(0, 0, this.getWidth(), this.getHeight()), mBitPaint);
        }
    }

    /**
     * invalidate schedules onDraw so the newly set drawable is painted.
     */
    public void setDrawable(GlideBitmapDrawable drawable) {
        this.drawable = drawable;
        invalidate();
    }
}
