package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.mapbundle.LocationManager
import java.util.Date
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class HitchPublishPassengerMainPresenterImpl : AbstractMustLoginPresenter(), HitchPublishPassengerMainPresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    private lateinit var view: HitchPublishPassengerMainPresenter.View

    var startAddress: HitchRouteAddress? = null

    var endAddress: HitchRouteAddress? = null

    private var peopleCount = 1

    var newSource: String? = null //来源

    private var isCarpoolState = true

    private var isTaxiSelected = false //是否是专车

    private var isDiscountPoolSelected = false //是否是特价拼车

    private var originCarpoolState = true //拼车

    var isLastCityInCity = false

    var isInCity = true

    var planStartDate: Date? = null

    private var isFirstSetCityStatus = false

    private var lastTimeStamp: String? = null

    private var hasChangeCity = false

    private var changeCityStatus = false

    private var mGrayCrossCityExclusive = false

    private var mChangeModelByUser = false

    var carpoolType = 0

    internal var planStartTime: String? = null // 发车时间

    private var passengerStartTimeStatus = 0 // 发车时间范围: 1 精确时间, 2 前后15分钟, 3 前后30分钟

    private var timeConfigData: MorningRushTimeConfig? = null
    internal var passengerStartTime: String? = null // 预计发车时间开始
    internal var passengerEndTime: String? = null//预计发车时间结束

    private fun ubtTest() {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PUBLISH_TEST
                , "isEconomic" to "0"
                , "source" to newSource
                , "start_plan_start_time" to (passengerStartTime ?: "") //
                , "end_plan_start_time" to (passengerEndTime ?: "")
                , "planStartTime" to (planStartTime)
                , "isInCity" to (if (isInCity) "0" else "1")
                , "currentDate" to HitchDateUtils.formatMillis(DateTime().millis)
        )
    }

    private fun ubtTestAfterPublish(errCode: Int, errMsg: String?){
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PUBLISH_TEST_AFTER_PUBLISH
                ,"isEconomic" to "0"
                , "errCode" to errCode.toString()
                , "errMsg" to (errMsg ?: "")
        )
    }

    private fun ubtTestTimeSelected(){
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PUBLISH_TEST_TIME_SELECTED
                , "isEconomic" to "0"
                , "selected_planStartTime" to planStartTime
                , "selected_start_time" to (passengerStartTime ?: "")
                , "selected_end_time" to (passengerEndTime ?: "")
                , "currentDate" to HitchDateUtils.formatMillis(DateTime().millis)
        )
    }

    fun agreePoolClickEvent() {
        isTaxiSelected = false
        isDiscountPoolSelected = false
        // Carpool is refused at four passengers, but the taxi and discount flags above are cleared
        // either way.
        if (peopleCount < 4) {
            isCarpoolState = true
            carpoolType = 0
            mChangeModelByUser = true
            view.showTimeSelector(true, 0, false)
        } else {
            context.showToast(getString(com.jingyao.freight.R.string.hitch_has_four_passenger))
        }
        // The click is logged whether or not carpool was accepted.
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_POOL)
    }

    override fun autoStartAddress() {
        // The location lookup runs only while no start address is set, and nothing is filled in if
        // the location is unknown.
        if (startAddress == null) {
            coroutine.launch {
                val location = LocationManager.getInstance().getCurrentLatLng()
                if (location != null) {
                    val hlGeoCodeModel = HitchLbsManager.reGeoCode(context, location.latitude, location.longitude, 200F, "HitchPublishPassengerMainPresenterImpl")
                    refresh(hlGeoCodeModel, location.latitude, location.longitude)
                }
            }
        }
    }

    /**
     * Status 2 widens planStartDate by 900000 ms (15 minutes) each way and status 3 by 1800000 ms
     * (30 minutes), so 08:00 with status 2 gives 07:45 to 08:15. Status 1 sets only the end to
     * planStartTime, and any other status changes nothing.
     */
    override fun calculateStartEndTime() {
        when (passengerStartTimeStatus) {
            1 -> {
                passengerEndTime = planStartTime
            }
            2 -> {
                // With no planStartDate both bounds keep their previous values.
                if (planStartDate == null) return
                var boundDate = DateTime(planStartDate!!.time)
                passengerStartTime = formatSimpleTime(boundDate.minus(900000L).millis)
                boundDate = DateTime(planStartDate!!.time)
                passengerEndTime = formatSimpleTime(boundDate.plus(900000L).millis)
            }
            3 -> {
                if (planStartDate == null) return
                var boundDate = DateTime(planStartDate!!.time)
                passengerStartTime = formatSimpleTime(boundDate.minus(1800000L).millis)
                boundDate = DateTime(planStartDate!!.time)
                passengerEndTime = formatSimpleTime(boundDate.plus(1800000L).millis)
            }
        }
    }

    fun checkAutoShowTimeDialog(ignoreTime: Boolean) {
        if (startAddress == null || endAddress == null) return

        // With ignoreTime the dialog always opens; otherwise it opens only while no time is
        // selected.
        if (ignoreTime) {
            chooseOrderTime()
        } else {
            if (view.getSelectedTime().isEmpty()) {
                chooseOrderTime()
            }
        }
    }

    override fun checkInCity() {
        // A missing start or end address counts as in-city, so the cross-city rules apply only
        // once both addresses are set.
        val inCity = startAddress == null || endAddress == null || startAddress?.cityCode == endAddress?.cityCode
        isInCity = inCity
        // The first call only records the status, so the view refreshes only on later changes
        // between in-city and cross-city.
        if (!isFirstSetCityStatus) {
            isFirstSetCityStatus = true
        } else {
            //已经选好了地址，但本次同城/跨城状态和上次不一样
            if (isInCity != isLastCityInCity) {
                view.refreshView()
                lastTimeStamp = null
                if (isInCity) {
                    // On returning to in-city, the saved carpool choice is restored, falling back
                    // to originCarpoolState when nothing is saved.
                    isCarpoolState = HitchSPConfig.instance.getDefaultSpHandle().getBoolean(HitchSPConfig.instance.publishChooseCarPoolKey(), originCarpoolState)
                    // 满4人不能拼车
                    if (peopleCount == 4)
                        isCarpoolState = false
                }
                hasChangeCity = true
                changeCityStatus = true
                handleHighSpeedRemark()
            }
        }
        isLastCityInCity = isInCity
        showCheckInCityResult()
    }

    override fun checkLimit() {
        var isCrossCityAndLimitToCP = false

        // A cross-city trip with 1 to 3 passengers is forced to carpool.
        if (startAddress != null && endAddress != null && peopleCount > 0 && !isInCity && peopleCount < 4) {
            isCarpoolState = true
            isCrossCityAndLimitToCP = true
        }

        // This runs after the cross-city rule and can overwrite it with originCarpoolState unless
        // the user has picked a mode.
        if (mGrayCrossCityExclusive && !mChangeModelByUser && peopleCount < 4) {
            isCarpoolState = originCarpoolState // 拼车
        }
        // Pricing runs only after the carpool state is settled for this call.
        valuatePrice()
        view.setPhoneVerified(isCrossCityAndLimitToCP)
    }

    override fun chooseOrderTime(needAutoShow: Boolean, isFirstShown: Boolean, popType: Int) {
        if (startAddress == null || endAddress == null) {
            context.showToast(getString(com.jingyao.freight.R.string.hitch_publish_addr_empty))
            return
        }

        // The time config is fetched only while it is still null, and the same choice logic then
        // runs in the callback.
        if (timeConfigData == null) {
            getTimeConfig {
                coroutine.launch {
                    if (isLogin() && view.getType() == 2) {
                        choosePublishTime(needAutoShow, popType)

                        // If no range was set, both bounds take planStartTime, so an exact time
                        // becomes a zero-width range.
                        if (planStartTime!!.isNotEmpty() && (passengerStartTime == null || passengerStartTime?.isEmpty() == true) && (passengerEndTime == null || passengerEndTime?.isEmpty() == true)) {
                            passengerStartTime = planStartTime
                            passengerEndTime = planStartTime
                        }
                    } else {
                        showSingleTimeDialog(needAutoShow, isFirstShown)
                    }
                }
            }
        } else {
            coroutine.launch {
                if (isLogin() && view.getType() == 2) {
                    choosePublishTime(needAutoShow, popType)

                    if (planStartTime!!.isNotEmpty() && (passengerStartTime == null || passengerStartTime?.isEmpty() == true) && (passengerEndTime == null || passengerEndTime?.isEmpty() == true)) {
                        passengerStartTime = planStartTime
                        passengerEndTime = planStartTime
                    }
                } else {
                    showSingleTimeDialog(needAutoShow, isFirstShown)
                }
            }
        }
    }

    override fun choosePeopleCount(isFirstShown: Boolean, popType: Int) {
        paxPublishPageUbt(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON)
        choosePeopleCountWithoutPool(isFirstShown, popType)
    }
}
