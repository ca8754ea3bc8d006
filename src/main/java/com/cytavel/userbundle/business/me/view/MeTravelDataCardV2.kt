package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo
import com.jingyao.freight.R

/**
 * The user's riding figures; a tap opens their detail page.
 */
class MeTravelDataCardV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleTv: TextView
    private val mileageTv: TextView
    private val rideCountTv: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_me_travel_data, this, true)
        titleTv = findViewById(R.id.travel_data_title)
        mileageTv = findViewById(R.id.travel_data_mileage)
        rideCountTv = findViewById(R.id.travel_data_ride_count)
    }

    fun setup(info: TravelDataEntranceInfo?) {
        titleTv.text = info?.title
        mileageTv.text = info?.mileage
        rideCountTv.text = info?.rideCount
        setOnClickListener {
            info?.url?.takeIf { it.isNotEmpty() }?.let { WebStarter.with(context).setUrl(it).start() }
        }
    }
}
