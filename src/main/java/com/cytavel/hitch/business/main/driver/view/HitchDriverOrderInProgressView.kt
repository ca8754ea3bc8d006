package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.model.entity.ReCommendPaxOrder
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView

/**
 * The driver home's card of trips in progress: one itinerary card per trip (time, both ends, state) with a row per
 * passenger taken (tap it to open the order, call the passenger, or pay a penalty) and, on the trip it fits, the
 * recommended passenger order. Taps go to the click listener with the trip or passenger and the card.
 */
class HitchDriverOrderInProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface IOrderInProgressClickLister {
        fun onDriverOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView)
        fun onPaxOrderClick(info: PaxOrder, view: HMUIItineraryCardView)
        fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView)
        fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView)
        fun onRecommendPaxOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView)
    }

    private var listener: IOrderInProgressClickLister? = null
    private var orders: List<HitchDriverOrderInProgressInfo> = emptyList()
    private var recommendOrder: ReCommendPaxOrder? = null

    init {
        orientation = VERTICAL
    }

    fun setIOrderInProgressClickListener(listener: IOrderInProgressClickLister?) {
        this.listener = listener
    }

    fun refreshOrderInProgress(list: List<HitchDriverOrderInProgressInfo>?) {
        orders = list.orEmpty()
        render()
    }

    fun refreshRecommendOrderInfo(order: ReCommendPaxOrder?) {
        recommendOrder = order
        orders.forEach { it.reCommendPaxOrder = if (order != null && it.driverJourneyGuid == order.driverJourneyGuid) order else null }
        render()
    }

    private fun render() {
        removeAllViews()
        orders.forEach { trip -> addView(tripCard(trip)) }
    }

    private fun tripCard(trip: HitchDriverOrderInProgressInfo): View {
        val card = HMUIItineraryCardView(context)
        val column = LinearLayout(context).apply { orientation = VERTICAL }
        column.addView(line("${HitchDateUtils.formatDate(trip.planStartTime)}  ${trip.startPosition.shortAddr} → ${trip.endPosition.shortAddr}", 15f, "#242729"))
        card.setOnClickListener { listener?.onDriverOrderClick(trip, card) }
        trip.paxOrderList.orEmpty().forEach { pax ->
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            row.addView(line(pax.passengerName ?: pax.startPosition?.shortAddr.orEmpty(), 13f, "#4A4F57").apply {
                setOnClickListener { listener?.onPaxOrderClick(pax, card) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            if (pax.needPayBlamed) {
                row.addView(line("￥", 13f, "#FF5600").apply { setOnClickListener { listener?.onBlameOrderClick(pax, card) } })
            } else {
                row.addView(line("☎", 13f, "#0083FF").apply { setOnClickListener { listener?.onCallPhone(pax, card) } })
            }
            column.addView(row)
        }
        trip.reCommendPaxOrder?.let {
            column.addView(line("+1", 13f, "#0083FF").apply {
                setOnClickListener { listener?.onRecommendPaxOrderClick(trip, card) }
            })
        }
        card.addView(column)
        return card
    }

    private fun line(text: String, sizeSp: Float, color: String) = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(Color.parseColor(color))
        val pad = (6 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
    }
}
