package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jingyao.freight.R

/** The prompt on the driver tab that a safety exam is still to be taken; a tap runs the callback (opens the exam). */
class HitchSafetyExamRemainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var callback: (() -> Unit)? = null

    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        val tip = TextView(context).apply {
            setText(R.string.hitch_safety_exam_remain_tip)
            setTextColor(ContextCompat.getColor(context, R.color.hitch_safety_exam_remain_text))
            setBackgroundColor(ContextCompat.getColor(context, R.color.hitch_safety_exam_remain_bg))
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        addView(tip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { callback?.invoke() }
    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }
}
