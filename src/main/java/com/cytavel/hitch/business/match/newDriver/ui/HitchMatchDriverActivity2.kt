package com.cytavel.hitch.business.match.newDriver.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.newDriver.viewmodel.BottomNoticeVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderInfoVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.jingyao.freight.R

/**
 * The new driver matching page: the driver's trip ([KEY_DRIVER_JOURNEY_GUID]) and the passengers
 * on the way, made of the filter, order-info, order-list and bottom-notice cards, which share the
 * page's view models. Opened to pool more passengers onto a trip, or for a passenger picked
 * elsewhere.
 */
class HitchMatchDriverActivity2 : HitchBaseActivity() {

    companion object {
        const val KEY_DRIVER_JOURNEY_GUID = "key_journey_driver_guid"
        const val KEY_POOLING_PAX = "key_pooling_passenger_detail"
        const val KEY_SECOND_POOLING_PAX = "key_second_pooling_passenger_detail"
        const val KEY_SELECTED_PAX = "key_selected_pax"

        /** Pooling on the trip [driverJourneyGuid], which carries [pax] (and [secondPax]) already. */
        @JvmStatic
        fun startWithPooling(context: Context, driverJourneyGuid: String, pax: DriverPaxJourney, secondPax: DriverPaxJourney?) {
            context.startActivity(
                Intent(context, HitchMatchDriverActivity2::class.java)
                    .putExtra(KEY_DRIVER_JOURNEY_GUID, driverJourneyGuid)
                    .putExtra(KEY_POOLING_PAX, pax)
                    .putExtra(KEY_SECOND_POOLING_PAX, secondPax)
            )
        }

        /** The trip and passenger of [matchInfo]. */
        @JvmStatic
        fun startWithPax(context: Context, matchInfo: MatchDriverInfo) {
            context.startActivity(
                Intent(context, HitchMatchDriverActivity2::class.java)
                    .putExtra(KEY_DRIVER_JOURNEY_GUID, matchInfo.driverGuid)
                    .putExtra(KEY_SELECTED_PAX, matchInfo)
            )
        }
    }

    override fun getContentView(): Int = R.layout.hitch_activity_match_driver

    override fun init() {
        val journeyGuid = intent.getStringExtra(KEY_DRIVER_JOURNEY_GUID) ?: ""
        val pax = intent.getSerializableExtra(KEY_POOLING_PAX) as? DriverPaxJourney
        val selected = intent.getSerializableExtra(KEY_SELECTED_PAX) as? MatchDriverInfo
        val type = selected?.type?.takeIf { it > 0 } ?: 1

        val provider = ViewModelProvider(this)
        val orderListVm = provider.get(OrderListVM::class.java).apply {
            this.type = type
            driverOrderId = journeyGuid
            matchDriverInfo = selected
            primaryPaxJourney = pax
            secondaryPaxJourney = intent.getSerializableExtra(KEY_SECOND_POOLING_PAX) as? DriverPaxJourney
            if (pax != null) carPoolState = 1
        }
        val orderInfoVm = provider.get(OrderInfoVM::class.java).apply {
            this.type = type
            this.journeyGuid = journeyGuid
            matchDriverInfo = selected
        }
        // The order-info card works on the route the list loaded (start city, free seats, start time).
        orderListVm.orderListLiveData.observe(this) { list ->
            orderInfoVm.matchOrderList = list
            orderInfoVm.startAddr = list.startAddr
            orderInfoVm.endAddr = list.endAddr
        }
        // The sort, date, destination and order types the filter card picks are the ones the list asks for.
        provider.get(HitchMatchDriverVM::class.java).apply {
            rankType.observe(this@HitchMatchDriverActivity2) { orderListVm.rankType = it }
            dateType.observe(this@HitchMatchDriverActivity2) {
                orderListVm.timeRange = it
                orderListVm.matchDriverInfo?.timeOptionSelected = it
            }
            destinationItem.observe(this@HitchMatchDriverActivity2) { orderListVm.discoveryItem = it }
        }
        provider.get(BottomNoticeVM::class.java).apply {
            this.type = type
            this.journeyGuid = journeyGuid
        }
        provider.get(FilterVM::class.java).apply {
            this.type = type
            tabIndexes.observe(this@HitchMatchDriverActivity2) { orderListVm.journeyTypes = it }
        }

        lifecycle.addObserver(FilterCard(this))
        lifecycle.addObserver(OrderInfoCard(this))
        lifecycle.addObserver(OrderListCard(this))
        lifecycle.addObserver(BottomNoticeCard(this))

        orderListVm.getMatchPageData(this, isRefresh = true)
    }
}
