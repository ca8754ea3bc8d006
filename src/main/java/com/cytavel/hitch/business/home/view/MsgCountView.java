package com.cytavel.hitch.business.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Badge view that sizes itself from its own text, as a number pill or a 6dp dot. The size is
 * recomputed after every text change.
 */
public class MsgCountView extends AppCompatTextView {

    public static final int STYLE_NUMBER = 0;
    public static final int STYLE_DOT = 1;

    /**
     * Only STYLE_NUMBER and STYLE_DOT change the size. Any other value just makes the view
     * visible.
     */
    private int mStyle = STYLE_NUMBER;
    private int limitNum = 99;
    private int msgCountColor = Color.RED;
    private int mStrokeColor = Color.WHITE;

    public MsgCountView(Context context) {
        this(context, null);
    }

    public MsgCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dip2px(6));
        drawable.setColor(msgCountColor);
        setBackgroundDrawable(drawable);

        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);

        //use observer for first time get view params
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs only on the first layout. Later
                // sizing comes from the text watcher and setShowStyle.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateLayoutParams(getText().toString());
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                getLayoutParams();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLayoutParams(s.toString());
            }
        });
    }

    private int dip2px(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 6dp at density 2.75 gives 16.5 + 0.5, which
        // truncates to 17.
        return (int) (dip * density + 0.5f);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /* 设置消息的上限个数(超过就显示“上限+”) */
    public void setLimitCount(int limitNum) {
        this.limitNum = limitNum;
    }

    private int parseTextToNumber(String text) {
        if (text == null || text.equals("") || text.equals("0")) {
            return 0;
        }
        return Integer.parseInt(text);
    }

    private void showDot(String text) {
        if (text.equals("") || text.equals("0")) {
            setVisibility(View.GONE);
        } else {

            ViewGroup.LayoutParams params = getLayoutParams();
            // Colour 0 is fully transparent, so the dot shows only its background and no digits.
            setTextColor(0);
            if (params == null)
                params = new ViewGroup.LayoutParams(0, 0);

            params.width = dip2px(6);
            params.height = dip2px(6);
            setLayoutParams(params);
        }
    }

    private void showNumber(String text) {
        ViewGroup.LayoutParams params = getLayoutParams();
        setTextColor(0xffffffff);
        if (params == null)
            params = new ViewGroup.LayoutParams(0, 0);

        // Empty or "0" hides the badge. The params are still set below, keeping whatever size they
        // already had.
        if (text.equals("0") || text.length() == 0) {
            setVisibility(View.GONE);
        } else if (text.length() == 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            params.width = dip2px(14);
            params.height = dip2px(14);
        } else if (text.length() == 2) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            params.width = dip2px(dip2px(1.5f) + 12);
            params.height = dip2px(14);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
            params.width = dip2px(dip2px(2) + 13);
            params.height = dip2px(12);
        }
        setLayoutParams(params);
    }

    /* 超过上限时显示“上限+”，上限不大于0时直接显示个数 */
    public void setMsgCount(int count) {
        // A limit of zero or below turns capping off. With the default limit of 99, a count of 120
        // shows "99+". That text has three characters, so it takes the smallest badge size in
        // showNumber.
        if (limitNum <= 0) {
            setText(String.valueOf(count));
        } else {
            setText(count > limitNum ? limitNum + "+" : String.valueOf(count));
        }
    }

    /**
     * Visibility is reset to VISIBLE on every update, so only an empty or "0" text hides the badge
     * again.
     */
    private void updateLayoutParams(String text) {
        setVisibility(View.VISIBLE);

        switch (mStyle) {
            case STYLE_NUMBER:
                showNumber(text);
                break;
            case STYLE_DOT:
                showDot(text);
                break;
        }
    }

    /* 设置显示样式 */
    public void setShowStyle(int style) {
        mStyle = style;
        updateLayoutParams(getText().toString());
    }

    /**
     * Each colour setter builds a new drawable from the stored fields: 7dp radius and a 0.5dp
     * stroke. This replaces the constructor's 6dp background, which has no stroke.
     */
    public void setMsgCountColor(int msgCountColor) {
        this.msgCountColor = msgCountColor;
        GradientDrawable ds = new GradientDrawable();
        ds.setCornerRadius(dip2px(7));
        ds.setColor(msgCountColor);
        ds.setStroke(dip2px(0.5f), mStrokeColor);
        setBackgroundDrawable(ds);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        GradientDrawable ds = new GradientDrawable();
        ds.setCornerRadius(dip2px(7));
        ds.setColor(msgCountColor);
        ds.setStroke(dip2px(0.5f), strokeColor);
        setBackgroundDrawable(ds);
        invalidate();
    }

    /**
     * The stroke colour applies only to this drawable and is not stored. A later
     * setMsgCountColor(int) draws the stroke with mStrokeColor again.
     */
    public void setMsgCountColor(int msgCountColor, int strokeColor) {
        this.msgCountColor = msgCountColor;
        GradientDrawable ds = new GradientDrawable();
        ds.setCornerRadius(dip2px(7));
        ds.setColor(msgCountColor);
        ds.setStroke(dip2px(0.5f), strokeColor);
        setBackgroundDrawable(ds);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
