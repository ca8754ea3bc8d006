package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * An empty or error state: an icon, a title, a description and a button ("fill button"). Empty
 * texts hide their view.
 */
open class HMUIStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnFillBtnClickListener {
        fun onClick()
    }

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val descView = TextView(context)
    private val fillBtn = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView.setTextColor(0xFF333333.toInt())
        titleView.typeface = Typeface.DEFAULT_BOLD
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        descView.setTextColor(0xFF999999.toInt())
        fillBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        fillBtn.setTextColor(0xFFFFFFFF.toInt())
        fillBtn.background = GradientDrawable().apply {
            setColor(0xFF0B82F1.toInt())
            cornerRadius = 18 * density
        }
        val pad = (10 * density).toInt()
        fillBtn.setPadding(pad * 3, pad, pad * 3, pad)
        listOf(iconView, titleView, descView, fillBtn).forEach {
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = pad
                gravity = Gravity.CENTER_HORIZONTAL
            })
        }
        iconView.visibility = GONE
        setTitleText(null)
        setDescText(null)
        setFillBtnText(null)
    }

    private fun TextView.setOrHide(text: CharSequence?) {
        this.text = text
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
        iconView.visibility = if (resId != 0) VISIBLE else GONE
    }

    fun setTitleText(text: CharSequence?) = titleView.setOrHide(text)

    fun setDescText(text: CharSequence?) = descView.setOrHide(text)

    fun setFillBtnText(text: CharSequence?) = fillBtn.setOrHide(text)

    fun setOnFillBtnClickListener(listener: OnFillBtnClickListener?) {
        fillBtn.setOnClickListener(if (listener == null) null else OnClickListener { listener.onClick() })
    }
}
