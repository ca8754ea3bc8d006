package com.cytavel.hitch.business.main.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import com.jingyao.freight.R

/** The failed parts of a driver's certification, one row each: the part, then why it failed. */
class AuditFailedReasonLv @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setContent(reasons: List<AuditFailedReason>?) {
        removeAllViews()
        reasons?.forEach { item ->
            addView(row(item.title, 15f, R.color.hitch_color_333333))
            addView(row(item.reason, 13f, R.color.hitch_color_F72626))
        }
    }

    private fun row(text: String?, sizeSp: Float, color: Int) = TextView(context).apply {
        this.text = text.orEmpty()
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(ContextCompat.getColor(context, color))
        setPadding(0, (resources.displayMetrics.density * 6).toInt(), 0, 0)
    }
}
