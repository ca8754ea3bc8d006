package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.jingyao.freight.R

/**
 * The small tips the order and safety pages pop up next to a button: a dark bubble with a line of text above (or
 * below) its anchor; tapping it closes it. Each returns the window so the caller may close it later, or null when
 * the anchor is not on screen.
 */
object HitchPopupWindow {

    /** The first hint at the audio recording button. */
    @JvmStatic
    fun showAudioRecordTipsWindow(context: Context, anchor: View?, text: CharSequence?): PopupWindow? =
        show(context, anchor, text, above = true)

    /** What order trusteeship means, at its tag; [above] false puts it under the tag. */
    @JvmStatic
    fun showOrderTrusteeshipTip(context: Context, anchor: View?, text: CharSequence?, above: Boolean): PopupWindow? =
        show(context, anchor, text, above)

    /** The driver's insurance hint, at the insurance button. */
    @JvmStatic
    fun showDriverInsuranceTipsWindow(context: Context, anchor: View?): PopupWindow? =
        show(context, anchor, context.getString(R.string.hitch_driver_insurance_tip), above = true)

    /** Where to start navigation, at the navigation button. */
    @JvmStatic
    fun showNavigationTipsWindow(context: Context, anchor: View?): PopupWindow? =
        show(context, anchor, context.getString(R.string.hitch_navigation_tip), above = false)

    /** Why to call the passenger, at the call button. */
    @JvmStatic
    fun showDriverCallPhoneTipsWindow(context: Context, anchor: View?, text: CharSequence?): PopupWindow? =
        show(context, anchor, text, above = true)

    /** The driver's match page "more" menu at [anchor]: re-publish the route, or cancel it. */
    @JvmStatic
    fun showDriverMatchMore(context: Context, anchor: View?, onRepublish: () -> Unit, onCancel: () -> Unit): PopupWindow? =
        showDriverMatchMore2(context, anchor, listOf(
            Triple(0, context.getString(R.string.hitch_republish), onRepublish),
            Triple(0, context.getString(R.string.hitch_order_cancel), onCancel)
        ))

    /** A menu under [anchor], one row (icon, text, action) per item; a tap runs the action and closes it. */
    @JvmStatic
    fun showDriverMatchMore2(context: Context, anchor: View?, items: List<Triple<Int, String, () -> Unit>>): PopupWindow? {
        if (anchor == null || anchor.windowToken == null || items.isEmpty()) return null
        val density = context.resources.displayMetrics.density
        val pad = (12 * density).toInt()
        val menu = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = 8 * density
            }
        }
        val window = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        items.forEach { (icon, text, action) ->
            menu.addView(TextView(context).apply {
                this.text = text
                setTextColor(Color.parseColor("#242629"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(pad, pad, pad * 2, pad)
                compoundDrawablePadding = pad / 2
                if (icon != 0) setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
                setOnClickListener {
                    window.dismiss()
                    action()
                }
            })
        }
        return try {
            window.showAsDropDown(anchor, 0, 0, Gravity.END)
            window
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The menu of the driver's common routes under [anchor]: edit (when a route is [isAvailable]) or add a route,
     * and manage the routes.
     */
    @JvmStatic
    fun showCommonAddrManagerWindowNew(context: Context, anchor: View?, onAddOrEdit: () -> Unit, onManage: () -> Unit, isAvailable: Boolean): PopupWindow? =
        showDriverMatchMore2(context, anchor, listOf(
            Triple(0, context.getString(if (isAvailable) R.string.hitch_edit_default_route else R.string.hitch_add_route), onAddOrEdit),
            Triple(0, context.getString(R.string.hitch_manage_route), onManage)
        ))

    /** The hint where to say the passenger arrived, above the driver's button; [dismissListener] hears it close. */
    @JvmStatic
    fun showDriverArriveDestTipsWindow(context: Context, anchor: View?, dismissListener: PopupWindow.OnDismissListener?): PopupWindow? =
        show(context, anchor, context.getString(R.string.hitch4_order_arrive_dest_tip), above = true)?.also { it.setOnDismissListener(dismissListener) }

    /** The hint that the route can be changed here, under [anchor]; [onDismiss] runs when it closes. */
    @JvmStatic
    fun showDriverModifyOrderTip(context: Context, anchor: View?, text: CharSequence?, onDismiss: () -> Unit): PopupWindow? =
        show(context, anchor, text, above = false)?.also { it.setOnDismissListener { onDismiss() } }

    private fun show(context: Context, anchor: View?, text: CharSequence?, above: Boolean): PopupWindow? {
        if (anchor == null || anchor.windowToken == null || text.isNullOrEmpty()) return null
        val density = context.resources.displayMetrics.density
        val label = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
            val pad = (8 * density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC242729"))
                cornerRadius = 6 * density
            }
        }
        val window = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.isOutsideTouchable = true
        label.setOnClickListener { window.dismiss() }
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOff = (anchor.width - label.measuredWidth) / 2
        val yOff = if (above) -(anchor.height + label.measuredHeight) else 0
        return try {
            window.showAsDropDown(anchor, xOff, yOff)
            window
        } catch (e: Exception) {
            null
        }
    }
}
