package com.cytavel.hitch.business.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jingyao.freight.R

/**
 * The drop-down of a filter of the driver's matching list: a column of choices over a dimmed
 * area that closes it; one choice is ticked.
 */
abstract class HitchMatchFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    protected val options = LinearLayout(context).apply {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
    }
    protected var checked = -1

    init {
        orientation = VERTICAL
        setBackgroundColor(0x66000000)
        addView(options, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** A tap on the dimmed area. */
    fun rootClick(action: () -> Unit): HitchMatchFilterView {
        setOnClickListener { action() }
        return this
    }

    fun startTranslation() {
        options.startAnimation(TranslateAnimation(0f, 0f, -options.height.toFloat().coerceAtLeast(200f), 0f).apply { duration = 200 })
    }

    protected fun setChoices(labels: List<String>, onChoose: (Int, String) -> Unit) {
        options.removeAllViews()
        labels.forEachIndexed { index, label ->
            options.addView(TextView(context).apply {
                text = label
                gravity = Gravity.CENTER_VERTICAL
                val pad = (resources.displayMetrics.density * 14).toInt()
                setPadding(pad, pad, pad, pad)
                setTextColor(ContextCompat.getColor(context, if (index == checked) R.color.hitch_color_0f8eff else R.color.hitch_color_333333))
                setOnClickListener {
                    checked = index
                    setChoices(labels, onChoose)
                    onChoose(index, label)
                    visibility = View.VISIBLE
                }
            })
        }
    }

    /** No choice ticked. */
    fun clearCheck() {
        checked = -1
    }
}
