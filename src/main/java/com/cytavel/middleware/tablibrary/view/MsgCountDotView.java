/*
 * Shows a small badge on a tab in one of three styles: a count capped as "limit+", a plain dot, or
 * a bubble of free text. Every text change goes through a TextWatcher into updateLayoutParams.
 * That method makes the view visible and lets the current style decide its size, colors and
 * position rules, or whether to hide it. The first global layout pass does the same once, so text
 * set earlier is styled too. The rounded fill with its 1dp stroke is rebuilt as a new
 * GradientDrawable whenever either color changes.
 */
package com.cytavel.middleware.tablibrary.view;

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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.jingyao.freight.R;

/**
 * @description 红点的数量View
 */
public class MsgCountDotView extends AppCompatTextView {

    public final static int STYLE_NUMBER = 0;//样式为数字 默认样式
    public final static int STYLE_DOT = 1;//样式为点
    public final static int STYLE_BUBBLE = 2;//气泡样式
    /**
     * Selects which show method updateLayoutParams runs. A value outside the three constants
     * leaves the view visible with no style applied.
     */
    private int mStyle=STYLE_NUMBER;
    //限制数字 大于这个数字的就显示 99+ 不设置默认 99
    private int limitNum = 99;

    /**
     * Badge fill color in ARGB. It is kept so that a stroke-only change and the dot style can
     * rebuild the background with the same fill.
     */
    private int msgCountColor = 0xFFFF0000;
    /**
     * Stroke color used by setMsgCountColor(int), setStrokeColor and showDot. The two-argument
     * setMsgCountColor does not store its stroke here.
     */
    private int mStrokeColor=0XFFFFFFFF;
    /**
     * Content for the bubble style. showBubble reads this field rather than the text passed to
     * updateLayoutParams.
     */
    private String bubbleContent;

    public MsgCountDotView(Context context) {
        this(context, null);
    }

    public MsgCountDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCountDotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // With the 14dp square used for one character, a 7dp radius makes the badge a circle.
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(msgCountColor);
        gradientDrawable.setStroke(dip2px(1), mStrokeColor);
        setBackgroundDrawable(gradientDrawable);

        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        setTextColor(Color.WHITE);

        // Runs on the first global layout only, since it unregisters itself first, and applies the
        // current style to the text already present.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateLayoutParams(getText().toString());
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                getLayoutParams();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every setText reaches here, including those from setMsgCount and
                // setBubbleContent, so the badge is resized or hidden on each text change.
                updateLayoutParams(editable.toString());
            }
        });
    }

    private int dip2px(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 7dp at density 2.0 gives 7*2+0.5 = 14.5, which
        // is truncated to 14px.
        return (int) (dipValue * scale + 0.5f);
    }

    private int parseTextToNumber(String text) {
        int number = 0;
        if (text == null || text.equals("") || text.equals("0")) {
            return 0;
        }
        number = Integer.parseInt(text);

        return number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * A limit of zero or below turns off the cap in setMsgCount.
     */
    public void setLimitCount(int count) {
        this.limitNum = count;
    }

    /**
     * With the default limit of 99, a count of 150 becomes "99+" and 42 stays "42". A negative
     * count only hides the view and keeps the old text, because no setText (and so no watcher
     * call) happens.
     */
    public void setMsgCount(int count) {
        if (count < 0) {
            setVisibility(View.GONE);
        } else if (limitNum <= 0) {
            setText(String.valueOf(count));
        } else {
            setText(count > limitNum ? limitNum+"+" : String.valueOf(count));
        }
    }

    /**
     * strokeColo is used only for this background. A later setMsgCountColor(int), setStrokeColor
     * or dot style falls back to the stored mStrokeColor.
     */
    public void setMsgCountColor(int color,int strokeColo) {
        msgCountColor = color;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(msgCountColor);
        gradientDrawable.setStroke(dip2px(1), strokeColo);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    public void setMsgCountColor(int color) {
        msgCountColor = color;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(msgCountColor);
        gradientDrawable.setStroke(dip2px(1), mStrokeColor);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    /**
     * Keeps the stored fill color and redraws immediately with the new stroke.
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dip2px(7));
        gradientDrawable.setColor(msgCountColor);
        gradientDrawable.setStroke(dip2px(1), color);
        setBackgroundDrawable(gradientDrawable);
        invalidate();
    }

    /**
     * Restyles the current text at once instead of waiting for the next text change.
     */
    public void setShowStyle(int style){
        mStyle = style;
        updateLayoutParams(getText().toString());
    }

    private void updateLayoutParams(String text) {
        // Made visible first so that each style only has to hide for empty content. This is also
        // how a GONE set by setMsgCount is undone by the next text change.
        setVisibility(View.VISIBLE);
        switch (mStyle) {
            case STYLE_NUMBER:
                showNumber(text);
                break;
            case STYLE_BUBBLE:
                showBubble();
                break;
            case STYLE_DOT:
                showDot(text);
                break;
        }
    }

    /**
     * Sizes by character count. For example, "99+" has three characters and gets the widest size,
     * 15dp by 13dp.
     */
    private void showNumber(String text) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        setTextColor(Color.WHITE);
        // A view without params gets fresh ones, which the setLayoutParams call below attaches.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        // Hides for "0" or empty text but still reapplies the unchanged params below.
        if (text.equals("0") || text.length() == 0) {
            setVisibility(View.GONE);
        } else if (text.length() == 1) {
            // One character gets a 14dp square, which the 7dp corner radius turns into a circle.
            layoutParams.width = dip2px(14);
             layoutParams.height = dip2px(14);
        } else if (text.length() == 2) {
            // At density 2.0 the width is dip2px(13.5f) = 27px and the height is 24px.
            layoutParams.width = dip2px(12+1.5f);
            layoutParams.height = dip2px(12);
        } else {
            layoutParams.width = dip2px(13+2);
            layoutParams.height = dip2px(13);
        }
        setLayoutParams(layoutParams);
    }

    /**
     * The text is made transparent so only a 10dp colored circle remains. Its value matters only
     * for "0", which hides the dot.
     */
    private void showDot(String text) {
        if (text.equals("0")) {
            setVisibility(View.GONE);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(dip2px(7));
            gradientDrawable.setColor(msgCountColor);
            gradientDrawable.setStroke(dip2px(1), mStrokeColor);
            setBackgroundDrawable(gradientDrawable);

            // Needs RelativeLayout params from the parent. The dot is aligned to the left edge of
            // the sibling iv_tab_icon with an 18dp start margin, and any right alignment left over
            // from the bubble style is removed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            setTextColor(Color.TRANSPARENT);
            if(layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(0, 0);
            }
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_tab_icon);
            layoutParams.setMarginStart(dip2px(18));
            layoutParams.setMarginEnd(dip2px(0));
            layoutParams.width = dip2px(10);
            layoutParams.height = dip2px(10);
            setLayoutParams(layoutParams);
            invalidate();
        }
    }

    private void showBubble() {
        if (bubbleContent == null || bubbleContent.equals("") || bubbleContent.equals("0")) {
            setVisibility(View.GONE);
        }else{
            // Replaces the rounded drawable with the bubble image. The dot style rebuilds the
            // rounded drawable, but showNumber keeps whatever background is set.
            setBackgroundResource(R.mipmap.middleware_tab_bubble_bg);
            setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(-2,0);
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            int endMargin;
            // Content longer than two characters is pinned to the parent's right edge with a 4dp
            // end margin. Shorter content is aligned to the icon's left edge with a 20dp start
            // margin.
            if (bubbleContent.length() > 2) {
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMarginStart(dip2px(0));
                endMargin = dip2px(4);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_tab_icon);
                layoutParams.setMarginStart(dip2px(20));
                endMargin = dip2px(0);
            }
            layoutParams.setMarginEnd(endMargin);
            // In both cases the bubble's top is also aligned with the icon's top.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_tab_icon);

            setLayoutParams(layoutParams);
        }
    }

    public void setBubbleContent(String bubbleContent) {
        try {
            // The field is set before setText because setText fires afterTextChanged, whose
            // showBubble reads this field. The reverse order would style the previous content.
            this.bubbleContent = bubbleContent;
            setText(bubbleContent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
