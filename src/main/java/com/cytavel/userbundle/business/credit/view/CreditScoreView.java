package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The credit score as a gauge: an arc filled by the score's share of [MAX_SCORE], the score in its
 * middle and the date under it.
 */
public class CreditScoreView extends View {

    public static final int MAX_SCORE = 700;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int score;
    private String time = "";

    public CreditScoreView(Context context) {
        this(context, null);
    }

    public CreditScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurScore(int score, String time) {
        this.score = score;
        this.time = time == null ? "" : time;
        setContentDescription(String.valueOf(score));
        invalidate();
    }

    public int getCurScore() {
        return score;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 10 * density;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcRect.set(left, top, left + size, top + size);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(arcRect, 135, 270, false, arcPaint);
        arcPaint.setColor(Color.WHITE);
        float sweep = 270f * Math.max(0, Math.min(score, MAX_SCORE)) / MAX_SCORE;
        canvas.drawArc(arcRect, 135, sweep, false, arcPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(44 * density);
        canvas.drawText(String.valueOf(score), getWidth() / 2f, getHeight() / 2f + 14 * density, textPaint);
        textPaint.setTextSize(12 * density);
        canvas.drawText(time, getWidth() / 2f, getHeight() / 2f + 40 * density, textPaint);
    }
}
