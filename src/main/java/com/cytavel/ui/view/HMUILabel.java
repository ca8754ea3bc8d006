/*
 * Styles a text label from a preset colour scheme, an optional left-to-right gradient and optional
 * background, stroke and text colours, drawing a rounded GradientDrawable behind centred text.
 * Attributes are read once in the constructor, then initLable merges them with the chosen scheme;
 * each public setter changes a field and calls initLable again. Fields hold -1 for unset. The
 * useStyle flags record which colours came from the scheme, so a later scheme change replaces
 * those but keeps explicit ones. Height and padding are applied after the next global layout, once
 * layout parameters exist.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.cytavel.hellobikeatlas.R;

/**
 * 标签
 */
public class HMUILabel extends AppCompatTextView {
    /**
     * 预设值
     */
    private final int DEF_VALUE = -1;
    private final int DEF_VALUE_0 = 0;
    /**
     * Used as the 0.5dp bottom padding; dp2px truncates it, so it is 0px at density 1 and 1px at
     * density 3.
     */
    private final float DEF_VALUE_HALF = 0.5f;
    private final int DEF_VALUE_1 = 1;
    private final int DEF_VALUE_4 = 4;
    private final int DEF_VALUE_6 = 6;
    private final int DEF_VALUE_11 = 11;
    private final int DEF_VALUE_14 = 14;
    private final int DEF_VALUE_16 = 16;
    private final int DEF_VALUE_24 = 24;
    /**
     * 文字样式，值为：1-粗体，2-普通
     */
    private int textStyle;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 渐变左侧颜色
     */
    private int leftColor;
    /**
     * 渐变右侧颜色
     */
    private int rightColor;
    /**
     * 描边颜色
     */
    private int strokeColor;
    /**
     * 标签尺寸样式，0-小号，其他-大号
     */
    private int labelStyle;
    /**
     * 颜色样式
     */
    private int colorStyle;

    /**
     * 标签圆角半径
     */
    private int labelRadius;
    /**
     * 填充背景色，如果传入该值，则标签采用传入的背景颜色
     */
    private int backgroundColor;


    /**
     * 是否重置文字颜色
     */
    private boolean refreshTextColor;

    /**
     * 是否重置边框（描边）颜色
     */
    private boolean refreshStrokeColor;

    /**
     * 是否重置背景颜色
     */
    private boolean refreshBackgroundColor;

    /**
     * 颜色是否取自颜色样式
     */
    private boolean useStyleTextColor;
    /**
     * True when the stroke colour came from the scheme, so the next scheme may replace it,
     * including with -1 for no stroke.
     */
    private boolean useStyleStrokeColor;
    /**
     * Same for the background: true lets the next scheme overwrite it, and setLabelBackgroundColor
     * clears it.
     */
    private boolean useStyleBackgroundColor;


    public HMUILabel(Context context) {
        this(context, null);
    }

    public HMUILabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUILabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text style 0 is neither 1 (bold) nor 2 (normal), yet it renders with the default
        // typeface.
        textStyle = DEF_VALUE_0;
        // The text colour is marked by useStyleTextColor instead, as opaque white equals -1.
        textColor = DEF_VALUE;
        useStyleTextColor = true;
        leftColor = DEF_VALUE;
        rightColor = DEF_VALUE;
        strokeColor = DEF_VALUE;
        // labelStyle -1 is handled like any non-zero value, so a label with no size attribute is
        // the large one: 24dp tall with 14sp text.
        labelStyle = DEF_VALUE;
        colorStyle = DEF_VALUE;
        // A radius left at -1 becomes 4dp in initLable.
        labelRadius = DEF_VALUE;
        backgroundColor = DEF_VALUE;
        refreshStrokeColor = refreshTextColor = refreshBackgroundColor = false;
        init(context, attrs);

    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Without attributes every field keeps its default and only the colour scheme applies.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HMUILabel);
            // Attributes are read by position: 0 background, 1 colour style, 2 left, 3 label
            // style, 4 radius, 5 right, 6 stroke, 8 text colour, 9 text style.
            textStyle = array.getInt(9, textStyle);
            leftColor = array.getColor(2, leftColor);
            rightColor = array.getColor(5, rightColor);
            // When a refresh flag is set, the matching attribute is skipped and the flag is
            // cleared, so only one read is skipped.
            if (!refreshTextColor) {
                textColor = array.getColor(8, textColor);
                // An explicit text-colour attribute, even opaque white, stops the scheme from
                // setting the text colour.
                useStyleTextColor = !array.hasValue(8);
            } else {
                refreshTextColor = false;
            }
            if (!refreshBackgroundColor) {
                backgroundColor = array.getColor(0, backgroundColor);
            } else {
                refreshBackgroundColor = false;
            }
            if (!refreshStrokeColor) {
                strokeColor = array.getColor(6, strokeColor);
            } else {
                refreshStrokeColor = false;
            }
            labelStyle = array.getInt(3, labelStyle);
            colorStyle = array.getInt(1, colorStyle);
            // Read as a plain integer and later passed to setCornerRadius as pixels, with no dp
            // conversion.
            labelRadius = array.getInt(4, labelRadius);
            array.recycle();
        }
        // Runs whether or not attributes were given, so the label always gets a background
        // drawable and text settings.
        initLable();
    }

    /**
     * Converts dp to pixels and truncates, e.g. 4dp at density 2.75 gives 11px.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 初始化包装
     */
    private void initLable() {

        //文字颜色
        int tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
        //背景颜色
        int bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_blue_regular);
        //边框（描边）颜色
        int sc = DEF_VALUE;

        // Style -1, 12 and any value over 17 fall to the default branch and keep the initial tc
        // and bc. sc stays -1 (no border) except in the outlined styles 2, 8, 11, 14 and 17.
        switch (colorStyle) {
            //蓝色（默认）
            default: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_blue_regular);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
            }
            break;
            //红色（强）
            case 0: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_red_regular);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
            }
            break;
            //红色（弱）
            case 1: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_red_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_red_regular);
            }
            break;
            //红色（镂空）
            case 2: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_white);
                sc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_stroke_color_red);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_red_regular);
            }
            break;
            //橙色（强）
            case 3: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_orange_regular);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
            }
            break;
            //橙色（弱）
            case 4: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_orange_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_orange_regular);
            }
            break;
            //橙色（弱，浅色文字）
            case 5: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_orange_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_orange_medium);
            }
            break;
            //黄色（强）
            case 6: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_yellow_regular);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_white);
            }
            break;
            //黄色（弱）
            case 7: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_yellow_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_yellow_regular);
            }
            break;
            //黄色（描边）
            case 8: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_yellow_medium);
                sc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_stroke_color_yellow);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_yellow_medium);
            }
            break;
            //绿色（强）
            case 9: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_green_regular);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
            }
            break;
            //绿色（弱）
            case 10: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_green_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_green_regular);
            }
            break;
            //绿色（镂空）
            case 11: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
                sc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_stroke_color_green);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_green_medium);
            }
            break;
            //蓝色（弱）
            case 13: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_blue_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_blue_medium);
            }
            break;
            //蓝色（镂空）
            case 14: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
                sc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_stroke_color_blue);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_blue_medium);
            }
            break;
            //灰色（强）
            case 15: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_gray_regular);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
            }
            break;
            //灰色（弱）
            case 16: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_background_color_gray_medium);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_gray);
            }
            break;
            //灰色（镂空）
            case 17: {
                bc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_white);
                sc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_stroke_color_gray);
                tc = getResources().getColor(com.jingyao.freight.R.color.hmui_label_text_color_gray);
            }
            break;
        }

        //设置标签背景色
        if (backgroundColor == DEF_VALUE || useStyleBackgroundColor) {
            // Style colours apply only to fields that still hold -1 or were taken from the style.
            // A value from an attribute or a setter is kept.
            backgroundColor = bc;
            useStyleBackgroundColor = true;
        }
        //设置标签描边颜色
        if (strokeColor == DEF_VALUE || useStyleStrokeColor) {
            // For example, style 2 sets a stroke colour; setColorStyle(0) then replaces it with
            // -1, and no border is drawn.
            strokeColor = sc;
            useStyleStrokeColor = true;
        }
        //设置标签文字颜色
        if (useStyleTextColor) {
            // Only a text colour from the attribute or from setLabelTextColor survives a scheme
            // change.
            textColor = tc;
            useStyleTextColor = true;
        }
        //设置标签半径
        if (labelRadius == DEF_VALUE) {
            // Only an unset radius is filled in; a radius from the attribute is kept in pixels as
            // given.
            labelRadius = dp2px(getContext(), 4);
        }
        GradientDrawable gradient = new GradientDrawable();
        // A gradient needs both ends set. Its drawable then replaces the solid fill, so
        // backgroundColor has no effect while both are set.
        if (leftColor == DEF_VALUE || rightColor == DEF_VALUE) {
            gradient.setColor(backgroundColor);
        } else {
            int[] colors = new int[]{leftColor, rightColor};
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }
        // -1 means no border; any other colour adds a 0.5dp stroke on top of the solid or gradient
        // fill.
        if (strokeColor != DEF_VALUE) {
            gradient.setStroke(dp2px(getContext(), 0.5f), strokeColor);
        }
        gradient.setCornerRadius(labelRadius);
        // setTextSize takes sp, so labelStyle 0 uses 11sp and every other labelStyle uses 14sp.
        setTextSize(labelStyle == DEF_VALUE_0 ? 11 : 14);
        setTextColor(textColor);
        setGravity(Gravity.CENTER);
        // Only textStyle 1 is bold; 0, 2 and other values use the default typeface.
        setTypeface(textStyle == DEF_VALUE_1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        setBackgroundDrawable(gradient);
        // Layout params may not exist yet when this runs from the constructor, so height and
        // padding wait for a global layout. The listener removes itself after one call, and each
        // initLable call registers another one.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutParams();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 修改布局相关参数
     */
    private void updateLayoutParams() {
        ViewGroup.LayoutParams param;
        //填充
        int p = dp2px(getContext(), DEF_VALUE_HALF);
        int pl = dp2px(getContext(), DEF_VALUE_4);
        int pll = dp2px(getContext(), DEF_VALUE_6);
        param = getLayoutParams();
        // A view with no layout params gets new ones; their width and height are overwritten below
        // either way.
        if (param == null) {
            param = new ViewGroup.LayoutParams(DEF_VALUE_0, DEF_VALUE_0);
        }
        //height:16,text:sp11
        if (labelStyle == DEF_VALUE_0) {
            // Small label: 4dp side padding, 0.5dp bottom padding, 16dp tall; at density 2 that is
            // 8px, 1px and 32px.
            setPadding(pl, DEF_VALUE_0, pl, p);
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.height = dp2px(getContext(), DEF_VALUE_16);
        }
        //height:24,text:sp14
        else {
            // Any other labelStyle, including -1: 6dp side padding and 24dp tall, with the width
            // wrapping the text as well.
            setPadding(pll, DEF_VALUE_0, pll, p);
            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.height = dp2px(getContext(), DEF_VALUE_24);
        }
        // Setting the params requests a new layout pass, which applies the new height.
        setLayoutParams(param);
    }

    /**
     * 设置颜色样式
     *
     * @param style 颜色样式，取值0-17
     */
    public void setColorStyle(int style) {
        // Values outside 0 to 17 are ignored and the current scheme stays; 12 passes the check but
        // draws the default colours.
        if (style < 0 || style > 17) {
            return;
        }
        // Colours taken from the scheme follow the new style; colours set by attributes or setters
        // stay.
        this.colorStyle = style;
        initLable();
    }

    /**
     * 设置渐变色
     */
    public void setGradients(@ColorRes int leftColorRes, @ColorRes int rightColorRes) {
        // Both arguments are colour resource ids; the check rejects only -1.
        if (leftColorRes == DEF_VALUE || rightColorRes == DEF_VALUE) {
            return;
        }
        // None of these setters resets leftColor or rightColor, so once both are set the gradient
        // overrides any background colour.
        this.leftColor = getResources().getColor(leftColorRes);
        this.rightColor = getResources().getColor(rightColorRes);
        initLable();
    }

    /**
     * 自定义标签背景颜色，此时标签不受样式影响
     *
     * @param c 颜色
     */
    public void setLabelBackgroundColor(@ColorRes int c) {
        if (c == DEF_VALUE) {
            return;
        }
        // Resolves the resource id; a later colour-style change no longer replaces this colour.
        this.backgroundColor = getResources().getColor(c);
        this.useStyleBackgroundColor = false;
        this.refreshBackgroundColor = true;
        initLable();
    }

    /**
     * 自定义标签描边颜色，此时标签不受样式影响
     *
     * @param c 颜色
     */
    public void setLabelStrokeColor(@ColorRes int c) {
        if (c == DEF_VALUE) {
            return;
        }
        // Resolved from a resource id and kept across colour-style changes; the border is drawn
        // 0.5dp wide.
        this.strokeColor = getResources().getColor(c);
        this.useStyleStrokeColor = false;
        this.refreshStrokeColor = true;
        initLable();
    }

    /**
     * 自定义标签文字颜色，此时标签不受样式影响
     *
     * @param c 颜色
     */
    public void setLabelTextColor(int c) {
        // Takes a colour value, not a resource id; -1 is opaque white.
        this.textColor = c;
        // Unlike the other colour setters, this one rejects no value, so any colour, including 0
        // (transparent), is applied.
        this.useStyleTextColor = false;
        this.refreshTextColor = true;
        initLable();
    }

    /**
     * 设置标签文字样式
     *
     * @param textStyle 字体样式，1-粗体，2-正常
     */
    public void setTextStyle(int textStyle) {
        // 0 is ignored; 1 draws bold text and any other value normal text.
        if (textStyle == 0) {
            return;
        }
        this.textStyle = textStyle;
        // Rebuilds the drawable and text settings and queues another layout-parameter update.
        initLable();
    }
}
