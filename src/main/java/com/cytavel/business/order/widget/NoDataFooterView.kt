package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jingyao.freight.R

/** The line under the last order: there are no more. */
class NoDataFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    text: String? = null
) : LinearLayout(context, attrs) {

    private val textView = TextView(context)

    init {
        gravity = Gravity.CENTER
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val pad = resources.getDimensionPixelSize(R.dimen.order_footer_padding)
        setPadding(0, pad, 0, pad)
        textView.setTextColor(ContextCompat.getColor(context, R.color.order_text_hint))
        textView.textSize = 12f
        addView(textView)
        setText(text)
    }

    fun setText(text: String?) {
        textView.text = if (text.isNullOrEmpty()) context.getString(R.string.order_no_more) else text
    }
}
