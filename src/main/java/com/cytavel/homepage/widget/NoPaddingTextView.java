/*
 * Text view that sizes every line to exactly its text size in pixels by wrapping its text in
 * ExcludePaddingSpaceSpan and turning off font padding. Layout text goes through this path at
 * inflation; code must call setExText, since plain setText adds no span.
 */
package com.cytavel.homepage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.hellobikeatlas.R;

public class NoPaddingTextView extends AppCompatTextView {
    private int mAdditionalPadding;

    /**
     * Skips init, so font padding stays included.
     */
    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExcludePaddingTextView);
        // Reads the first attribute of the styleable as the initial text; nothing is set when it
        // is absent.
        setExText(array.getString(0));
        array.recycle();
        //不需要上下间距
        setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The span height is the text size at call time, truncated to int, so a later size change
     * needs another call. A SpannableStringBuilder passed in is changed in place.
     */
    public void setExText(CharSequence text) {
        if (text == null) {
            return;
        }
        int lineHeight = (int) getTextSize();
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder sb = (SpannableStringBuilder) text;
            ExcludePaddingSpaceSpan span = new ExcludePaddingSpaceSpan(lineHeight);
            sb.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(sb);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            ExcludePaddingSpaceSpan span = new ExcludePaddingSpaceSpan(lineHeight);
            sb.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(sb);
        }
    }

}
