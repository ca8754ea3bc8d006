package com.cytavel.hitch.business.main.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.utils.dpToPxInt
import com.jingyao.freight.R

/**
 * The one-line notice bar over the driver home: the certification state or an announcement. The kind given to
 * [showNotice] decides what it offers:
 * - [TYPE_TO_VERIFY] (0): the certification failed; the whole bar opens the failure page,
 * - [TYPE_COMPLETE] (1): materials are missing; the item's button text leads there,
 * - [TYPE_NONE] (2): only information (under review), nothing to tap,
 * - [TYPE_PUSH] (3): an announcement with a close icon; tapping it follows its link.
 * Taps go to [setNoticeViewClickCallback] with the kind and the item; the close icon hides the bar and calls
 * [setNoticeCloseCallback].
 */
class HitchNewHomeNoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TYPE_TO_VERIFY = 0
        const val TYPE_COMPLETE = 1
        const val TYPE_NONE = 2
        const val TYPE_PUSH = 3
    }

    private val tvNotice: TextView
    private val tvButton: TextView
    private val ivClose: ImageView
    private var type = TYPE_NONE
    private var item: MainMarketAnnounceItem? = null
    private var clickCallback: ((Int, MainMarketAnnounceItem?) -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(12.dpToPxInt(), 8.dpToPxInt(), 12.dpToPxInt(), 8.dpToPxInt())
            setBackgroundColor(Color.parseColor("#FFF7E6"))
        }
        tvNotice = TextView(context).apply {
            setTextColor(Color.parseColor("#FF7A00"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        tvButton = TextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setBackgroundColor(Color.parseColor("#FF7A00"))
            setPadding(8.dpToPxInt(), 3.dpToPxInt(), 8.dpToPxInt(), 3.dpToPxInt())
            visibility = View.GONE
        }
        ivClose = ImageView(context).apply {
            setImageResource(R.drawable.hitch_ic_cancel_black)
            visibility = View.GONE
        }
        row.addView(tvNotice, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(tvButton, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        row.addView(ivClose, LinearLayout.LayoutParams(16.dpToPxInt(), 16.dpToPxInt()).apply {
            leftMargin = 8.dpToPxInt()
        })
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        row.setOnClickListener {
            if (type != TYPE_NONE) clickCallback?.invoke(type, item)
        }
        tvButton.setOnClickListener { clickCallback?.invoke(type, item) }
        ivClose.setOnClickListener {
            visibility = View.GONE
            closeCallback?.invoke()
        }
    }

    /** Shows [item]'s text as a notice of kind [type] (see the class comment). */
    fun showNotice(type: Int, item: MainMarketAnnounceItem?) {
        this.type = type
        this.item = item
        tvNotice.text = item?.announce ?: ""
        val button = item?.butDesc
        tvButton.text = button ?: ""
        tvButton.visibility = if (type == TYPE_COMPLETE && !button.isNullOrEmpty()) View.VISIBLE else View.GONE
        ivClose.visibility = if (type == TYPE_PUSH) View.VISIBLE else View.GONE
        visibility = View.VISIBLE
    }

    fun setNoticeViewClickCallback(callback: (Int, MainMarketAnnounceItem?) -> Unit) {
        clickCallback = callback
    }

    fun setNoticeCloseCallback(callback: () -> Unit) {
        closeCallback = callback
    }
}
