/*
 * Shows one key/value row with an optional bottom line. The constructor inflates the row layout
 * once, and fillItemInfo then updates only the parts whose arguments are non-null.
 */
package com.cytavel.transitcode.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.transitcode.utils.showIf
import com.jingyao.freight.R

class TransitOrderItem : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defId: Int = 0) : super(
        context,
        attributeSet,
        defId
    ) {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.transit_layout_item_order,
                this,
                false
            )
        )
    }

    /**
     * With no arguments only the line changes, since showLine defaults to true. Passing showLine
     * as null leaves the line as it was.
     */
    fun fillItemInfo(
        itemKey: String? = null,
        itemValue: String? = null,
        showLine: Boolean? = true
    ) {
        itemKey?.apply {
            findViewById<TextView>(R.id.tvItemKey).text = itemKey
        }
        itemValue?.apply {
            findViewById<TextView>(R.id.tvItemValue).text = itemValue
        }
        showLine?.apply {
            findViewById<View>(R.id.bottomLine).showIf(showLine)
        }
    }
}
