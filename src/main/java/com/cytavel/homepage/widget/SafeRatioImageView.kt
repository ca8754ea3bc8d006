/*
 * ImageView that sizes itself from a width-height ratio and can clip its drawing to a rounded
 * rectangle. init reads the ratios and corner radius from the SafeRatioView styleable. onMeasure
 * uses the card width from HomeCache when both ratios are set and that width is positive;
 * otherwise it derives one side from the incoming measure specs. onSizeChanged keeps the clip
 * rectangle matched to the view size, and draw rebuilds the rounded path from that rectangle on
 * every frame.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import com.cytavel.hellobikeatlas.R
import com.cytavel.homepage.HomeCache

/**
 * @description 比例ImageView 都是以宽的比例 由一个或者多个输入
 * @property widthRatioBaseScreen 相对屏幕宽度的比例
 * @property widthHeightRatio     图片比例
 */
class SafeRatioImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SafeCacheImageView(context, attrs, defStyleAttr) {

    var widthRatioBaseScreen: Float = 0F
    var widthHeightRatio: Float = 0F

    /**
     * Corner radius in pixels. When it is zero or negative, the path, paint and rectangle stay
     * null and draw skips clipping.
     */
    private var radiusRadius = 0
    private var radiusPath: Path? = null
    private var radiusPaint: Paint? = null
    private var radiusRectF: RectF? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.SafeRatioView).apply {
            widthHeightRatio = getFloat(R.styleable.SafeRatioView_safe_widthHeightRatio, 0F)
            widthRatioBaseScreen = getFloat(R.styleable.SafeRatioView_safe_widthRatioBaseScreen, 0F)
            radiusRadius = getDimensionPixelSize(R.styleable.SafeRatioView_safe_radius, 0)
            if (radiusRadius > 0) {
                radiusPath = Path()
                radiusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                }
                radiusRectF = RectF()
            }
        }
    }

    /**
     * Returns null when no radius was configured, and draw then takes the unclipped branch.
     * Otherwise it resets the path and refills it from the current radiusRectF, so the clip
     * follows the latest size.
     */
    private fun genRadiusPath() = radiusPath?.apply {
        reset()
        addRoundRect(radiusRectF, radiusRadius.toFloat(), radiusRadius.toFloat(), Path.Direction.CW)
    }

    private fun measureOnRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeW = MeasureSpec.getMode(widthMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)

        var finalWidthMeasureSpec = widthMeasureSpec
        var finalHeightMeasureSpec = heightMeasureSpec

        // Example: an exact width of 300 with widthHeightRatio 0.5 gives 300 * 0.5 + 0.5 = 150.5,
        // truncated to a height of 150. The added 0.5 rounds positive values to the nearest
        // integer.
        if (modeW == MeasureSpec.EXACTLY && modeH != MeasureSpec.EXACTLY && widthHeightRatio != 0f) {
            // 只指定了宽，按比例计算高
            val tempHeight = w * widthHeightRatio + 0.5f
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight.toInt(), MeasureSpec.EXACTLY)
        } else if (modeW != MeasureSpec.EXACTLY && modeH == MeasureSpec.EXACTLY) {
            if (widthHeightRatio != 0f) {
                // 只指定了高，按比例计算宽度
                val tempWidth = h / widthHeightRatio + 0.5f
                finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(tempWidth.toInt(), MeasureSpec.EXACTLY)
            } else {
                // 比例为0时按宽度计算高
                val tempHeight = w * widthHeightRatio + 0.5f
                finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight.toInt(), MeasureSpec.EXACTLY)
            }
        } else {
            // 其余情况按宽度计算高
            val tempHeight = w * widthHeightRatio + 0.5f
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(tempHeight.toInt(), MeasureSpec.EXACTLY)
        }

        setMeasuredDimension(finalWidthMeasureSpec, finalHeightMeasureSpec)
    }

    /**
     * 按照屏幕尺寸来计算宽高
     */
    private fun measureOnScreenRatio() {
        // Example: a card width of 1000, widthRatioBaseScreen 0.5 and widthHeightRatio 2 give a
        // width of 500 and a height of 250. Both values are truncated with no rounding.
        val w = HomeCache.getCardWidth() * widthRatioBaseScreen
        val h = w * 1f / widthHeightRatio
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(w.toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h.toInt(), MeasureSpec.EXACTLY))
    }

    override fun draw(canvas: Canvas) {
        // save and restore bracket the clip so that it does not carry over to later drawing on the
        // same canvas.
        genRadiusPath()?.also {
            canvas.save()
            canvas.clipPath(it)
            super.draw(canvas)
            canvas.restore()
        } ?: super.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 设置了屏幕比例的优先计算
        if (widthRatioBaseScreen != 0f && widthHeightRatio != 0f
                && HomeCache.getCardWidth() > 0) {
            measureOnScreenRatio()
        } else {
            measureOnRatio(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        radiusRectF?.set(0f, 0f, w.toFloat(), h.toFloat())
    }

}
