/*
 * Draws a text range with its own size, color and optional fake bold, centered vertically in the
 * line box. getSize reports only the width and leaves the line metrics alone, so the surrounding
 * text sets the line height.
 */
package com.cytavel.homepage.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class CenterSpan extends ReplacementSpan {

    private boolean bold;
    private int textSize;
    private int textColor;

    public CenterSpan(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /**
     * Copies the host paint so it is left unchanged; rebuilt on each call, so setBold applies from
     * the next draw.
     */
    private TextPaint createTextPaint(Paint paint) {
        TextPaint paint2 = new TextPaint(paint);
        if (bold) paint2.setFakeBoldText(true);
        paint2.setTextSize(textSize);
        paint2.setColor(textColor);
        return paint2;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence subStr = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Moves the baseline so the glyph center meets the line center: top 0, bottom 60, y 45,
        // ascent -30 and descent 8 give a shift of 4, baseline 41 and glyph center 30.
        canvas.drawText(subStr.toString(), x, y - ((fontMetrics.descent + y + y + fontMetrics.ascent) - (bottom + top)) / 2, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence subStr = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        return (int) textPaint.measureText(subStr.toString());
    }
}
