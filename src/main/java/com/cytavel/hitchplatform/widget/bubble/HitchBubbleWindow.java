package com.cytavel.hitchplatform.widget.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble shown next to a view: its text in a {@link BubbleLinearLayout}, above the anchor
 * (position 1) or below it (position 2), moved by the view offsets; the arrow sits arrowOffset px
 * from the bubble's left. Built with {@link Builder}.
 */
public class HitchBubbleWindow extends PopupWindow {

    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = 2;

    private int position = POSITION_BOTTOM;
    private int viewOffsetHor;
    private int viewOffsetVer;
    private int arrowOffset = -1;
    private int windowAlign;
    private CharSequence text;
    private boolean closeIconVisible;

    public HitchBubbleWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(false);
    }

    private HitchBubbleWindow(Builder builder) {
        this((Context) null);
        position = builder.position;
        viewOffsetHor = builder.viewOffsetHor;
        viewOffsetVer = builder.viewOffsetVer;
        arrowOffset = builder.arrowOffset;
        windowAlign = builder.windowAlign;
        text = builder.text;
        closeIconVisible = builder.closeIconVisible;
        setOutsideTouchable(builder.outTouchCloseable);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    private void buildContent(Context context) {
        BubbleLinearLayout bubble = new BubbleLinearLayout(context);
        bubble.setArrowOnTop(position == POSITION_BOTTOM);
        bubble.setGravity(Gravity.CENTER_VERTICAL);
        if (arrowOffset >= 0) {
            bubble.setArrowOffset(arrowOffset);
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bubble.addView(textView);
        if (closeIconVisible) {
            TextView close = new TextView(context);
            close.setText(" \u00d7");
            close.setTextColor(Color.WHITE);
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            close.setOnClickListener(v -> dismiss());
            bubble.addView(close);
        }
        setContentView(bubble);
    }

    /** Shows the bubble at the anchor, as its position and offsets say. */
    public void show(Context context, View anchor) {
        if (context == null || anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        buildContent(context);
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = viewOffsetHor;
        if (windowAlign == 2) {
            x += anchor.getWidth() - content.getMeasuredWidth();
        }
        int y = position == POSITION_TOP
                ? -anchor.getHeight() - content.getMeasuredHeight() + viewOffsetVer
                : viewOffsetVer;
        showAsDropDown(anchor, x, y);
    }

    /** Shows the bubble below the anchor, moved by xOff and yOff. */
    public void showAsPullDown(View anchor, int xOff, int yOff) {
        if (anchor == null || anchor.getWindowToken() == null || isShowing()) {
            return;
        }
        buildContent(anchor.getContext());
        showAsDropDown(anchor, xOff, yOff);
    }

    /** Sets up a bubble; each setter also works as a Kotlin property. */
    public static class Builder {
        private int position = POSITION_BOTTOM;
        private int viewOffsetHor;
        private int viewOffsetVer;
        private int arrowOffset = -1;
        private int windowAlign;
        private CharSequence text;
        private boolean closeIconVisible;
        private boolean outTouchCloseable = true;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getViewOffsetHor() {
            return viewOffsetHor;
        }

        public void setViewOffsetHor(int viewOffsetHor) {
            this.viewOffsetHor = viewOffsetHor;
        }

        public int getViewOffsetVer() {
            return viewOffsetVer;
        }

        public void setViewOffsetVer(int viewOffsetVer) {
            this.viewOffsetVer = viewOffsetVer;
        }

        public int getArrowOffset() {
            return arrowOffset;
        }

        public void setArrowOffset(int arrowOffset) {
            this.arrowOffset = arrowOffset;
        }

        /** 2 lines the bubble's right edge up with the anchor's. */
        public void setWindowAlign(int windowAlign) {
            this.windowAlign = windowAlign;
        }

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public void setCloseIconVisible(boolean visible) {
            this.closeIconVisible = visible;
        }

        public boolean isOutTouchCloseable() {
            return outTouchCloseable;
        }

        public boolean getOutTouchCloseable() {
            return outTouchCloseable;
        }

        public void setOutTouchCloseable(boolean closeable) {
            this.outTouchCloseable = closeable;
        }

        public HitchBubbleWindow build() {
            return new HitchBubbleWindow(this);
        }
    }
}
