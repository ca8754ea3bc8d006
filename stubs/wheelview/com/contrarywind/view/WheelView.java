// Replacement for Android-PickerView's WheelView (com.contrarywind, not served by the registry), written from the
// callers: a vertical picker that shows the selected item between its neighbours and moves by dragging.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private int visibleItems = 5;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.parseColor("#2a2a2a"));
        outerPaint.setColor(Color.parseColor("#a8a8a8"));
        dividerPaint.setColor(Color.parseColor("#d5d5d5"));
        setTextSize(16f);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = clamp(currentItem);
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** @param size in sp */
    public final void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
    }

    /** @param size in sp, of the selected item only */
    public void setCenterTextSize(float size) {
        centerPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextStyleCenter(android.graphics.Typeface typeface) {
        centerPaint.setTypeface(typeface);
        invalidate();
    }

    /** The colour of the two lines around the selected item. */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** How many items show at once (odd, so the selected one is in the middle). */
    public void setItemsVisibleCount(int count) {
        if (count % 2 == 0) count += 1;
        if (count > 0) visibleItems = count;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = clamp(currentItem);
        invalidate();
    }

    /** Tells the listener which item is selected now. */
    public final void onItemSelected() {
        if (listener != null) listener.onItemSelected(currentItem);
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = getItemsCount();
        if (count == 0) return 0;
        if (cyclic) return ((index % count) + count) % count;
        return Math.max(0, Math.min(count - 1, index));
    }

    private float itemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        float ih = itemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, dividerPaint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, dividerPaint);
        for (int offset = -visibleItems / 2; offset <= visibleItems / 2; offset++) {
            int index = currentItem + offset;
            if (!cyclic && (index < 0 || index >= count)) continue;
            Object item = adapter.getItem(clamp(index));
            Paint p = offset == 0 ? centerPaint : outerPaint;
            float baseline = cy + offset * ih - (p.descent() + p.ascent()) / 2;
            canvas.drawText(String.valueOf(item), cx, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = Math.round((downY - event.getY()) / itemHeight());
                int next = clamp(downItem + steps);
                if (next != currentItem) {
                    currentItem = next;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (currentItem != downItem || event.getActionMasked() == MotionEvent.ACTION_UP) onItemSelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
