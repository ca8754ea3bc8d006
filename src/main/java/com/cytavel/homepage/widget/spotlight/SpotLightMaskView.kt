/*
 * Draws a translucent full-view overlay with a transparent circular hole. updateCircleLocation
 * stores the circle and requests a redraw. onDraw then fills an offscreen layer with the mask
 * colour and erases the circle with CLEAR mode.
 */
package com.cytavel.homepage.widget.spotlight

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

@Deprecated("")
class SpotLightMaskView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint : Paint? = Paint()
    init {
        paint?.isAntiAlias = true
    }
    private var maskFerMode : Xfermode? = null
    private var circleLocationX : Float = 0f
    private var circleLocationY : Float = 0f
    private var circleRadius : Float = 0f
    private var layer : Int = 0

    init {
        maskFerMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint?.let { pt ->
            layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            pt.color = getColorCompat(R.color.homepage_color_70_transparent)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), pt)
            pt.xfermode = maskFerMode
            // The stored location is the top-left corner of the circle's bounding square. For
            // example, x=100 and a radius of 50 (stored as 49.5) give a centre x of 149.5.
            canvas.drawCircle(circleLocationX + circleRadius, circleLocationY + circleRadius, circleRadius, pt)
            // Resets the transfer mode so that the next frame's rectangle fill paints normally
            // instead of clearing.
            pt.xfermode = null
            canvas.restoreToCount(layer)
        }
    }

    fun updateCircleLocation(locationX: Float, locationY: Float, radius: Float) {
        this.circleLocationX = locationX
        this.circleLocationY = locationY
        // The hole is drawn half a pixel smaller than the radius passed in, and this reduced value
        // also shifts the computed centre.
        this.circleRadius = radius - 0.5f
        invalidate()
    }
}
