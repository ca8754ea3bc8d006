package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.view.HitchPassengerPublishDateTimeDialog
import com.cytavel.hitch.business.publish.view.ThanksFeeDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.currentCityCode
import kotlinx.coroutines.launch
import org.joda.time.DateTime

open class HitchPublishPassengerMainPresenterImpl(
    context: Context,
    view: HitchPublishPassengerMainPresenter.View
) : AbstractMustLoginPresenter(context, view), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchPublishPassengerMainPresenter {

    var view: HitchPublishPassengerMainPresenter.View = view
        private set

    private var mCommentTags = arrayListOf<String>()

    //乘客需求
    var passengerStartTime: String? = null
    var passengerEndTime: String? = null

    private var pubSoure: String? = ""
    private var orderId: String? = ""

    private var mGrayCrossCityExclusive = false    //是否灰度跨城互斥
    private var changeCityStatus: Boolean = false

    private val thanksFeeDialog: ThanksFeeDialog by lazy { ThanksFeeDialog(context) }

    var passengerPublishDateTimeDialog: HitchPassengerPublishDateTimeDialog? = null
        private set

    //约按约的开始时间
    var planStartTime: String = ""

    //选择的是否是顺风车【true：顺风车；false：约车】
    private var isCarpoolState = false
    private var taxiStartCityIsOpen = false

    // 多拼单
    private var depot = false
    private var distance = 0
    private var duration = 0
    private var carpoolType = 0

    private var isInCity = true

    internal var highSpeedChecked = false
    private var highWayModuleGreyScheme = false
    //选择约车时，标识下是否选择了带表状态
    private var isTaxiSelected = false

    /**
     * 2 when carpool is selected, 1 otherwise.
     */
    private val poolStatus get() = if (isCarpoolState) 2 else 1

    private var thanksFee = 0

    /**
     * thanksFee is held in yuan while the price request takes fen, so 5 yuan is sent as 500.
     */
    private fun getThanksFee(): Int = thanksFee * 100 // 元 转为 分

    var startAddress: HitchRouteAddress? = null             //出发城市
        private set
    var endAddress: HitchRouteAddress? = null               //目的城市
        private set

    private var ubtErrorType: String? = null


    private fun handleAfterValuatePrice() {
        // After a city change the taxi selection is dropped unless in carpool mode, and
        // carpoolType resets to 0 if the order time no longer holds; the flag is cleared so this
        // runs once per change.
        if (changeCityStatus) {
            changeCityStatus = false
            if (!view.isCarPoolMode()) {
                isTaxiSelected = false
            }
            if (!view.isOrderTimeValid()) {
                carpoolType = 0
            }
        }
        // Publish source "101" always opens the time dialog on entry, whatever the mode or chosen
        // times.
        val paxTimeSwitch = pubSoure == "101"
        if (paxTimeSwitch) {
            showTimeDialogWhenIn(true)
        } else {
            val isCarPoolMode = view.isCarPoolMode()
            val isTimeValid = view.isPassengerValid()
            if (isCarPoolMode || isTimeValid) {
                showTimeDialogWhenIn(false)
                return
            }
            if (!TextUtils.isEmpty(passengerStartTime) && !TextUtils.isEmpty(passengerEndTime)) {
                showTimeDialogWhenIn(false)
                return
            }
            // Reached only outside carpool mode with no valid passenger time and no time range:
            // the dialog opens on entry unless the "hitch.pax.timeandnum.behind" test is on.
            showTimeDialogWhenIn(
                    !HitchABTestManager.isTestOn("hitch.pax.timeandnum.behind")
            )
        }
    }

    private fun handleHighSpeedRemark() {
        if (highSpeedChecked != true) return
        // 去掉高速费相关的备注标签
        val chooses = context.resources.getStringArray(com.amap.api.navi.R.layout.amap_navi_lbs_naviguide_item_child).toList() + context.resources.getStringArray(com.amap.api.navi.R.layout.amap_navi_lbs_navi_fragment_textture).toList()

        //备注数量刷新
        mCommentTags.removeAll(chooses)

        // The count shown is what remains after the removal.
        val count = mCommentTags.size
        view.showRemarksContent(count > 0, count)
    }

    private fun handleHighSpeedRemarkWithHighWayGreyScheme() {
        if (highWayModuleGreyScheme) {
            handleHighSpeedRemark()
        }
    }

    internal fun handleTripRequire(commentTags: List<String>) {
        //备注数量刷新
        view.showRemarksContent(true, commentTags.size)
    }

    private fun loadGrayKey() {
        // Gray status is fetched only when logged in, keyed on the start city or else the current
        // city; the limit check runs either way.
        coroutine.launch {
            if (isLogin()) {
                getGrayStatus(
                        "cross.city.support.nopool",
                        startAddress?.cityCode ?: currentCityCode()
                )
            }
            checkLimit()
        }
    }

    private fun newValuatePrice() {
        view.dismissDialog()    //估价的时候去掉小弹框
        view.resetForm()        //估价之前，重置页面

        coroutine.launch {
            // With no planned start time, the current time is sent instead.
            val startTime =
                    if (planStartTime.isEmpty()) formatSimpleTime(DateTime().toDate()) else planStartTime
            val params = HitchPaxJourneyPriceRequest().apply {
                startLon = startAddress?.lon.orEmpty()
                startLat = startAddress?.lat.orEmpty()
                startCityCode = startAddress?.cityCode.orEmpty()
                startAdCode = startAddress?.adCode.orEmpty()
                endLon = endAddress?.lon.orEmpty()
                endLat = endAddress?.lat.orEmpty()
                endCityCode = endAddress?.cityCode.orEmpty()
                endAdCode = endAddress?.adCode.orEmpty()
                // A count of zero or less is sent as one passenger.
                paxNum = if (peopleCount > 0) peopleCount else 1
                thanksFee = getThanksFee()
                planStartTime = startTime
                startPlanStartTime = passengerStartTime.orEmpty()
                endPlanStartTime = passengerEndTime.orEmpty()
            }
            // A new publish carries the ad source; with an order id the request references the old
            // passenger order instead.
            if (TextUtils.isEmpty(orderId)) {
                params.adSource = adSource()
            } else {
                params.oldPaxOrderGuid = orderId
            }
            val response = HitchPassengerRepo.getPaxJourneyPrice(params, this@HitchPublishPassengerMainPresenterImpl)
            // Shown whether or not pricing succeeded.
            view.showThanksFeeDialog2()
            if (response.isSuccess && response.data != null) {
                view.showPaxPriceDetail(response.data, isCarpoolState, carpoolType, peopleCount, isInCity, mGrayCrossCityExclusive, isTaxiSelected)
                taxiStartCityIsOpen = response.data?.taxiStartCityIsOpen ?: false
                depot = response.data?.depot ?: false
                distance = response.data?.distance ?: 0
                duration = response.data?.duration ?: 0
                // Route facts from the reply, with nulls as false or 0, reach the date-time
                // dialog, if one exists, before it checks for conflicting journeys.
                passengerPublishDateTimeDialog?.taxiStartCityIsOpen = taxiStartCityIsOpen
                passengerPublishDateTimeDialog?.depot = depot
                passengerPublishDateTimeDialog?.distance = distance
                passengerPublishDateTimeDialog?.duration = duration
                passengerPublishDateTimeDialog?.checkConflictPaxJourney()
                handleAfterValuatePrice()
            } else {
                when (response.code) {
                    // For these codes the code is kept for tracking and the server message shown
                    // as an address hint; other failures only refresh the price view.
                    509, 510, 511, 289 -> {
                        ubtErrorType = response.code.toString()
                        view.showAddressHint(response.msg)
                    }
                    else -> view.refreshPriceView()
                }
                view.showRecommendCoupon(null)
            }
            // Tracked for every pricing attempt, success or failure.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_VALUATEJOURNEYPRICEAGG,
                    "code" to response.code.toString(),
                    "erroressage" to response.msg.orEmpty())
        }
    }
}
