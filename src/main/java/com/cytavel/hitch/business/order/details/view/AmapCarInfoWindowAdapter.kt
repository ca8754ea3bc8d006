package com.cytavel.hitch.business.order.details.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.hitchplatform.Spanny
import kotlin.math.roundToInt

/**
 * The bubble over the car on an order's map: how far the car still is and how long it takes
 * ("距离你2.3公里，预计5分钟"), or that it is about to arrive. Pages with other wording override
 * [updateWindowInfo] and write [tipTextView] with the same spans.
 */
open class AmapCarInfoWindowAdapter(context: Context) : AMap.InfoWindowAdapter {

    private val density = context.resources.displayMetrics.density

    /** The text of the bubble. */
    protected val tipTextView: TextView = TextView(context).apply {
        setTextColor(Color.parseColor("#242729"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        gravity = Gravity.CENTER
        val padH = (12 * density).toInt()
        val padV = (8 * density).toInt()
        setPadding(padH, padV, padH, padV)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 8 * density
        }
    }

    /** The figures stand out in blue (a new span each time, one per figure). */
    protected val distanceTextSpan: Any get() = ForegroundColorSpan(Color.parseColor("#0083FF"))
    protected val hourTextSpan: Any get() = ForegroundColorSpan(Color.parseColor("#0083FF"))
    protected val minusTextSpan: Any get() = ForegroundColorSpan(Color.parseColor("#0083FF"))

    override fun getInfoWindow(marker: Marker?): View = tipTextView

    override fun getInfoContents(marker: Marker?): View? = null

    /**
     * [remainingDistance] in metres, [estimatedTime] in seconds. Below 100 m the car is about to
     * arrive; otherwise the distance shows in km with one decimal (a whole number without ".0"),
     * and the time in hours and minutes when at least one minute is left.
     */
    open fun updateWindowInfo(remainingDistance: Float, estimatedTime: Long) {
        if (remainingDistance < 100) {
            tipTextView.text = "即将到达"
            return
        }
        val distance = (remainingDistance * 10 / 1000.0f).roundToInt()
        val distanceStr = if (distance % 10 == 0) (distance / 10).toString() else (distance / 10.0f).toString()
        val hour = estimatedTime / 3600
        val min = estimatedTime % 3600 / 60
        tipTextView.text = Spanny().apply {
            append("距离你")
            append(distanceStr, distanceTextSpan)
            append("公里")
            if (hour > 0 || min > 0) append("，预计")
            if (hour > 0) {
                append(hour.toString(), hourTextSpan)
                append("小时")
            }
            if (min > 0) {
                append(min.toString(), minusTextSpan)
                append("分钟")
            }
        }
    }
}
