/*
 * Draws a rounded, stroked badge behind a text view that shows either a capped message count or a
 * bare dot, and sizes itself to fit. The constructor reads size defaults from XML attributes,
 * converting dp values with dip2px. The current text drives the sizing: a one-time global layout
 * callback and a TextWatcher both pass it to updateLayoutParams, which picks showNumber or showDot
 * by mStyle. setMsgCount writes that text, while the colour and stroke setters rebuild the
 * GradientDrawable from the shared colour, stroke and radius fields.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool

class MsgCountDotView : AppCompatTextView {

    companion object {
        /** 数字  */
        const val STYLE_NUMBER: Int = 0

        /** 小红点  */
        const val STYLE_DOT: Int = 1
    }

    /**
     * Public and read by updateLayoutParams; assigning it directly, unlike setShowStyle, does not
     * re-render the current text. Any value other than STYLE_NUMBER or STYLE_DOT leaves the view
     * visible with its size unchanged.
     */
    var mStyle = 0

    /**
     * Zero or negative turns capping off in setMsgCount.
     */
    private var limitNum = 99//数量限制,超过限制显示99+
    private var msgCountColor = Color.RED//背景色
    /**
     * Used by the second setMsgCountColor overload and by setStrokeColor; the overload that takes
     * its own strokeColor does not store it here.
     */
    private var mStrokeColor = Color.WHITE//描边色

    //具体显示尺寸和文字大小可以自己调调
    private val dp10 = dip2px(10f)
    private val dp3 = dip2px(3f)
    private val dp7 = dip2px(7f)
    private val dp14 = dip2px(14f)
    private var mStyleDotSize = dip2px(6f)
    private var mNumTextSize = dip2px(10f)
    private var mStyleNumberSize = dp10
    private var mCornerRadius = dip2px(7f) //圆角
    /**
     * Extra width added to mStyleNumberSize for one-, two- and three-or-more-character text, so
     * the badge widens as the text grows.
     */
    private var lengthOneWidthDiff = dp3
    private var lengthTwoWidthDiff = dp7
    private var lengthDefaultWidthDiff = dp14

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        // When an attribute is absent, each value falls back to the same dp default as its field
        // initializer.
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.MsgCountDotView, 0, 0)

        // 属性下标对应 R.styleable.MsgCountDotView 中的顺序
        mStyleDotSize = ta.getDimensionPixelSize(6, dip2px(6f))
        mNumTextSize = ta.getDimensionPixelSize(4, dip2px(10f))

        mStyleNumberSize = ta.getDimensionPixelSize(7, dp10)
        lengthOneWidthDiff = ta.getDimensionPixelSize(1, dp3)
        lengthTwoWidthDiff = ta.getDimensionPixelSize(2, dp7)
        lengthDefaultWidthDiff = ta.getDimensionPixelSize(0, dp14)

        mCornerRadius = ta.getDimensionPixelSize(5, dip2px(7f))

        msgCountColor = ta.getColor(3, Color.RED)
        ta.recycle()
        // The background is a rounded rectangle with a 1dp stroke, and the white text is centred
        // on it.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = mCornerRadius.toFloat()
        gradientDrawable.setColor(msgCountColor)
        gradientDrawable.setStroke(dip2px(1f), mStrokeColor)
        background = gradientDrawable
        gravity = Gravity.CENTER

        setTextSize(TypedValue.COMPLEX_UNIT_PX, mNumTextSize * 1f)
        setTextColor(Color.WHITE)
        typeface = HMUITypefacesTool.getTypeface(
            context,
            TypefacesType.DIN_ALTERNATE
        )

        // Layout params may not be attached yet inside the constructor, so the first sizing waits
        // for the first global layout; the listener removes itself so it runs only once.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateLayoutParams(text.toString())
                }
            })

        // Every text change, including those made by setMsgCount, reruns the sizing, so the width
        // follows the number of characters.
        addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    updateLayoutParams(s.toString())
                }
            })
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 7dp gives 7*2.75+0.5 = 19.75, which truncates
     * to 19.
     */
    private fun dip2px(dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun parseTextToNumber(str: String?): Int {
        var num = 0
        if (str != null && str != "" && str != "0") {
            num = str.toInt()
        }
        return num
    }

    /**
     * The dot keeps the background, makes the text fully transparent and squares the view to
     * mStyleDotSize; with no layout params it returns after hiding the text, without resizing.
     */
    private fun showDot(numStr: String) {
        if (numStr == "" || numStr == "0") { //无数据就隐藏
            visibility = View.GONE
        } else {
            setTextColor(0x00000000)
            val layoutParams = layoutParams ?: return
            layoutParams.width = mStyleDotSize
            layoutParams.height = mStyleDotSize
            setLayoutParams(layoutParams)
        }
    }

    /**
     * The width grows with text length, the height stays mStyleNumberSize, and the negative right
     * margin goes from -4dp to -15dp. At density 2, "5" gives 20+6 = 26px wide and "99+" gives
     * 20+28 = 48px. Only MarginLayoutParams get resized; with no params, a new 0x0
     * ViewGroup.LayoutParams is set and stays 0x0.
     */
    private fun showNumber(numStr: String) {
        var layoutParams = layoutParams
        setTextColor(Color.WHITE)
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(0, 0)
        }
        if (numStr == "0" || numStr.isEmpty()) {
            visibility = View.GONE
        } else {
            if (numStr.length == 1) {
                val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                marginLayoutParams?.width = mStyleNumberSize + lengthOneWidthDiff
                marginLayoutParams?.height = mStyleNumberSize
                marginLayoutParams?.rightMargin = DpUtils.dip2px(-4f)
            } else if (numStr.length == 2) {
                val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                marginLayoutParams?.width = mStyleNumberSize + lengthTwoWidthDiff
                marginLayoutParams?.height = mStyleNumberSize
                marginLayoutParams?.rightMargin = DpUtils.dip2px(-8f)
            } else {
                val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
                marginLayoutParams?.width = mStyleNumberSize + lengthDefaultWidthDiff
                marginLayoutParams?.height = mStyleNumberSize
                marginLayoutParams?.rightMargin = DpUtils.dip2px(-15f)
            }
        }


        setLayoutParams(layoutParams)
    }

    /**
     * Visibility is reset first so that a badge hidden for an empty or "0" text reappears when a
     * real value arrives; the style handlers hide it again if needed.
     */
    private fun updateLayoutParams(numStr: String) {
        this.visibility = View.VISIBLE
        when (mStyle) {
            STYLE_NUMBER -> showNumber(numStr)
            STYLE_DOT -> showDot(numStr)
            else -> {
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 设置消息数量上限
     *
     * @param count 上限
     */
    fun setLimitCount(count: Int) {
        // Only stored; the text already shown is not reformatted until the next setMsgCount.
        limitNum = count
    }

    /**
     * With the default limit 99, 120 becomes "99+" and 5 stays "5"; setting the text fires the
     * TextWatcher, which resizes the badge.
     */
    fun setMsgCount(count: Int) {
        try {
            if (limitNum <= 0) {
                text = count.toString()
                return
            }
            text = if (count > limitNum) limitNum.toString() + "+" else count.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 设置消息数量的背景颜色、圆角和描边宽度
     */
    fun setMsgCountColor(
        msgCountColor: Int,
        cornerRadiusDp: Float? = null,
        strokeColor: Int,
        strokeWidthDp: Float? = null
    ) {
        // cornerRadiusDp is given in dp and converted, while the fallback mCornerRadius is already
        // in pixels; strokeColor applies to this drawable only, so a later rebuild by
        // setStrokeColor or the other overload goes back to mStrokeColor.
        this.msgCountColor = msgCountColor
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(msgCountColor)
        gradientDrawable.cornerRadius = (cornerRadiusDp?.let { dip2px(it) }
            ?: mCornerRadius).toFloat()
        gradientDrawable.setStroke(
            dip2px(strokeWidthDp ?: 1f),
            strokeColor
        )
        background = gradientDrawable
        invalidate()
    }

    /**
     * 设置消息数量的背景颜色、圆角和描边宽度
     */
    fun setMsgCountColor(
        msgCountColor: Int,
        cornerRadiusDp: Float? = null,
        strokeWidthDp: Float? = null
    ) {
        // Same rebuild as the overload above, but stroked with the stored mStrokeColor.
        this.msgCountColor = msgCountColor
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(msgCountColor)
        gradientDrawable.cornerRadius = (cornerRadiusDp?.let { dip2px(it) }
            ?: mCornerRadius).toFloat()
        gradientDrawable.setStroke(
            dip2px(strokeWidthDp ?: 1f),
            mStrokeColor
        )
        background = gradientDrawable
        invalidate()
    }

    fun setShowStyle(style: Int) {
        // Re-renders at once from the current text, so switching to STYLE_DOT turns a shown count
        // into a dot.
        this.mStyle = style
        updateLayoutParams(text.toString())
    }

    fun setStrokeColor(
        strokeColor: Int,
        cornerRadiusDp: Float? = null,
        strokeWidthDp: Float? = null
    ) {
        // Storing the colour keeps it for later background rebuilds; the fill stays the current
        // msgCountColor.
        this.mStrokeColor = strokeColor
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(msgCountColor)
        gradientDrawable.cornerRadius = (cornerRadiusDp?.let { dip2px(it) }
            ?: mCornerRadius).toFloat()
        gradientDrawable.setStroke(
            dip2px(strokeWidthDp ?: 1f),
            mStrokeColor
        )
        background = gradientDrawable
        invalidate()
    }
}
