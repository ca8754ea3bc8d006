package com.cytavel.hitch.business.order.details.passenger.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R

/**
 * The row of actions under the driver card (call, chat, share, cancel...): the first [showCount]
 * as buttons, the rest behind a "more" button that lists them.
 */
class OperationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    class Operation {
        var actionId: Int = 0
        var iconUrl: String? = null
        var text: String? = null
        var color: String? = null
        var smallIconResId: Int = 0
        var bigIconResId: Int = 0
        var clickCallback: ((View) -> Unit)? = null
    }

    private var ubtParams: Map<String, String> = emptyMap()

    init {
        orientation = HORIZONTAL
    }

    fun setUbtParams(params: Map<String, String>) {
        ubtParams = params
    }

    fun setOperation(operations: List<Operation>, showCount: Int) {
        removeAllViews()
        val shown = operations.take(showCount)
        val more = operations.drop(showCount)
        shown.forEach { addOperation(it.text ?: "", it.color, it.smallIconResId) { v -> it.clickCallback?.invoke(v) } }
        if (more.isNotEmpty()) {
            addOperation(context.getString(R.string.hitch_more_operations), null, R.drawable.hitch_icon_driver_operation_more) {
                showMore(more)
            }
        }
    }

    private fun addOperation(text: String, color: String?, iconRes: Int, onClick: (View) -> Unit) {
        val child = inflate(context, R.layout.hitch_driver_operation_view_collapse_item, null)
        child.findViewById<ImageView>(R.id.ivIcon)?.let { if (iconRes != 0) it.setImageResource(iconRes) }
        child.findViewById<TextView>(R.id.tvName)?.let { tv ->
            tv.text = text
            color?.let { c -> runCatching { tv.setTextColor(Color.parseColor(c)) } }
        }
        child.setOnClickListener(onClick)
        addView(child, LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
            weight = 1f
            gravity = Gravity.CENTER
        })
    }

    private fun showMore(more: List<Operation>) {
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CALL.putAllBusinessInfo(ubtParams)?.let { HiUBT.getInstance().track(it) }
        val labels = more.map { it.text ?: "" }.toTypedArray()
        androidx.appcompat.app.AlertDialog.Builder(context)
            .setItems(labels) { dialog, which ->
                dialog.dismiss()
                more.getOrNull(which)?.clickCallback?.invoke(this)
            }
            .show()
    }
}
