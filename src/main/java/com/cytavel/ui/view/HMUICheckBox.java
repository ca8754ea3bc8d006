/*
 * Draws a 16dp or 20dp check box from three stacked children: a rounded background, a check image
 * and a translucent shade on top. Size, shape, state and checked colour come from XML attributes
 * or setters. Each setter and each click clears the children and rebuilds them through
 * initCheckBox, which sets visibility by state and re-adds them in the same order. A click flips
 * between unchecked (0) and checked (1), rebuilds, and reports the new state to the listener.
 * State 2 shows the shade and attaches no click listener, so a tap does not change it.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.jingyao.freight.R;

/**
 * 多选框
 */
public class HMUICheckBox extends ViewGroup implements View.OnClickListener {
    /**
     * Created in each constructor after the chained call; onClick asks it before toggling, so it
     * must exist before the first click.
     */
    private DoubleTapCheck doubleTap;
    /**
     * 选中状态,true:选中，false：未选中
     */
    private boolean checkStatus;

    /**
     * 预设值
     */
    private final int DEF_VALUE = -1;
    /**
     * 基本布局大小
     */
    private int size;
    /**
     * 基本布局圆角
     */
    private int radius;
    /**
     * 选中后背景色
     */
    private int checkdedBackgroundColor;
    /**
     * 大小1dp
     */
    private final int DP_1 = dp2px(getContext(), 1);
    /**
     * 大小4dp
     */
    private final int DP_4 = dp2px(getContext(), 4);
    /**
     * 大小16dp
     */
    private final int DP_16 = dp2px(getContext(), 16);
    /**
     * 大小20dp
     */
    private final int DP_20 = dp2px(getContext(), 20);
    /**
     * 设置 多选框大小 0=16dp
     */
    private int checkBoxSize = 0;
    /**
     * 设置 多选框形状 0=圆形
     */
    private int checkBoxShape = 0;
    /**
     * 设置 多选框状态 0=默认状态 1=选中状态 2=不可选状态
     */
    private int checkBoxState = 0;
    /**
     * 遮罩底色
     */
    private final View shade;
    /**
     * 基层底色
     */
    private final View bottom;
    /**
     * 基层图片
     */
    private final ImageView image;

    /**
     * 监听多选框选中状态
     */
    private OnCheckedChangedListener onCheckedChangedListener;

    /**
     * Receives the state after a click: 1 when checked, 0 when not.
     */
    public interface OnCheckedChangedListener {
        void onCheckedChanged(int state);
    }


    /**
     * 点击切换选中状态
     */
    @Override
    public void onClick(View v) {
        // When canClick returns false the tap is dropped, and neither the state nor the listener
        // is touched.
        if (!doubleTap.canClick()) {
            return;
        }
        checkStatus = !checkStatus;
        // Keeps the int state read by initCheckBox in step with the boolean, e.g. unchecked
        // (false, 0) becomes (true, 1).
        checkBoxState = checkStatus ? 1 : 0;
        // initCheckBox adds the same three child views again, and adding a view that still has a
        // parent throws, so they must be removed first.
        removeAllViews();
        //重新绘制状态
        initCheckBox();
        if (null != onCheckedChangedListener) {
            onCheckedChangedListener.onCheckedChanged(checkBoxState);
        }
    }


    public HMUICheckBox(Context context) {
        this(context, null);
        doubleTap = new DoubleTapCheck();
    }

    public HMUICheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        doubleTap = new DoubleTapCheck();
    }

    /**
     * 设置默认配置
     */
    public HMUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This resource colour is the fallback when the checked-colour attribute is absent or
        // reads as -1.
        checkdedBackgroundColor = getResources().getColor(R.color.hmui_config_color_0088FF);
        shade = new View(getContext());
        bottom = new View(getContext());
        image = new ImageView(getContext());
        if (attrs != null) {
            // Attributes are read by position: 0 shape, 1 size, 2 state, 3 checked colour.
            TypedArray array = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUICheckBox);
            // 选中后底色、大小、形状、状态
            checkdedBackgroundColor = array.getInt(3, DEF_VALUE) == DEF_VALUE ? checkdedBackgroundColor : array.getInt(3, DEF_VALUE);
            checkBoxSize = array.getInt(1, checkBoxSize);
            checkBoxShape = array.getInt(0, checkBoxShape);
            checkBoxState = array.getInt(2, checkBoxState);
            array.recycle();
        }
        // Children are built only after the attributes are read, because initCheckBox sizes and
        // colours them from these fields.
        initCheckBox();
        doubleTap = new DoubleTapCheck();
    }

    /**
     * Converts dp to pixels with the display density and truncates, e.g. 1dp at density 2.75 gives
     * 2px.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    /**
     * 初始化包装
     */
    private void initCheckBox() {
        // Size 0 gives 16dp and any other value 20dp. Shape 0 gives a 20dp corner radius, at least
        // half of either side, so the box is drawn round; other shapes get 4dp corners.
        size = checkBoxSize == 0 ? DP_16 : DP_20;
        radius = checkBoxShape == 0 ? DP_20 : DP_4;
        // size and radius must be set before these calls, which read them.
        initBottom();
        initImage();
        initShade();
        // A state outside 0 to 2 matches no case, leaving visibility and checkStatus as they were.
        switch (checkBoxState) {
            //选中状态
            case 1: {
                shade.setVisibility(GONE);
                image.setVisibility(VISIBLE);
                checkStatus = true;
                // Setting a click listener also makes the view clickable.
                setOnClickListener(this);
            }
            break;
            //不可选状态
            case 2: {
                image.setVisibility(GONE);
                shade.setVisibility(VISIBLE);
            }
            break;
            //默认状态
            case 0: {
                shade.setVisibility(GONE);
                image.setVisibility(GONE);
                checkStatus = false;
                setOnClickListener(this);
            }
            break;
        }
        // Added in drawing order, so the shade covers the image and the image covers the
        // background.
        addView(bottom);
        addView(image);
        addView(shade);
    }

    /**
     * 初始化基层底色
     */
    private void initBottom() {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setCornerRadius(radius);
        int color;
        // The default branch covers state 1 and any value other than 0 or 2, with the checked
        // colour and no border; states 0 and 2 add a 1dp border.
        switch (checkBoxState) {
            //选中状态
            default: {
                color = checkdedBackgroundColor;
            }
            break;
            //不可选状态
            case 2: {
                color = getResources().getColor(R.color.hmui_config_color_F0F3F5);
                gradient.setStroke(DP_1, getResources().getColor(R.color.hmui_config_color_BCC4CC));
            }
            break;
            //默认状态
            case 0: {
                color = getResources().getColor(R.color.hmui_config_color_white);
                gradient.setStroke(DP_1, getResources().getColor(R.color.hmui_config_color_BCC4CC));
            }
            break;
        }
        gradient.setColor(color);
        bottom.setBackgroundDrawable(gradient);
        LayoutParams param = new LayoutParams(size, size);
        bottom.setLayoutParams(param);
    }

    /**
     * 初始化遮罩
     */
    private void initShade() {
        GradientDrawable gradient = new GradientDrawable();
        // The shade is visible only in state 2, where it lies over the whole box.
        int color = getResources().getColor(R.color.hmui_config_color_70_white);
        gradient.setColor(color);
        gradient.setCornerRadius(radius);
        shade.setBackgroundDrawable(gradient);
        LayoutParams param = new LayoutParams(size, size);
        shade.setLayoutParams(param);
    }

    /**
     * 初始化图案
     */
    private void initImage() {
        Drawable d;
        // Size 0 uses the small check drawable and any other size the large one, matching the
        // 16dp/20dp choice in initCheckBox.
        if (checkBoxSize == 0) {
            d = getContext().getResources().getDrawable(R.drawable.hmui_check_min);
        } else {
            d = getContext().getResources().getDrawable(R.drawable.hmui_check_max);
        }
        image.setBackgroundDrawable(d);
        LayoutParams param = new LayoutParams(size, size);
        image.setLayoutParams(param);
    }

    /**
     * 布局子View
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // All three children overlap at the top-left corner at the same size; the bounds passed in
        // are not used.
        bottom.layout(0, 0, size, size);
        image.layout(0, 0, size, size);
        shade.layout(0, 0, size, size);
    }

    /**
     * 测量自身大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports size by size whatever the parent allows, e.g. 16dp at density 3 is 48px.
        setMeasuredDimension(size, size);
    }

    /**
     * 设置选框大小
     *
     * @param checkBoxSize 0为16dp、其他为20dp，默认为0
     */
    public void setCheckBoxSize(int checkBoxSize) {
        // Removing and re-adding children requests a new layout, so the new size is measured.
        this.checkBoxSize = checkBoxSize;
        removeAllViews();
        initCheckBox();
    }

    /**
     * 设置选框样式
     *
     * @param checkBoxShape 设置多选框形状 0为圆形、其他为圆角方形，默认为0
     */
    public void setCheckBoxShape(int checkBoxShape) {
        this.checkBoxShape = checkBoxShape;
        removeAllViews();
        initCheckBox();
    }

    /**
     * 设置选中后底色
     *
     * @param checkdedBackgroundColor 底色rescolor，默认为蓝色
     */
    public void setCheckdedBackgroundColor(int checkdedBackgroundColor) {
        // Takes a colour resource id and stores the resolved colour; a raw colour value here would
        // be looked up as an id.
        this.checkdedBackgroundColor = getResources().getColor(checkdedBackgroundColor);
        removeAllViews();
        initCheckBox();
    }

    /**
     * 设置 监听多选框选中状态
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        // The listener is called only from onClick, not from the setters or the constructors.
        this.onCheckedChangedListener = onCheckedChangedListener;
    }
}
