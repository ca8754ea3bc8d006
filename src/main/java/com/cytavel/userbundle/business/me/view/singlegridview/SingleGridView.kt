package com.cytavel.userbundle.business.me.view.singlegridview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.jingyao.freight.R

/**
 * One row of equal cells under the user's name: a figure over its title each.
 */
class SingleGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var itemClickListener: ((HeaderFunctionInfo) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setData(list: List<HeaderFunctionInfo>) {
        removeAllViews()
        list.forEach { info ->
            val cell = TextView(context).apply {
                gravity = Gravity.CENTER
                text = listOfNotNull(info.value, info.title).joinToString("\n")
                setTextColor(ContextCompat.getColor(context, R.color.user_color_333333))
                textSize = 13f
                setPadding(0, 16, 0, 16)
                setOnClickListener { itemClickListener?.invoke(info) }
            }
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnSingleLineItemClickListener(listener: (HeaderFunctionInfo) -> Unit) {
        itemClickListener = listener
    }
}
