package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
