package com.alnovel.business.driverauth.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The recording's progress: a bar that fills along the edge over the recording time, then calls back. */
public class CameraMaskAnimation extends View {

    private static final long RECORD_TIME_MS = 5000;

    private float direction;
    private int totalWidth;
    private int totalHeight;
    private int topMargin;
    private int cameraWidth;
    private int cameraHeight;
    private float progress;
    private ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraMaskAnimation(Context context) {
        this(context, null);
    }

    public CameraMaskAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF7A00"));
        paint.setStrokeWidth(8f);
    }

    public void setDirection(float degrees) {
        direction = degrees;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setCameraSize(int width, int height) {
        cameraWidth = width;
        cameraHeight = height;
    }

    /** Fills the bar over the recording time, then runs [onFinish]. */
    public void startAnimation(final Function0<Unit> onFinish) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RECORD_TIME_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFinish != null) onFinish.invoke();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0f) return;
        if (direction == 90f) {
            float x = getWidth() - paint.getStrokeWidth() / 2;
            canvas.drawLine(x, 0, x, getHeight() * progress, paint);
        } else {
            float y = topMargin + paint.getStrokeWidth() / 2;
            canvas.drawLine(0, y, getWidth() * progress, y, paint);
        }
    }
}
