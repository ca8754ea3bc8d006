package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.userbundle.business.login.LoginActivity

class HitchPublishPassengerMainPresenterImpl(private val view: HitchPublishPassengerMainPresenter.View) : AbstractMustLoginPresenter(), LoginOrOutReceiver.OnLoginOrOutListener, HitchPublishPassengerMainPresenter {


    private var isTaxiSelected = false
    private var isDiscountPoolSelected = false  //是否折扣拼车
    private var currentInitTime = ""
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var isCarpoolState = false
    private var peopleCount = 0
    private var pubSoure: String? = null
    private var planStartTime: String? = null  //计划出发时间
    private var ubtErrorType: String? = null



    fun paxPublishPageOutUbt(event: HitchPageOutEvent, isFirstShown: Boolean, paxStartTimeStatus: String) {
        // "0" marks the first time the page is shown, and "1" any later showing.
        val typeFlag = if (isFirstShown) "0" else "1"
        // Events not listed below are silently not tracked.
        when (event) {
            // Only this event reports ubtErrorType.
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_OUT ->
                HitchUbt.trackPageOut(event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName ?: ""),
                    "destination_city" to (endAddress?.cityName ?: ""),
                    "departure_long_address" to (startAddress?.longAddress ?: ""),
                    "destination_long_address" to (endAddress?.longAddress ?: ""),
                    "error_type" to ubtErrorType)
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE_OUT ->
                HitchUbt.trackPageOut(event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName ?: ""),
                    "destination_city" to (endAddress?.cityName ?: ""),
                    "departure_long_address" to (startAddress?.longAddress ?: ""),
                    "destination_long_address" to (endAddress?.longAddress ?: ""),
                    "type" to typeFlag,
                    "if_ready_to_go" to paxStartTimeStatus)
            // The seat page also reports the chosen time, the seat count and whether pooling is
            // accepted ("1" or "0").
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON_OUT ->
                HitchUbt.trackPageOut(event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName ?: ""),
                    "destination_city" to (endAddress?.cityName ?: ""),
                    "departure_long_address" to (startAddress?.longAddress ?: ""),
                    "destination_long_address" to (endAddress?.longAddress ?: ""),
                    "plan_start_time" to planStartTime,
                    "seat_num" to peopleCount.toString(),
                    "if_accept_pool" to if (isCarpoolState) "1" else "0",
                    "type" to typeFlag)
        }
    }

    fun paxPublishPageUbt(event: HitchPageEvent) {
        when (event) {
            // Only the main page event carries the source. The time and seat pages send the bare
            // event.
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY ->
                HitchUbt.trackPage(event, "source" to (pubSoure))
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE ->
                HitchUbt.trackPage(event)
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON ->
                HitchUbt.trackPage(event)
        }
    }


    /**
     * Order matters here. Taxi is checked before discount pool, so if both flags are set the taxi
     * path wins. The plain carpool path runs only when neither flag is set.
     */
    override fun publishOrder() {
        if (isTaxiSelected) {
            startPublishUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH)
            // A null start or end address does not abort publishing. Every field then falls back
            // to an empty string.
            val entity = TaxiPublishArg().also {
                it.startAddr = EcoAddrInfo().also { addr ->
                    addr.lon = startAddress?.lon ?: ""
                    addr.lat = startAddress?.lat ?: ""
                    addr.poiId = startAddress?.poiId ?: ""
                    addr.shortAddr = startAddress?.shortAddress ?: ""
                    addr.cityCode = startAddress?.cityCode ?: ""
                    addr.cityName = startAddress?.cityName ?: ""
                }
                it.endAddr = EcoAddrInfo().also { addr ->
                    addr.lon = endAddress?.lon ?: ""
                    addr.lat = endAddress?.lat ?: ""
                    addr.poiId = endAddress?.poiId ?: ""
                    addr.shortAddr = endAddress?.shortAddress ?: ""
                    addr.cityCode = endAddress?.cityCode ?: ""
                    addr.cityName = endAddress?.cityName ?: ""
                }
                it.adSource = "hitch_pax"
            }
            // The entity is serialized to JSON and passed whole as the publish_params value of the
            // URI.
            val gsonEntity = JsonUtils.toJson(entity)

            view.showPhoneNumber("cytavel://cytavel.com/eco_pax_publish?publish_params=$gsonEntity")
        } else if (isDiscountPoolSelected) {
            startPublishUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH)
            // Unlike the taxi payload, these maps carry longAddr and adCode instead of poiId and
            // cityName.
            val startLocationMap = hashMapOf("lon" to (startAddress?.lon ?: ""),
                "lat" to (startAddress?.lat ?: ""),
                "longAddr" to (startAddress?.longAddress ?: ""),
                "shortAddr" to (startAddress?.shortAddress ?: ""),
                "cityCode" to (startAddress?.cityCode ?: ""),
                "adCode" to (startAddress?.adCode ?: ""))
            val endLocationMap = hashMapOf("lon" to (endAddress?.lon ?: ""),
                "lat" to (endAddress?.lat ?: ""),
                "longAddr" to (endAddress?.longAddress ?: ""),
                "shortAddr" to (endAddress?.shortAddress ?: ""),
                "cityCode" to (endAddress?.cityCode ?: ""),
                "adCode" to (endAddress?.adCode ?: ""))
            var map = hashMapOf("startPosition" to startLocationMap,
                "endPosition" to endLocationMap,
                "adSource" to "eco_carpool")
            view.showExtraParams(map)
        } else {
            // Each missing input sends the user to one step only. Time comes first, then seat
            // count, then login. The order is submitted only once all three are satisfied.
            if (view.selectedTime.isEmpty()) {
                chooseOrderTime2()
            } else if (peopleCount == 0) {
                choosePeopleCount2()
            } else {
                if (!isLogin()) {
                    LoginActivity.start(context)
                } else {
                    submitPassengerWithPhoneVerification2()
                }

            }
        }
    }

    fun setCurrentInitTime(currentInitTime: String) {
        this.currentInitTime = currentInitTime
    }

    fun setEndAddress(endAddress: HitchRouteAddress?) {
        this.endAddress = endAddress
    }

}
