package com.cytavel.hitch.business.main.driver.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity

/**
 * The section headers of the city list: above the first row of each index letter (city rows, type
 * 3) a band with the letter is drawn. The rows are those given to [setData], in the list's order.
 */
class HitchSectionDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var data: List<HitchCityEntity> = emptyList()
    private val density = context.resources.displayMetrics.density
    private val headerHeight = (28 * density).toInt()
    private val bgPaint = Paint().apply { color = Color.parseColor("#F6F6F9") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#879099")
        textSize = 12 * context.resources.displayMetrics.scaledDensity
    }

    fun setData(data: List<HitchCityEntity>) {
        this.data = data
    }

    private fun isSectionStart(position: Int): Boolean {
        val item = data.getOrNull(position) ?: return false
        if (item.type != 3 || item.index.isEmpty()) return false
        return data.getOrNull(position - 1)?.index != item.index
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, if (position != RecyclerView.NO_POSITION && isSectionStart(position)) headerHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !isSectionStart(position)) continue
            val bottom = child.top.toFloat()
            val top = bottom - headerHeight
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), bottom, bgPaint)
            val baseline = top + headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2
            c.drawText(data[position].index, parent.paddingLeft + 16 * density, baseline, textPaint)
        }
    }
}
