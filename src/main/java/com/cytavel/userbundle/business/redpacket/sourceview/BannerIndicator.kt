/*
 * Draws a centered row of filled circles, one per banner page, with the current page in the
 * selected color. Radius, spacing and both colors come from the BannerIndicator styled attributes,
 * with fallbacks. setNumber only stores the count and does not redraw, so callers set the count
 * first and rely on setPosition's invalidate to trigger onDraw.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.cytavel.hellobikeatlas.R

class BannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint()
    private var number: Int = 0
    private var position: Int = 0
    private var dotRadius: Float = 0.toFloat()
    private var dotSpacing: Float = 0.toFloat()
    private var selectedColor: Int = 0
    private var normalColor: Int = 0

    init {
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator)
        // indices into R.styleable.BannerIndicator
        selectedColor = typedArray.getColor(1, Color.RED)
        normalColor = typedArray.getColor(3, Color.BLACK)
        dotRadius = typedArray.getDimension(0, 10f)
        dotSpacing = typedArray.getDimension(2, 20f)
        // The TypedArray must be recycled once the values are read.
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = (width / 2).toFloat()
        // This local width shadows View.width, which was already used for centerX. For 3 dots of
        // radius 10 with spacing 20 the row is 60 + 40 = 100, so in a 300px view startX = 150 - 50
        // = 100.
        val width = dotRadius * 2 * number + dotSpacing * (number - 1)
        val startX = centerX - width / 2
        canvas.save()
        // With zero dots nothing is drawn, even though the row width above comes out negative.
        if (number > 0) {
            for (i in 0 until number) {
                paint.color = if (i == position) selectedColor else normalColor
                // Center of dot i: one radius in, plus a full diameter and a spacing for each
                // earlier dot. In the example, dot 0 sits at 110 and dot 2 at 100 + 50 + 40 = 190.
                val cx = startX + dotRadius * (2 * i + 1) + dotSpacing * i
                val cy = (height / 2).toFloat()
                canvas.drawCircle(cx, cy, dotRadius, paint)
            }
        }
        canvas.restore()
    }

    fun setNumber(number: Int) {
        this.number = number
    }

    fun setPosition(position: Int) {
        this.position = position
        invalidate()
    }
}
