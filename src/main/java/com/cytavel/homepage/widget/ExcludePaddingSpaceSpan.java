/*
 * Forces each line it covers to exactly the given pixel height by rewriting ascent and descent,
 * keeping the descent's share: ascent -40, descent 10 and height 40 give ratio 0.8, descent 8,
 * ascent -32.
 */
package com.cytavel.homepage.widget;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class ExcludePaddingSpaceSpan implements LineHeightSpan {
    private final int height;

    public ExcludePaddingSpaceSpan(int textSize) {
        height = textSize;
    }

    @Override
    public void chooseHeight(CharSequence text,
                             int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        if (originHeight <= 0) {
            return;
        }
        //按目标高度与原行高的比例缩放 descent
        float ratio = 1.0f * height / originHeight;
        fm.descent = Math.round(fm.descent * ratio);
        //调整 ascent，使行高等于目标高度
        fm.ascent = fm.descent - height;
    }
}
