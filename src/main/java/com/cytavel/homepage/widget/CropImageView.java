/*
 * Scales its drawable to cover the padded view area, keeping aspect ratio. Two offsets between 0
 * and 1 choose which part of the overflow stays visible: 0 keeps the left or top edge, 1 the right
 * or bottom. The matrix is rebuilt when the size, the drawable or the offsets change, and the
 * constructor sets offsets 0 and 1, keeping the left and bottom edges.
 */
package com.cytavel.homepage.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private float mHorizontalOffsetPercent = DEFAULT_HORIZONTAL_OFFSET;
    private float mVerticalOffsetPercent = DEFAULT_VERTICAL_OFFSET;
    private static final float DEFAULT_VERTICAL_OFFSET = 0.5f;
    private static final float DEFAULT_HORIZONTAL_OFFSET = 0.5f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setCropOffset(0f, 1f);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void applyCropOffset() {
        Matrix matrix = new Matrix();
        int controlWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int controlHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // 获取图片实际宽高
        int drawableWidth = 0;
        int drawableHeight = 0;
        if (getDrawable() != null) {
            drawableWidth = getDrawable().getIntrinsicWidth();
            drawableHeight = getDrawable().getIntrinsicHeight();
        }

        // 根据比例获取缩放比例
        float ratio;
        // Comparing cross products avoids dividing: a relatively wider drawable is scaled by
        // height and overflows in width, otherwise width sets the scale. For a 100x300 drawable in
        // a 100x100 view, 10000 > 30000 is false, so ratio is 1.
        if (drawableWidth * controlHeight > drawableHeight * controlWidth) {
            ratio = controlHeight / (float) drawableHeight;
        } else {
            ratio = controlWidth / (float) drawableWidth;
        }
        // Size of the drawable region that fills the view; 100x100 in the example above.
        float trimmedDrawableWidth = controlWidth / ratio;
        float trimmedDrawableHeight = controlHeight / ratio;

        // 根据偏移量获取绘制起点
        float x = (drawableWidth - trimmedDrawableWidth) * mHorizontalOffsetPercent;
        float y = (drawableHeight - trimmedDrawableHeight) * mVerticalOffsetPercent;

        // 配置MATRIX
        RectF startRect = new RectF(x, y, trimmedDrawableWidth + x, trimmedDrawableHeight + y);
        RectF endRect = new RectF(0, 0, controlWidth, controlHeight);
        // Both rectangles share one aspect ratio, so FILL maps the region onto the content area
        // without distortion.
        matrix.setRectToRect(startRect, endRect, Matrix.ScaleToFit.FILL);

        setImageMatrix(matrix);
    }

    /**
     * Reapplied on size, drawable and resource changes because the matrix depends on both sizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        applyCropOffset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyCropOffset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyCropOffset();
    }

    public void setCropOffset(float horizontalOffsetPercent, float verticalOffsetPercent) {
        if (this.mHorizontalOffsetPercent < 0f || this.mVerticalOffsetPercent < 0f
                || this.mHorizontalOffsetPercent > 1f || this.mVerticalOffsetPercent > 1f) {
            throw new IllegalArgumentException("Offset values must be a float between 0.0 and 1.0");
        } else {
            this.mHorizontalOffsetPercent = horizontalOffsetPercent;
            this.mVerticalOffsetPercent = verticalOffsetPercent;
            applyCropOffset();
        }
    }
}
