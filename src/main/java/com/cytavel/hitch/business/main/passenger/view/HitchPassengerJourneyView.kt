package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.middle.poi_bundle.searchaddress.view.PoiCommonAddressView
import com.jingyao.freight.R

/**
 * The passenger home's trip card: where the trip starts (being found, none, or the place), where
 * it goes (a tap opens the search), a recommended destination when there is one, and the common
 * addresses ([R.id.poiCommonNew]).
 */
class HitchPassengerJourneyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val startText = TextView(context)
    private val endText = TextView(context)
    private val recommendText = TextView(context)

    /** The start address shown, or null while none is found. */
    var startAddr: HitchRouteAddress? = null
        private set

    /** The start's name as shown ("" without one). */
    val startAddress: String
        get() = startAddr?.shortAddress.orEmpty()

    /** The recommended destination, shown under the destination row while set. */
    var endRecommendAddr: HitchRouteAddress? = null
        set(value) {
            field = value
            recommendText.text = value?.shortAddress?.let { context.getString(R.string.hitch4_pax_end_recommend, it) }
            recommendText.visibility = if (value == null) View.GONE else View.VISIBLE
        }

    init {
        orientation = VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setBackgroundColor(Color.WHITE)
        startText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        startText.setTextColor(Color.parseColor("#333333"))
        startText.setPadding(0, 0, 0, pad)
        endText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        endText.setTextColor(Color.parseColor("#999999"))
        endText.setText(R.string.hitch_driver_where_to)
        recommendText.setTextColor(Color.parseColor("#0083FF"))
        recommendText.visibility = View.GONE
        addView(startText)
        addView(endText)
        addView(recommendText)
        addView(PoiCommonAddressView(context).apply { id = R.id.poiCommonNew })
        setSelectState(STATE_FINDING)
    }

    fun setStartAddrClick(listener: () -> Unit) {
        startText.setOnClickListener { listener() }
    }

    fun setEndAddrClick(listener: () -> Unit) {
        endText.setOnClickListener { listener() }
    }

    fun setEndAddrRecommendCallback(listener: () -> Unit) {
        recommendText.setOnClickListener { listener() }
    }

    /** Where finding the start stands: [STATE_FINDING], [STATE_NONE] or [STATE_FOUND]. */
    fun setSelectState(state: Int) {
        when (state) {
            STATE_FINDING -> startText.setText(R.string.hitch4_pax_start_locating)
            STATE_NONE -> startText.setText(R.string.hitch4_pax_start_choose)
            else -> startText.text = startAddress.ifEmpty { context.getString(R.string.hitch4_pax_start_choose) }
        }
    }

    fun setStartAddress(address: HitchRouteAddress) {
        startAddr = address
        startText.text = address.shortAddress.orEmpty()
    }

    companion object {
        const val STATE_FINDING = 0
        const val STATE_NONE = 1
        const val STATE_FOUND = 2
    }
}
