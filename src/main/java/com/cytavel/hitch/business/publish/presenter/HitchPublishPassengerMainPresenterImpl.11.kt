package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent

// UBT (tracking) reporting for passenger publish clicks and exposures.
open class HitchPublishPassengerMainPresenterImpl : AbstractMustLoginPresenter(),
    LoginOrOutReceiver.OnLoginOrOutListener, HitchPublishPassengerMainPresenter {

    /**
     * Unlike the other state, this field is public, so callers can set it directly before a time
     * or person event is reported.
     */
    var planStartTime: String? = null
    private var startAddress: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var pubSoure: String? = null
    private var peopleCount: Int = 0
    private var isCarpoolState: Boolean = false

    /**
     * Each argument is read only by the branches that report it. For any other event its value is
     * ignored, so for example url and goodsId matter only for the resource buy/close clicks.
     */
    fun paxPublishClickUbt(
        event: HitchClickEvent,
        isFirstShown: Boolean,
        paxStartTimeStatus: String,
        url: String,
        goodsId: String,
        thanksFeeAmount: String,
        highSpeedFeeText: String,
        nowRecommendPoint: String,
        paxJourneyId: String
    ) {
        // The type flag is "0" when isFirstShown is true and "1" otherwise. Only the time and
        // person confirm/cancel branches report it.
        val startTimeType = if (isFirstShown) "0" else "1"

        // There is no else branch, so an event that matches none of these cases sends nothing. A
        // new event constant must be added here to be reported.
        when (event) {

            HitchClickUbtLogValues.CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER -> {
                HitchUbt.trackClick(event)
            }
            // The start-publish click goes through its own path and only passes on
            // nowRecommendPoint and paxJourneyId.
            HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH -> {
                startPublishUbt(event, nowRecommendPoint, paxJourneyId)
            }


            // These clicks all share the route fields and always send is_new as "2", whatever the
            // other arguments hold.
            HitchClickUbtLogValues.CLICK_PAX_PUBLISH_SELF_LOCATION,
            HitchClickUbtLogValues.CLICK_PAX_PUBLISH_BACK,
            HitchClickUbtLogValues.CLICK_PAX_START_POOL,
            HitchClickUbtLogValues.CLICK_PAX_START_EXCLUSIVE,
            HitchClickUbtLogValues.CLICK_PAX_START_COMFORT_POOL,
            HitchClickUbtLogValues.CLICK_PAX_START_CHOOSE_TIME,
            HitchClickUbtLogValues.CLICK_PAX_START_CHOOSE_PERSON,
            HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE,
            HitchClickUbtLogValues.CLICK_PAX_START_REMARK,
            HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_START_ADDRESS,
            HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_END_ADDRESS -> {
                // A missing start or end address is reported as empty strings rather than null.
                // pubSoure and planStartTime are passed as they are, so they may be null.
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "is_new" to "2"
                )
            }
            // price_type is "0" when carpooling and "1" otherwise. This is the reverse of
            // if_accept_pool in the person branch below, which reports "1" for carpooling.
            HitchClickUbtLogValues.CLICK_PAX_START_PRICE_REFRESH -> {
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "price_type" to (if (isCarpoolState) "0" else "1")
                )
            }
            HitchClickUbtLogValues.CLICK_PAX_START_TIME_CONFIRM,
            HitchClickUbtLogValues.CLICK_PAX_START_TIME_CANCEL -> {
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "plan_start_time" to planStartTime,
                    "type" to startTimeType,
                    "if_ready_to_go" to paxStartTimeStatus
                )
            }
            // seat_num is reported as "0" when peopleCount was never set. if_accept_pool is "1"
            // only when isCarpoolState is true.
            HitchClickUbtLogValues.CLICK_PAX_START_PERSON_CONFIRM,
            HitchClickUbtLogValues.CLICK_PAX_START_PERSON_CANCEL -> {
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "plan_start_time" to planStartTime,
                    "seat_num" to peopleCount.toString(),
                    "if_accept_pool" to if (isCarpoolState) "1" else "0",
                    "type" to startTimeType
                )
            }

            HitchClickUbtLogValues.CLICK_PAX_MAP_POP_RESOURCE_BUY,
            HitchClickUbtLogValues.CLICK_PAX_MAP_POP_RESOURCE_CLOSE -> {
                //资源位入口
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "activity_id" to goodsId,
                    "url" to url
                )
            }
            HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE_CONFIRM,
            HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE_CLOSE -> {
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "thanksfee_amount" to thanksFeeAmount
                )
            }
            HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CONFIRM,
            HitchClickUbtLogValues.CLICK_PAX_START_REMARK_CLOSE -> {
                HitchUbt.trackClick(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress.orEmpty()),
                    "label_for_driv" to getCommentContent(),
                    "label_about_tool_fee" to highSpeedFeeText
                )
            }

        }
    }

    /**
     * couponUrl and goodId are read only for the text resource exposure, and errorMsg only for the
     * call-for-other error exposure. Events not listed send nothing.
     */
    fun paxPublishExposeUbt(event: HitchExposeEvent, couponUrl: String, goodId: String, errorMsg: String) {

        when (event) {
            HitchExposeUbtLogValues.EXPOSE_COMFORT_POOL,
            HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER
            -> {
                HitchUbt.trackExpose(event)
            }
            HitchExposeUbtLogValues.EXPOSE_PAX_MAP_POP_TEXT_RESOURCE -> {
                HitchUbt.trackExpose(
                    event,
                    "source" to pubSoure,
                    "departure_city" to (startAddress?.cityName.orEmpty()),
                    "destination_city" to (endAddress?.cityName.orEmpty()),
                    "departure_long_address" to (startAddress?.longAddress.orEmpty()),
                    "destination_long_address" to (endAddress?.longAddress ?: ""),
                    "activity_id" to goodId,
                    "url" to couponUrl
                )
            }
            HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER_ERROR -> {
                HitchUbt.trackExpose(event, "detail" to errorMsg)
            }
        }

    }
}
