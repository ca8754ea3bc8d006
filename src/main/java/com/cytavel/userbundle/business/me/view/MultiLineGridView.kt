package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.jingyao.freight.R

/**
 * A grid of entries, four a row; "mygame" grids show only the first row.
 */
class MultiLineGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    private var multiType: String? = null
    private var itemClickListener: ((GridInfo) -> Unit)? = null

    init {
        columnCount = COLUMNS
    }

    fun setMultiType(type: String) {
        multiType = type
    }

    fun setData(list: List<GridInfo>) {
        removeAllViews()
        val shown = if (multiType == "mygame") list.take(COLUMNS) else list
        shown.forEach { info ->
            val cell = TextView(context).apply {
                gravity = Gravity.CENTER
                text = info.title
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.user_color_333333))
                setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_icon_grid_item, 0, 0)
                compoundDrawablePadding = 8
                setPadding(0, 20, 0, 20)
                setOnClickListener { itemClickListener?.invoke(info) }
            }
            val lp = LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f))
            lp.width = 0
            addView(cell, lp)
        }
    }

    fun setOnItemClickListener(listener: (GridInfo) -> Unit) {
        itemClickListener = listener
    }

    companion object {
        const val COLUMNS = 4
    }
}
