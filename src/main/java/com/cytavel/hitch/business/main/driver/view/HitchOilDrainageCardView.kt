package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverLifeRefuelCardData
import com.jingyao.freight.R

/**
 * The refuel card on the driver home (inflated from hitch_driver_oil_drainage_card_stub): the nearest gas station with
 * its distance and price, a button to go to it and a link to the list of stations; taps go to the listener.
 */
class HitchOilDrainageCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface IHitchOilDrainageCardClickListener {
        fun onClickGo(data: HitchDriverLifeRefuelCardData)
        fun onClickMore(data: HitchDriverLifeRefuelCardData)
    }

    private var listener: IHitchOilDrainageCardClickListener? = null
    private var data: HitchDriverLifeRefuelCardData? = null
    private val nameView = TextView(context)
    private val descView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(nameView)
            addView(descView)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val more = TextView(context).apply {
            setText(R.string.hitch_oil_card_more)
            setPadding(padding, 0, padding, 0)
            setOnClickListener { data?.let { listener?.onClickMore(it) } }
        }
        addView(more)
        val go = TextView(context).apply {
            setText(R.string.hitch_oil_card_go)
            setOnClickListener { data?.let { listener?.onClickGo(it) } }
        }
        addView(go)
        visibility = GONE
    }

    fun setIHitchOilDrainageCardClickListener(listener: IHitchOilDrainageCardClickListener) {
        this.listener = listener
    }

    /** Shows [data]; without a station (null) the card hides. */
    fun refresh(data: HitchDriverLifeRefuelCardData?) {
        this.data = data
        if (data == null) {
            visibility = GONE
            return
        }
        nameView.text = data.gasName.orEmpty()
        descView.text = context.getString(R.string.hitch_oil_card_desc, data.distance.orEmpty(), data.price.orEmpty())
        visibility = VISIBLE
    }
}
