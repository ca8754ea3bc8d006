package com.cytavel.hitch.business.order.cancel.view

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.jingyao.freight.R

/** One line of what cancelling means, as the cancel page lists them. */
class HitchOrderCancelContentView(context: Context, text: String) : AppCompatTextView(context) {
    init {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(context, R.color.hitch_color_666666))
        val pad = (context.resources.displayMetrics.density * 4).toInt()
        setPadding(0, pad, 0, pad)
    }
}
