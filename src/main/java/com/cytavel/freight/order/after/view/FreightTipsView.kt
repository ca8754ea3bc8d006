/*
 * Inflates a fixed tips layout into itself and lets callers replace the text of its tip TextView.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.jingyao.freight.R

class FreightTipsView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.freight_tips_view, this)
    }

    /**
     * Looks the view up on each call; if the layout has no tipText view, the text is ignored.
     */
    fun updateTipText(text: String) {
        val tipTextView = findViewById<TextView>(R.id.tipText)
        tipTextView?.text = text
    }
}
