package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.PaxLocationInfo
import com.cytavel.hitch.business.model.model.entity.UbtPoiSearchData
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import java.util.Date
import org.joda.time.DateTime

open class HitchPublishPassengerMainPresenterImpl(context: Context, val view: HitchPublishPassengerMainPresenter.View) : AbstractMustLoginPresenter(context, view),
        LoginOrOutReceiver.OnLoginOrOutListener, HitchPublishPassengerMainPresenter {

    var planStartTime: String = "" //可以为空

    private var recommendTime: String? = ""

    private var passengerStartTimeStatus: Int = 1

    private var thanksFeeFrom = "0"

    private var lastTimeStamp: String = ""

    private var isTaxiSelected = false

    private var isDiscountPoolSelected = false

    private var isCarpoolState = false

    private var isInCity = true

    private var carpoolType = 0

    private var pubSoure: String = "0"

    private var planStartDate: Date? = null

    private var isRecreateOrder = false

    private var hitchRoute: HitchRoute? = null

    private var timeAroundText = ""

    private var isAgentCall = false

    companion object

    private fun showSingleTimeDialog(needAutoShow: Boolean, isFirstShown: Boolean) {
        val dialog = HitchWeekTimeDialog.newInstance(passengerStartTimeStatus)
        dialog.isInCity(isInCity)
        dialog.isPassenger(true)
        dialog.setLastDateStr(lastTimeStamp)
        paxPublishPageUbt(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE)
        dialog.setCancelCallback {
            // Cancel also moves on to the people count, so that step follows both outcomes.
            paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_TIME_CANCEL, isFirstShown, dialog.ubtPaxStartTimeStatus.toString())
            autoShowPeopleCount(needAutoShow)
        }
        dialog.setDismissCallback {
            paxPublishPageOutUbt(HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE_OUT, isFirstShown, it)
        }
        dialog.setCallback { week, time, mins, date, pos, startTime, timeAround ->
            var hoursTime = time
            // A two-character value gets a leading zero before the hitch_dot text is stripped, so
            // a one-digit hour still prints as two digits.
            if (time.length == 2) {
                hoursTime = "0$time"
            }
            hoursTime = hoursTime.replace(getString(R.string.hitch_dot), "")
            val minTime = mins.replace(getString(R.string.hitch_min), "")
            var showText = "$week $hoursTime:$minTime"
            // This keeps the plain "week HH:mm" text from before the mode-specific rewrite below;
            // the next dialog gets it through setLastDateStr.
            lastTimeStamp = showText
            passengerStartTimeStatus = pos
            planStartDate = date

            // Runs only after the chosen mode and date are stored above, so it works from the new
            // selection.
            calculateStartEndTime()

            planStartTime = formatSimpleTime(date)
            // the shown text depends on the chosen start-time mode
            when (passengerStartTimeStatus) {
                1 -> {
                    showText = formatDateTime(DateTime(date)) + "$hoursTime:$minTime"
                    showText = "$showText 前随时可走"
                }
                2 -> {
                    // Mode 2 shows a 15-minute window on each side of the chosen time (900,000
                    // ms), so 10:00 displays as 09:45~10:15.
                    val startTime = DateTime(date).minus(15 * 60 * 1000L)
                    val endTime = DateTime(date).plus(15 * 60 * 1000L)
                    showText = formatDayTime(startTime) + "~" + HitchDateUtils.formatTime(endTime.millis.toString())
                }
                3 -> {
                    // Mode 3 widens the window to 30 minutes on each side, so 10:00 displays as
                    // 09:30~10:30.
                    val startTime = DateTime(date).minus(30 * 60 * 1000L)
                    val endTime = DateTime(date).plus(30 * 60 * 1000L)
                    showText = formatDayTime(startTime) + "~" + HitchDateUtils.formatTime(endTime.millis.toString())
                }
            }
            view.showTextContent(showText)
            timeAroundText = dialog.timeAroundText

            paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_TIME_CONFIRM, isFirstShown, dialog.ubtPaxStartTimeStatus.toString())
            autoShowPeopleCount(needAutoShow)
            checkLimit()
            currentInitTime = dialog.currentInitTime
        }
        (context as AppCompatActivity).supportFragmentManager.apply {
            // The context must be an AppCompatActivity, or this cast throws.
            dialog.show(this)
        }
    }

    private fun showTimeDialogWhenIn(autoShow: Boolean) {
        if (autoShow) {

            if (pubSoure != "5") {
                checkAutoShowTimeDialog()
            }

            //有订单且是重新发单则自动弹起
            if (hitchRoute != null && isRecreateOrder()) {
                // A recreated order forces the time dialog open and marks the thanks fee as coming
                // from "1", even when source "5" skipped the normal check.
                checkAutoShowTimeDialog(true)
                thanksFeeFrom = "1"
            }
        }
    }

    private fun startPublishUbt(event: HitchClickEvent, nowRecommendPoint: String = "0", paxJourneyId: String = "") {
        val info = PaxLocationInfo()
        val amapLocation = LocationManager.getInstance().getCurrentLocation()
        if (amapLocation != null) {
            info.latitude = amapLocation.latitude
            info.longitude = amapLocation.longitude
            info.accuracy = amapLocation.accuracy
            info.speed = amapLocation.speed
            info.locationType = amapLocation.locationType
            info.errorCode = amapLocation.errorCode
            info.gpsAccuracyStatus = amapLocation.gpsAccuracyStatus
        }

        // The discount pool wins over every other flag, then taxi (3); carpool maps to 0 or 2 by
        // carpoolType; anything else is 1.
        val journeyType = if (isDiscountPoolSelected) {
            4
        } else {
            if (isTaxiSelected) 3 else if (isCarpoolState) if (carpoolType == 0) 0 else 2 else 1
        }
        val startCityName = startAddress?.cityName ?: ""
        val endCityName = endAddress?.cityName ?: ""
        val startLongAddress = startAddress?.longAddress ?: ""
        val endLongAddress = endAddress?.longAddress ?: ""
        val shortAddress = startAddress?.shortAddress ?: ""
        val poiId = startAddress?.poiId ?: ""
        // With no startAddress these become the text "null", not an empty string.
        val lat = startAddress?.lat.toString()
        val lon = startAddress?.lon.toString()
        val repeat = hashMapOf(
            "source" to getPubSoure(),
            "departure_city" to "$startCityName",
            "destination_city" to "$endCityName",
            "departure_long_address" to startLongAddress,
            "destination_long_address" to endLongAddress,
            "plan_start_time" to planStartTime,
            "seat_num" to peopleCount.toString(),
            "pax_journey_guid" to paxJourneyId,
            "now_recommended_point_create" to nowRecommendPoint,
            "departure_information" to JsonUtils.toJson(UbtPoiSearchData(shortAddress, poiId, lat, lon)),
            "GPS_city" to LocationManager.getInstance().getCityName(),
            "location_info" to JsonUtils.toJson(info),
            "journey_type" to journeyType.toString(),
            "is_for_others" to if (isAgentCall) "1" else "0")
        // Only a null RdTime is left out; the default empty string is still sent.
        if (recommendTime != null) repeat["RdTime"] = recommendTime!!

        HitchUbt.trackClickHash(event, repeat)
    }
}
