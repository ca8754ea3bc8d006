/*
 * Overlay that paints a translucent colour across the whole view and cuts a clear circle out of
 * it. Callers place the hole with updateCircleLocation, which triggers a redraw.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.View
import com.cytavel.support.kotlin.extensions.getColorCompat
import com.jingyao.freight.R

class SpotLightMaskView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var paint: Paint? = Paint()
    private var maskFerMode: Xfermode? = null
    private var circleLocationX = 0f
    private var circleLocationY = 0f
    private var circleRadius = 0f
    private var layer = 0
    private fun init() {
        paint?.isAntiAlias = true
        maskFerMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (paint == null) return
        // The offscreen layer keeps the CLEAR mode to the overlay itself. Drawn straight onto the
        // canvas, the mode would also clear pixels underneath.
        layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        paint!!.color = this.getColorCompat(R.color.homepage_color_70_transparent)
        //背景层
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint!!)
        paint!!.xfermode = maskFerMode
        //绘制镂空
        canvas.drawCircle(circleLocationX + circleRadius, circleLocationY + circleRadius, circleRadius, paint!!)
        paint!!.xfermode = null
        canvas.restoreToCount(layer)
    }

    fun updateCircleLocation(locationX: Float, locationY: Float, radius: Float) {
        circleLocationX = locationX
        circleLocationY = locationY
        circleRadius = radius - 0.5f
        invalidate()
    }

    /**
     * This block sits after the property initializers, which Kotlin runs in declaration order.
     * That way the maskFerMode initializer cannot reset the value to null after init has set it.
     */
    init {
        init()
    }
}
