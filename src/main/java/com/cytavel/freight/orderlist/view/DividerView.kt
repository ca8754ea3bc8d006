/*
 * Draws one dashed line through the middle of the view, either horizontally or vertically. The
 * dash pattern, thickness and color are read once from XML attributes in init and stored in a
 * stroke Paint, which every onDraw call reuses.
 */
package com.cytavel.freight.orderlist.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.vehicleplatform.utils.dpToPx
import com.jingyao.freight.R

class DividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var dashGap = 2.dpToPx() //间隔长度
    private var dashLength = 4.dpToPx() //虚线长度
    private var dashThickness = 2.dpToPx() //虚线厚度
    private var mColor = ContextCompat.getColor(context, R.color.black) //虚线颜色
    /**
     * This starts as 1, but init always overwrites it with the XML value or 0, so a view without
     * that attribute draws horizontally.
     */
    private var orientation = 1 //方向 0-水平，1-垂直
    private val mPaint = Paint()


    init {
        val array = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.DividerView)
        dashGap = array.getDimensionPixelSize(0, dashGap)
        dashLength =
            array.getDimensionPixelSize(1, dashLength)
        dashThickness =
            array.getDimensionPixelSize(2, dashThickness)
        mColor = array.getColor(3, mColor)
        orientation = array.getInt(4, 0)

        //Paint
        mPaint.apply {
            isAntiAlias = true
            color = mColor
            style = Paint.Style.STROKE
            strokeWidth = dashThickness.toFloat()
            // The intervals alternate on and off, starting at phase 0; with the 4 dp length and 2
            // dp gap defaults, each 6 dp of line holds a 4 dp dash.
            pathEffect = DashPathEffect(floatArrayOf(dashLength.toFloat(), dashGap.toFloat()), 0f)
        }

        // This comes after all reads, because a TypedArray must not be used once it is recycled.
        array.recycle()
    }


    override fun onDraw(canvas: Canvas) {
        var x = 0f
        var y = 0f
        var startX = 0f
        var startY = 0f
        if (orientation == 0) {   //水平画线
            y = height * 0.5f
            x = width.toFloat()
            startY = y
        } else {  //垂直画线
            x = width * 0.5f
            y = height.toFloat()
            startX = x
        }
        canvas.drawLine(startX, startY, x, y, mPaint)
    }
}
