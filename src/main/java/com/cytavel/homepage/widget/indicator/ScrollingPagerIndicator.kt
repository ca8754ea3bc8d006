package com.cytavel.homepage.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A row of dots, one a page of the attached pager, the current one highlighted. */
class ScrollingPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val dotSize = 5 * density
    private val spacing = 4 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var selectedColor: Int = Color.parseColor("#008BFF")
    var dotColor: Int = Color.parseColor("#D9D9D9")

    private var count = 0
    private var current = 0
    private var pager: ViewPager? = null
    private val listener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            current = position
            invalidate()
        }
    }

    fun attachToPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(listener)
        pager = viewPager
        count = viewPager.adapter?.count ?: 0
        current = viewPager.currentItem
        viewPager.addOnPageChangeListener(listener)
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = if (count > 0) (count * dotSize + (count - 1) * spacing).toInt() else 0
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(dotSize.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        count = pager?.adapter?.count ?: count
        val radius = dotSize / 2
        for (i in 0 until count) {
            paint.color = if (i == current) selectedColor else dotColor
            canvas.drawCircle(radius + i * (dotSize + spacing), height / 2f, radius, paint)
        }
    }
}
