/*
 * Drives the passenger trip-publishing page. It holds the chosen start and end addresses, the
 * departure time or time window, the seat count, the thanks fee, the remarks and the ride mode,
 * and turns each user choice into a new price quote and finally a publish or republish request.
 * Dialogs for time, seats, thanks fee and remarks write back into presenter fields through
 * callbacks, and most of those callbacks end in checkLimit, which adjusts the carpool state and
 * calls valuatePrice. Grey flags, A/B flags, the time configuration and the phone-verification
 * result are fetched in coroutines and read later from fields. Click, exposure and page events are
 * tracked at each step, and a main-thread handler repeats stay-time reports while the page is in
 * front.
 */
package com.cytavel.hitch.business.publish.presenter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.mergeinterface.VehicleConfigCenter
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishPassengerRequest
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.PaxLocationInfo
import com.cytavel.hitch.business.model.model.entity.UbtPoiSearchData
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.business.publish.HitchPublishPassengerMainActivity
import com.cytavel.hitch.business.publish.view.HitchPassengerPublishDateTimeDialog
import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog
import com.cytavel.hitch.business.publish.view.RemarkDialogUbt
import com.cytavel.hitch.business.publish.view.ThanksFeeDialog
import com.cytavel.hitch.business.publish.view.VerifyConfirmDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchSourceUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchExposeEvent
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.currentCityCode
import com.cytavel.hitch.utils.getAddrType
import com.cytavel.hitch.utils.signParam
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.IUserModuleService
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toIntOrDefault
import com.jingyao.freight.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

// UBT (tracking) reporting for passenger publish clicks and exposures is done here as well.
open class HitchPublishPassengerMainPresenterImpl(
    context: Context,
    view: HitchPublishPassengerMainPresenter.View
) : AbstractMustLoginPresenter(context, view), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchPublishPassengerMainPresenter {


    /**
     * Holds the server result codes matched in passengerPublishFail and newValuatePrice, the
     * intent extra keys, the publish source values, the carpool type values and the fallback
     * limits for the publish request.
     */
    companion object {

        /**
         * These codes are compared with the response code of a publish or republish. Each code
         * listed in passengerPublishFail picks its own recovery, such as reopening the time step,
         * showing a dialog or opening a page.
         */
        const val CODE_PASSENGER_EXIST_UNPAID_ORDER = 247
        const val CODE_PASSENGER_EXIST_UNPAID_BLAMED_ORDER = 217
        const val CODE_ERROR_PASSENGER_PUBLISH_DATE = 312
        const val CODE_ERROR_PASSENGER_PUBLISH_105 = 105
        const val CODE_ERROR_PASSENGER_PUBLISH_DATE_TOO_CLOSE = 90000
        // 取消超限
        const val CODE_PASSENGER_CANCEL_OVERRUN = 222
        // 认证不通过
        const val CODE_PASSENGER_CERTIFY = 221
        const val CODE_PASSENGER_VIRTUAL_PHONE_FAIL = 275
        //无发单司机
        const val NO_SERVICE_ERROR_CODE_1 = 509
        /**
         * newValuatePrice treats all four NO_SERVICE codes the same way. It keeps the code in
         * ubtErrorType for the page-out event and shows the server message as an address hint.
         */
        const val NO_SERVICE_ERROR_CODE_2 = 510
        //行程起点无服务
        const val NO_SERVICE_ERROR_CODE_3 = 511
        //拼车无发单
        const val NO_SERVICE_ERROR_CODE_4 = 289
        const val AGREE_YES = 1
        const val EXCLUSIVE_NUM_COUNT = 4
        // 协议调起来源
        const val PUBLISH_PASSENGER_SOURCE_COMMON_ADDRESS = "3"
        const val PUBLISH_PASSENGER_SOURCE_TAXI_FLOW = "5"
        const val PUBLISH_PASSENGER_SOURCE_LINK = "4"
        const val MAX_REPORT_SECONDS = 95000
        /**
         * This is the message value that MyHandle reacts to. getTimeConfig posts it one second
         * ahead as a timeout and removes it when the response arrives first.
         */
        const val HANDLE_TIME_OUT_EVENT = 521
        //拼车方案
        const val POOL_PRICE_TYPE_1 = 1
        /**
         * getPoolPriceConfig puts one of these three values into poolPriceTextType, depending on
         * which grey key is found open first.
         */
        const val POOL_PRICE_TYPE_2 = 2
        const val POOL_PRICE_TYPE_3 = 3
        const val GREY_KEY_CROSS_CITY_SUPPORT_NOPOOL = "cross.city.support.nopool"
        /**
         * 用户标志
         */
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
        /**
         * 代打用户号码
         */
        const val KEY_AGENT_MOBILE = "key_agent_mobile"
        const val KEY_ORDER_ID = "key_order_id"
        /**
         * 行程起点
         */
        const val KEY_START_ADDRESS = "key_start_address"
        /**
         * 重发行程
         */
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        /**
         * 行程终点
         */
        const val KEY_END_ADDRESS = "key_end_address"
        /**
         * 路线规划
         */
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        /**
         * 发布页来源  4是链接触达
         */
        const val KEY_PUB_SOURCE = "key_pub_source"
        /**
         * 具体渠道号
         */
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"
        /**
         * 1直接发布，2重新发布
         */
        const val PUBLISH_SOURCE_DIRECT = "1"
        const val PUBLISH_SOURCE_REPUBLISH = "2"
        const val FORMAT_ORDER_TIME_NEW = "yyyy-MM-dd HH:mm:ss"
        /**
         * 舒适拼车城市灰度
         */
        const val GREY_KEY_COMFORT_POOL_CITY = "comfort.pool.city.grey"
        /**
         * carpoolType holds one of these two values. It is saved to shared preferences after a
         * successful publish and is sent as comfortType in both publish requests.
         */
        const val CARPOOL_TYPE_NORMAL = 0 // 普通拼车
        const val CARPOOL_TYPE_COMFORTABLE = 1 // 舒适拼车
        /**
         * mGrayCarpoolComfort has three states. It is unknown until the comfort-pool grey lookup
         * answers, and then becomes NOT or YES. Only YES allows the comfortable type in
         * checkCarpoolType and showCarpoolComfort.
         */
        const val GRAY_CARPOOL_COMFORT_UNKNOWN = -1 // 未知
        const val GRAY_CARPOOL_COMFORT_NOT = 0 // 非灰度
        const val GRAY_CARPOOL_COMFORT_YES = 1 // 灰度
    

        /**
         * These are fallbacks for the earliest-start and day-window fields of the new-publish
         * request. They are used only when the main config has no matching paxConfig value.
         */
        private const val DEFAULT_INNER_CITY_EARLIEST_START_TIME = 15 //市内默认最早出发时间
        private const val DEFAULT_CROSS_CITY_EARLIEST_START_TIME = 45 //跨城默认最早出发时间
        private const val DEFAULT_INNER_CITY_START_TIME_DAYS = 3 //市内默认出发时间间隔天数
        private const val DEFAULT_CROSS_CITY_START_TIME_DAYS = 7 //跨城默认出发时间间隔天数

    

        /**
         * thanksFeeFrom takes the YES value once a positive thanks fee is confirmed and the NO
         * value when the fee is set back to zero. It is sent to the server as thanksFeeType.
         */
        private const val PUBLISH_THANKSFEE_FROM_NO = ""
        private const val PUBLISH_THANKSFEE_FROM_YES = "1"
    
    }
    /**
     * This is the exact departure picked in the single-time dialog. calculateStartEndTime derives
     * the window bounds from it and returns early, changing nothing, while it is null.
     */
    private var planStartDate: Date? = null // 保存出发时间数据
    private var recommendTime: String? = null // 保存推荐时间
    /**
     * This is the publish source read from the intent, "1" when absent. It selects adSource, the
     * request actionType, the republish path and whether the time dialog opens by itself, and it
     * is attached to most tracking events.
     */
    internal var pubSoure: String = PUBLISH_SOURCE_DIRECT
    /**
     * This is the channel within the source. adSource uses it together with pubSoure, and
     * submitPassenger uses it to choose between the republish request and a new publish.
     */
    internal var newSource: String = PUBLISH_SOURCE_DIRECT
    @set:JvmName("startAddressField")
    var startAddress: HitchRouteAddress? = null
    @set:JvmName("endAddressField")
    var endAddress: HitchRouteAddress? = null
    /**
     * This is non-empty only when the page was opened for an existing order. It turns on the
     * republish path and is sent as the old order guid, in the quote request as well.
     */
    private var orderId: String = ""
    private var journeyId: String = ""
    private var hitchRoute: HitchRoute? = null
    private var enterPageTime: Long = 0L
    /**
     * Holds the departure time in yyyy-MM-dd HH:mm:ss form. It is empty until a time is chosen,
     * and while it is empty the quote falls back to the current moment.
     */
    internal var planStartTime = ""
    /**
     * The window bounds use the same format. They are set by the range dialog or by
     * calculateStartEndTime, and null or empty means no window has been chosen.
     */
    internal var passengerStartTime: String? = null
    internal var passengerEndTime: String? = null
    /**
     * This flag lets checkInCity skip its flip handling on the first call, when there is no
     * earlier in-city state to compare with.
     */
    private var isFirstSetCityStatus = false
    /**
     * Set in onStop when another activity covers this page. onResume restarts the stay-time
     * measurement only when this flag is set.
     */
    private var onStopByGotoOtherPage = false
    // 舒适拼车
    var carpoolType = CARPOOL_TYPE_NORMAL
    private var isDiscountPoolSelected = false // 是否切换到优惠拼车
    private var originCarpoolState = true // 记录用户最初是选的是否接受拼车
    private var isCarpoolState = true // 记录当前是否接受拼车
    private var isInCity = true // 记录是否是市内单
    private var isRecreateOrder = false
    internal var highSpeedChecked = false // 是否勾选下高速
    private var highWayModuleGreyScheme = false // 定价方案灰度
    private var isTaxiSelected = false
    private var taxiStartCityIsOpen = false // 是否为代客开通城市
    private var depot = false // 是否是网约车车场
    private var distance = 0 // 路线的距离
    private var duration = 0 // 路线的时间
    /**
     * The fee is kept in yuan. getThanksFee multiplies it by 100 for requests, and
     * configViewsExistHitchRoute divides the route's stored value by 100 when it loads the route.
     */
    private var thanksFee = 0 // 谢意费
    private var mGrayCrossCityExclusive = false // 跨城甩手掌灰度
    /**
     * Sent as thanksFeeType. chooseThanksFee sets it from the confirmed amount, and
     * showTimeDialogWhenIn sets it to "1" for a republished order.
     */
    private var thanksFeeFrom = ""
    internal var mCommentTags =
        arrayListOf<String>() // 记录用户选过哪些评论标签，判断是不是自定义，改变以向为准
    private var configJob: Job? = null // 配置获取状态
    private var isAgentCall = false // 是否是代客
    private var mChangeModelByUser = false // 是否是用户在代客模式与一键包车模式切换
    private var agentRequestJob: Job? = null // 获取代客的Job
    private var timeConfigData: MorningRushTimeConfig? = null // 新的时间配置参数
    private var disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? =
        null // 禁发时间配置参数
    // 推荐出发时间
    private var timeAroundText = ""
    /**
     * checkInCity sets this flag when the in-city state flips. handleAfterValuatePrice consumes it
     * once, after the next successful quote.
     */
    private var changeCityStatus = false
    /**
     * This flag is also set on an in-city flip. It forces getPassengerRemarks to fetch fresh
     * remarks instead of using the cache, and it is cleared after that fetch.
     */
    private var hasChangeCity = false
    private var isLastCityInCity = false
    private var passengerPrice = 0
    /**
     * Holds the chosen seat count, where 0 means none chosen yet; publishOrder then opens the
     * count dialog. At 4 seats several methods switch carpool off, and above 2 the comfortable
     * type is dropped.
     */
    private var peopleCount = 0
    @set:JvmName("currentInitTimeField")
    var currentInitTime = ""
    private val loginOrOutReceiver by lazy {
        LoginOrOutReceiver()
    }
    /**
     * Keeps the text of the last single-time choice, which is passed back to HitchWeekTimeDialog
     * so it can restore that choice. It is cleared when the in-city state flips.
     */
    private var lastTimeStamp: String? = null
    var passengerPublishDateTimeDialog: HitchPassengerPublishDateTimeDialog? = null
    /**
     * Sent as the type field of the range dialog's confirm event through createSlotDialogUbtParam.
     */
    private var slotDialogType = 0
    private var poolPriceTextType: Int = POOL_PRICE_TYPE_1 // 普通拼车弹层展示的方案 1:阶梯优惠，2:折扣优惠
    private var comfortGrayCity: List<CommonCityConfigEntity>? = null
    /**
     * The dialog is created once and reused on every opening. chooseThanksFee sets its listeners
     * on each opening, and showCheckInCityResult keeps its in-city mode current.
     */
    private val thanksFeeDialog by lazy {
        ThanksFeeDialog(context)
    }
    /**
     * Holds the remarks from the last successful fetch. getPassengerRemarks reuses them until the
     * in-city state changes.
     */
    private var remarksCache: HitchRemarkInfo? = null // 存储备注缓存
    /**
     * Stores the last no-service code from a quote, which paxPublishPageOutUbt reports as
     * error_type with the trip page-out event.
     */
    private var ubtErrorType = "" // 埋点-错误类型
    private var agentMobileNum: String = ""
    /**
     * Holds the latest error text from the call-for-others input, which is passed back to the seat
     * dialog when it is opened again.
     */
    internal var agentCallErrorMsg = ""
    /**
     * Posts the time-config timeout message on the main looper. Its pending messages are removed
     * in onDestroy.
     */
    private val myHandler by lazy {
        MyHandle(Looper.getMainLooper())
    }
    /**
     * Sets the number of seconds between stay-time reports. It starts at 5 and is replaced from
     * the main config in onCreate.
     */
    private var reportInterval = 5
    /**
     * 跨城舒适拼车灰度
     */
    private var mGrayCarpoolComfort: Int = GRAY_CARPOOL_COMFORT_UNKNOWN
    /**
     * Registers the login and logout receiver with the local broadcast manager when the presenter
     * is built. It is unregistered in onDestroy and in viewDestroy.
     */
    init {
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        val lam = LocalBroadcastManager.getInstance(context)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.cytavel.login.action")
        intentFilter.addAction("com.cytavel.logout.action")
        lam.registerReceiver(loginOrOutReceiver, intentFilter)
    }
    /**
     * This main-thread handler carries the delayed stay-time and enter-page reports. onStop, when
     * another page covers this one, and onDestroy clear all of its callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val mPhoneVerification by lazy {
        PhoneVerification(context)
    }
    /**
     * Holds the start-time mode chosen in HitchWeekTimeDialog. Mode 1 shows "前随时可走" after the time
     * and only sets the window end; mode 2 is 15 minutes either side; mode 3 is 30 minutes either
     * side. Any other value leaves the window untouched.
     */
    private var passengerStartTimeStatus = 0
    /**
     * This deferred phone-verification check is started in loadData.
     * submitPassengerWithPhoneVerification awaits it and may replace it with a fresh check.
     */
    private var phoneVerificationTask: kotlinx.coroutines.Deferred<Boolean>? = null
    /**
     * 根据发布来源返回广告来源类型，非广告来源返回 null
     */
    private fun adSource(): Int? {
        // Maps the source to the ad source sent with a new publish or a quote. Source "1" gives 0,
        // "5" gives 2, and "20" or "21" gives 1. Source "10" gives 0 only when the channel is also
        // "10". Every other pair gives null, so the request's adSource stays null.
        return when (pubSoure) {
            HitchPublishPassengerMainPresenterImpl.PUBLISH_SOURCE_DIRECT -> {
                0
            }
            "5" -> {
                2
            }
            "20", "21" -> {
                1
            }
            "10" -> {
                when (newSource) {
                    "10" -> 0
                    else -> null
                }
            }
            else -> null
        }
    }
    private fun checkShowCarpoolComfort() {
        // Enables the view's auto-start control only when showCarpoolComfort holds. That call also
        // recomputes isInCity as a side effect.
        view.setAutoStartEnabled(showCarpoolComfort())
    }
    /**
     * 0普惠拼车（默认），1舒适拼车
     */
    private fun checkCarpoolType() {
        // Starts from the comfort type saved after the last successful publish. It falls back to
        // the normal type for in-city trips, when the comfort grey is not YES (including still
        // unknown), or for more than two seats. Example: cross-city, grey YES and 3 seats give the
        // normal type.
        carpoolType = HitchSPConfig.defaultSpHandle.getInt(HitchSPConfig.publishChooseCarPoolComfortKey(), CARPOOL_TYPE_NORMAL)
        if (isInCity || mGrayCarpoolComfort != GRAY_CARPOOL_COMFORT_YES || peopleCount > 2) {
            carpoolType = CARPOOL_TYPE_NORMAL
        }
    }
    // 市内单可用，跨城单看灰度
    private fun checkExclusiveUsable(): Boolean {
        // In-city trips always allow the exclusive mode. Cross-city trips allow it only when the
        // cross-city grey lookup found the start city.
        return if (!isInCity) mGrayCrossCityExclusive else isInCity
    }
    /**
     * 弹起时间选择控件
     */
    internal fun choosePublishTime(needAutoShow: Boolean = false, popType: Int = 1) {

        // Only one range dialog is kept at a time. An open one is dismissed, the field then points
        // to the new one, and the new dialog's dismiss listener clears the field again.
        passengerPublishDateTimeDialog?.dismiss()
        val dialog = HitchPassengerPublishDateTimeDialog.newInstance()
        dialog.isInCity = isInCity

        // The earlier window bounds are parsed with the same pattern they were written in, so the
        // dialog reopens on the last choice; a malformed string would make parse throw.
        passengerStartTime?.let {
            dialog.lastChosenStartTime =
                DateTime.parse(
                    it, DateTimeFormat.forPattern(FORMAT_ORDER_TIME_NEW)
                )
        }

        passengerEndTime?.let {
            dialog.lastChosenEndTime =
                DateTime.parse(
                    it, DateTimeFormat.forPattern(FORMAT_ORDER_TIME_NEW)
                )
        }

        // The morning-rush and no-publish time configs are handed over only when getTimeConfig has
        // stored them. Otherwise the dialog keeps its own values.
        timeConfigData?.let { // 设置时间配置
            dialog.newTimeConfig = it
        }
        // 设置禁发时间配置
        disablePublishJourneyTimeConfig?.let {
            dialog.disablePublishJourneyTimeConfig = it
        }

        // These route facts come from the last successful quote. While this dialog stays open,
        // newValuatePrice also pushes fresh values into it.
        dialog.startAddress = startAddress
        dialog.endAddress = endAddress
        dialog.taxiStartCityIsOpen = taxiStartCityIsOpen
        dialog.depot = depot
        dialog.distance = distance
        dialog.duration = duration

        dialog.popType = popType

        // On confirm, the start time becomes both planStartTime and the window start, and the end
        // time becomes the window end. The recommended time is kept only when the dialog supplies
        // one.
        dialog.callback = { startTime, endTime, recommendTime ->
            planStartTime = startTime.toString(FORMAT_ORDER_TIME_NEW)
            passengerStartTime = startTime.toString(FORMAT_ORDER_TIME_NEW)
            passengerEndTime = endTime.toString(FORMAT_ORDER_TIME_NEW)
            currentInitTime = dialog.currentInitTime
            this.recommendTime = recommendTime?.toString(FORMAT_ORDER_TIME_NEW)

            val startDay = HitchDateUtils.formatTime(startTime.millis.toString())
            var endDay = HitchDateUtils.formatTime(endTime.millis.toString())
            val isStartDayEqualToEndDay = startDay == endDay
            if (HitchDateUtils.isSameDay(startTime.millis, endTime.millis)) {
                // When start and end fall on the same day, only the last five characters of the
                // formatted end are kept. The equality check runs on the untrimmed strings, so an
                // identical start and end show one time; otherwise the text reads "start - end".
                endDay = endDay.substring(endDay.length - 5, endDay.length)
            }
            val editTime = if (!isStartDayEqualToEndDay) "$startDay - $endDay" else startDay
            view.showTextContent(editTime)
            autoShowPeopleCount(needAutoShow)
            checkLimit()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_END_DIALOG_CONFIRM_STEP, createSlotDialogUbtParam())
            ubtTestTimeSelected()
        }

        dialog.setOnDismissListener {
            passengerPublishDateTimeDialog = null
        }
        // This requires the context to be an AppCompatActivity, because the dialog is shown
        // through its support fragment manager.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        passengerPublishDateTimeDialog = dialog

        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG)
    }
    private fun autoShowPeopleCount(needAutoShow: Boolean) {
        // The seat dialog opens by itself only when the caller asks for it and no seat count has
        // been chosen. View types 1 and 2 share this rule, and any other type never opens it.
        val showPeople = when (view.getType()) {
            1 ->needAutoShow && peopleCount == 0
            2 ->{
                needAutoShow && peopleCount == 0
            }
            else ->false
        }

        if (showPeople) {
            choosePeopleCount()
        }
    }


    /**
     * Runs one replaceable action when a HANDLE_TIME_OUT_EVENT message arrives. getTimeConfig sets
     * the action before posting the message; other message values are passed to the base handler
     * only.
     */
    class MyHandle(looper: Looper) : Handler(looper) {

        var action: (() -> Unit)? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 521 triggers the pending action
            if (msg.what == HANDLE_TIME_OUT_EVENT) {
                // Any exception thrown by the action is caught and dropped, so the message loop
                // carries on.
                try {
                    action?.invoke()
                } catch (e: Exception) {
                }
            }
        }
    }
    /**
     * Applies a route that was passed in for republishing. It restores the route's remark tags and
     * their count, its carpool choice (off when 4 seats were loaded) and its thanks fee. Example:
     * a stored fee of 500 becomes 5, and 550 also becomes 5 through integer division.
     */
    private fun configViewsExistHitchRoute(hitchRoute: HitchRoute) {
        hitchRoute.commentTags?.let {
            if (it.isNotEmpty()) {
                mCommentTags.addAll(it)
                handleTripRequire(it)
            }
        }
        isCarpoolState = hitchRoute.isCarpool
        // setIntent assigns peopleCount from the route before calling this method, so the 4-seat
        // check sees the route's count.
        if (peopleCount == 4) {
            isCarpoolState = false
        }
        thanksFee = hitchRoute.thanksFee / 100
        thanksFeeDialog.thanksFee = thanksFee
        view.updatePeopleCount(thanksFee)
    }
    /**
     * Builds the shared parameters for the range dialog's confirm event. Missing addresses give
     * empty strings, and mode is always "2".
     */
    private fun createSlotDialogUbtParam(): HashMap<String, String> {
        return hashMapOf("source" to pubSoure,
            "departure_city" to (startAddress?.cityName ?: ""),
            "destination_city" to (endAddress?.cityName ?: ""),
            "departure_long_address" to (startAddress?.longAddress
                ?: ""),
            "destination_long_address" to (endAddress?.longAddress
                ?: ""),
            "type" to slotDialogType.toString(),
            "mode" to "2"
        )
    }
    /**
     * 感谢费弹框关闭时的埋点
     */
    private fun onThanksFeeDialogDismiss(dialog: DialogInterface) {
        // Sends the page-out event for the thanks-fee layer. It carries the current amount in yuan
        // and the GPS city name.
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_PAX_CREATE_JOURNEY_THANKSFEE_FLOAT,
            "source" to pubSoure,
            "departure_city" to (startAddress?.cityName ?: ""),
            "destination_city" to (endAddress?.cityName ?: ""),
            "departure_long_address" to (startAddress?.longAddress ?: ""),
            "destination_long_address" to (endAddress?.longAddress ?: ""),
            "hanksfee_amount" to thanksFee.toString(),
            "GPS_city" to LocationManager.getInstance().getCityName()
        )
    }
    /**
     * Picks the label from the day-of-month field, comparing it with today and tomorrow. Example:
     * a time at 08:30 on today's day renders as 今天, the weekday and 08:30. Any other day renders
     * as month, day, weekday and time.
     */
    private fun formatPrettyTime(dateTime: DateTime): String {
        return when {
            dateTime.dayOfMonth() == DateTime().dayOfMonth() -> {
                dateTime.toString("今天(E) HH:mm")
            }
            dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                dateTime.toString("明天(E) HH:mm")
            }
            else -> {
                dateTime.toString("M月d日(E) HH:mm")
            }
        }
    }
    /**
     * Applies the same day-of-month test as formatPrettyTime but returns only a day prefix with a
     * trailing space, so the caller can append HH:mm.
     */
    private fun formatDateTime(dateTime: DateTime): String {
        return when {
            dateTime.dayOfMonth() == DateTime().dayOfMonth() -> {
                "今天 "
            }
            dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                "明天 "
            }
            else -> {
                dateTime.toString("M月d日 ")
            }
        }
    }
    /**
     * Applies the same day test again, including the time but no weekday. It renders the start of
     * the 15- and 30-minute windows in the single-time dialog.
     */
    private fun formatDayTime(dateTime: DateTime): String {
        return when {
            dateTime.dayOfMonth() == DateTime().dayOfMonth() -> {
                dateTime.toString("今天 HH:mm")
            }
            dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                dateTime.toString("明天 HH:mm")
            }
            else -> {
                dateTime.toString("M月d日 HH:mm")
            }
        }
    }
    /**
     * Accepts a Date or a millisecond Long, as SimpleDateFormat.format does, and writes the
     * yyyy-MM-dd HH:mm:ss form that the requests use.
     */
    private fun formatSimpleTime(date: Any): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)
    }
    /**
     * Joins the remark tags with commas and no spaces. Example: the tags a and b give "a,b", and
     * an empty list gives an empty string.
     */
    private fun getCommentContent(): String {
        val sb = StringBuilder()
        for (i in mCommentTags.indices) {
            val s = mCommentTags[i]
            sb.append(s)
            if (i != mCommentTags.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }
    /**
     * Turns a time of day into its next occurrence. Example: at 18:00, "08:30:00" becomes tomorrow
     * at 08:30, while "20:00:00" stays today. Null gives the current moment. The input must be in
     * HH:mm:ss form, or parsing throws.
     */
    private fun formatStartTime(startTime: String?): DateTime {
        if (startTime == null) {
            return DateTime.now()
        }
        var startTimeDateTime = DateTime.parse(
            DateTime().toString("yyyy-MM-dd") + " " + startTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
        if (startTimeDateTime.isBeforeNow) {//如果是在当前时间之前则认为是明天
            startTimeDateTime = startTimeDateTime.plusDays(1)
        }
        return startTimeDateTime
    }
    /**
     * Checks whether cityCode is listed under greyKey in the city config, and treats a failed
     * request as not listed. The comfort-pool key also stores the whole list, sets the three-state
     * flag and reapplies the carpool type and the auto-start control. Any other key only sets the
     * cross-city exclusive flag.
     */
    private suspend fun getGrayStatus(greyKey: String, cityCode: String) {
        val result = HitchCommonRepo
            .loadCommonCityConfig(
                greyKey
            )
            .takeIf { it.isSuccess }
        if (greyKey == "comfort.pool.city.grey") {
            comfortGrayCity = result?.data
            mGrayCarpoolComfort = if (result?.data?.find { it.key == greyKey }
                    ?.cities?.find { it?.cityCode == cityCode } == null) {
                GRAY_CARPOOL_COMFORT_NOT
            } else {
                GRAY_CARPOOL_COMFORT_YES
            }
            checkCarpoolType()
            checkShowCarpoolComfort()
        } else {
            mGrayCrossCityExclusive =
                result?.data?.find { it.key == greyKey }?.cities?.find { it?.cityCode == cityCode } != null
        }
    }
    /**
     * The checks run in order, so when both keys are open the first one wins. When neither key is
     * open, type 3 is used.
     */
    private fun getPoolPriceConfig() {
        coroutine.launch {
            when {
                HitchGreyConfigManager.isGreyOpen(
                    context,
                    "pool.fixed.price.ab"
                ) -> {
                    poolPriceTextType = POOL_PRICE_TYPE_1
                }
                HitchGreyConfigManager.isGreyOpen(
                    context,
                    "pool.fixed.price.bc"
                ) -> {
                    poolPriceTextType = POOL_PRICE_TYPE_2
                }
                else -> {
                    poolPriceTextType = POOL_PRICE_TYPE_3
                }
            }
        }
    }


    var view: HitchPublishPassengerMainPresenter.View = view
        private set
    /**
     * This is the carpool flag as sent to the server: 2 for carpool and 1 for no carpool.
     */
    private val poolStatus get() = if (isCarpoolState) 2 else 1
    /**
     * Example: a fee of 5 yuan is sent as 500.
     */
    private fun getThanksFee(): Int = thanksFee * 100 // 元 转为 分
    /**
     * Runs after each successful quote. A pending city flip is consumed once here. Outside carpool
     * mode the taxi choice is cleared, and an order time the view rejects resets the carpool type
     * to normal.
     */
    private fun handleAfterValuatePrice() {
        if (changeCityStatus) {
            changeCityStatus = false
            if (!view.isCarPoolMode()) {
                isTaxiSelected = false
            }
            if (!view.isOrderTimeValid()) {
                carpoolType = CARPOOL_TYPE_NORMAL
            }
        }
        // Source "101" always lets the time dialog open by itself. For other sources it stays
        // closed when the view is in carpool mode, when the passenger data is valid, or when both
        // window bounds are set. Otherwise it opens unless the A/B test
        // hitch.pax.timeandnum.behind is on.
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
            showTimeDialogWhenIn(
                    !HitchABTestManager.isEnabled("hitch.pax.timeandnum.behind")
            )
        }
    }
    /**
     * Runs only when the high-speed option is checked. It removes every tag found in either the
     * cross-city or the in-city high-speed array, so a city flip cannot leave a tag from the other
     * array behind. It then refreshes the remark badge with the remaining count.
     */
    private fun handleHighSpeedRemark() {
        if (highSpeedChecked != true) return
        // 去掉高速费相关的备注标签
        val chooses = context.resources.getStringArray(R.array.hitch_trip_high_speed_fee_cross_city).toList() + context.resources.getStringArray(R.array.hitch_trip_high_speed_fee_in_city).toList()

        //备注数量刷新
        mCommentTags.removeAll(chooses)

        val count = mCommentTags.size
        view.showRemarksContent(count > 0, count)
    }
    private fun handleHighSpeedRemarkWithHighWayGreyScheme() {
        if (highWayModuleGreyScheme) {
            handleHighSpeedRemark()
        }
    }
    /**
     * Shows the remark badge with the given count. The shown flag is passed as true whatever the
     * list size.
     */
    internal fun handleTripRequire(commentTags: List<String>) {
        //备注数量刷新
        view.showRemarksContent(true, commentTags.size)
    }
    /**
     * Fetching the cross-city grey flag needs a login. checkLimit runs either way, so the price is
     * refreshed with whatever value the flag has at that moment.
     */
    private fun loadGrayKey() {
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

        // The quote is sent with at least one seat and with the thanks fee in fen. A new trip
        // sends adSource, while a republish sends the old order guid instead.
        coroutine.launch {
            // Without a chosen time, the quote uses the current moment.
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
                paxNum = if (peopleCount > 0) peopleCount else 1
                thanksFee = getThanksFee()
                planStartTime = startTime
                startPlanStartTime = passengerStartTime.orEmpty()
                endPlanStartTime = passengerEndTime.orEmpty()
            }
            if (TextUtils.isEmpty(orderId)) {
                params.adSource = adSource()?.toString()
            } else {
                params.oldPaxOrderGuid = orderId
            }
            // The view's thanks-fee hook runs before the result is examined, so it runs on success
            // and on failure alike.
            val response = HitchPassengerRepo.getPaxJourneyPrice(params, this@HitchPublishPassengerMainPresenterImpl)
            view.showThanksFeeDialog2()
            if (response.isSuccess && response.data != null) {
                view.showPaxPriceDetail(response.data, isCarpoolState, carpoolType, peopleCount, isInCity, mGrayCrossCityExclusive, isTaxiSelected)
                // The route facts are cached for later time dialogs and copied into an open one,
                // which then rechecks for conflicting trips. Only after that does
                // handleAfterValuatePrice decide whether the time dialog opens by itself.
                taxiStartCityIsOpen = response.data?.taxiStartCityIsOpen ?: false
                depot = response.data?.depot ?: false
                distance = response.data?.distance ?: 0
                duration = response.data?.duration ?: 0
                passengerPublishDateTimeDialog?.taxiStartCityIsOpen = taxiStartCityIsOpen
                passengerPublishDateTimeDialog?.depot = depot
                passengerPublishDateTimeDialog?.distance = distance
                passengerPublishDateTimeDialog?.duration = duration
                passengerPublishDateTimeDialog?.checkConflictPaxJourney()
                handleAfterValuatePrice()
            } else {
                when (response.code) {
                    // A no-service code is kept for the page-out event, and the server message is
                    // shown as an address hint. Any other failure only refreshes the price view.
                    // In both cases the coupon recommendation is cleared.
                    NO_SERVICE_ERROR_CODE_1, NO_SERVICE_ERROR_CODE_2, NO_SERVICE_ERROR_CODE_3, NO_SERVICE_ERROR_CODE_4 -> {
                        ubtErrorType = response.code.toString()
                        view.showAddressHint(response.msg)
                    }
                    else -> view.refreshPriceView()
                }
                view.showRecommendCoupon(null)
            }
            // The quote's result code and message are reported for every response, whether it
            // succeeded or failed.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_VALUATEJOURNEYPRICEAGG,
                    "code" to response.code.toString(),
                    "erroressage" to response.msg.orEmpty())
        }
    }
    /**
     * Holds the reverse-geocoding callback. It logs the address and passes the result and the
     * queried coordinates on to refresh.
     */
    private inner class RGCListener {
        fun onBack(bikeGeoCodeResult: HLReGeoCodeResult?, lat: Double, lng: Double) {
            //逆地址编码回调
            android.util.Log.d("HLMapRGCListener", "${bikeGeoCodeResult?.reGeoAddress}")
            // lat and lng are passed on in the order refresh expects.
            refresh(bikeGeoCodeResult, lat, lng)
        }
    }
    private var passengerDetailJob: Job? = null
    /**
     * Reports the page entry and sets this presenter as the login listener again. The receiver
     * itself is registered in init.
     */
    private fun viewCreate() {
        // Login changes are watched through the broadcast receiver, released in viewDestroy.
        reportEnterPage()

        loginOrOutReceiver.apply {
            setOnLoginOrOutListener(this@HitchPublishPassengerMainPresenterImpl)
        }
    }
    /**
     * Sends one more stay-time report, which may schedule itself again, and unregisters the
     * receiver, as onDestroy also does.
     */
    private fun viewDestroy() {
        reportStayPageTime()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(loginOrOutReceiver)
    }
    /**
     * Replaces the start address without rerunning checkInCity. Callers that need the in-city
     * state refreshed call it afterwards, as refresh does.
     */
    fun setStartAddress(startAddress: HitchRouteAddress) {
        this.startAddress = startAddress
        if (startAddress == null) {
            this.startAddress = HitchRouteAddress()
        }
    }
    //逆地址编码结果转为起点
    private fun refresh(hlRegeocodeResult: HLReGeoCodeResult?, lat: Double, lng: Double) {
        // Only a result whose errorCode is 0 and that carries an address becomes the new start. A
        // non-zero code is tracked, and a null result is ignored, so the start address stays as it
        // was.
        if (hlRegeocodeResult != null) {
            if (hlRegeocodeResult.errorInfo?.errorCode == 0) {
                val reGeoAddress = hlRegeocodeResult.reGeoAddress
                if (reGeoAddress != null) {
                    // The first POI name is preferred as the short address, falling back to the
                    // formatted address. Without any POIs the poi id is empty.
                    val shortAddress = reGeoAddress.pois.firstOrNull()?.name ?: reGeoAddress.formatAddress
                    val formatAddress = reGeoAddress.formatAddress
                    val cityCode = reGeoAddress.cityCode
                    val cityName = reGeoAddress.cityName
                    val adCode = reGeoAddress.adCode
                    val poiId = reGeoAddress.pois.firstOrNull()?.poiID ?: ""
                    val address = HitchRouteAddress()
                    address.shortAddress = shortAddress
                    address.longAddress = formatAddress
                    // The coordinates come from the location that was queried, not from the
                    // geocoder's answer.
                    address.lat = lat.toString()
                    address.lon = lng.toString()
                    address.cityCode = cityCode
                    address.cityName = cityName
                    address.adCode = adCode
                    address.poiId = poiId
                    address.addrType = getAddrType(reGeoAddress, false)
                    setStartAddress(address)
                    // checkInCity then recomputes the in-city state and redraws both addresses.
                    checkInCity()
                }
            } else {
                HitchUbt.trackExpose(HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR,
                    "errorCode" to hlRegeocodeResult.errorInfo?.errorCode.toString())
            }
        }
    }
    private fun reportEnterPage() {
        coroutine.launch {
        }
    }
    //region 网络请求
    fun onPublishClick(isCreateGroup: Boolean, isOpenGroup: Boolean, activityJourneyInfo: String, highSpeedFeeText: String, thanksFeeAmount: String, recommendPoint: String, activityId: String,
                                txUrl: String, startTime: String, startType: String, carpoolID: String,
                                activityBlueInfo: String?, propsId: String?, propsContext: String?, carpoolPoint: String?) {
        // An incomplete start address stops the publish with a toast. A null start address passes
        // this check, because null is not equal to false.
        if (startAddress?.isComplete() == false) {
            context?.showToast("请完善出发地点信息")
            return
        }
        val activityInfo = if (activityBlueInfo.isNullOrEmpty()) {
            activityJourneyInfo
        } else {
            val newText = "$activityJourneyInfo;$activityBlueInfo"
            val endText = if (newText.endsWith(";")) newText.substring(0, newText.length - 1) else newText
            endText
        }

        var startDate = Date()
        var chooseFirstTime = false
        val newStartTime = if (startTime.isNotEmpty()) {
            startDate = HitchDateUtils.parse(startTime).toDate()
            chooseFirstTime = true
            HitchDateUtils.formatDateTime(startDate.time)
        } else {
            HitchDateUtils.formatDateTime(Date().time)
        }
        val chooseRecommend = recommendPoint == "1"
        // The view's time step is triggered first, with the start flag set, and submission then
        // continues through the phone-verification path.
        chooseOrderTime2(true, isOpenGroup)
        val startPoint = "${startAddress?.lat},${startAddress?.lon},${startAddress?.cityCode},${startAddress?.addrType}"
        // The trip goes out through the page's own publish request, which reports success and
        // failure through passengerPublishSuccess and passengerPublishFail.
        submitPassengerWithPhoneVerification()
    }
    //发布成功
    private fun passengerPublishSuccess(detail: PassengerOrderDetail) {
        (view as? Activity)?.setResult(Activity.RESULT_OK)
        // Success is tracked with the new order guid. The carpool choice and comfort type are then
        // saved for the next visit, where loadData and checkCarpoolType read them back.
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH, paxJourneyId = detail.orderGuid, nowRecommendPoint = if (startAddress?.recommend == true) "1" else "0")
        HitchSPConfig.defaultSpHandle.put(HitchSPConfig.publishChooseCarPoolKey(), isCarpoolState)
        HitchSPConfig.defaultSpHandle.put(HitchSPConfig.publishChooseCarPoolComfortKey(), carpoolType)
        // Matching starts before the page closes. finish runs only after startMatch has returned
        // inside the coroutine.
        coroutine.launch {
            HitchMatchPaxManager.startMatch(context, detail.orderGuid, 1, detail.journeyType)
            view.finish()
        }
    }
    //发布失败
    private fun passengerPublishFail(errCode: Int, msg: String?) {
        // Every failure is tracked and the publish button is shown again before the code is
        // examined.
        ubtTestAfterPublish(errCode, msg)
        view.showPublishButton()
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH, nowRecommendPoint = if (startAddress?.recommend == true) "1" else "0")
        when (errCode) {
            // Time-related rejections reopen the view's time step with both flags false, then run
            // the standard failure handling with the server message.
            CODE_ERROR_PASSENGER_PUBLISH_105 -> {
                chooseOrderTime2(false, false)
                onFailed(errCode, msg)
            }
            // An unpaid blamed order first fetches the blame balance, then opens the order-detail
            // dialog with it.
            CODE_PASSENGER_EXIST_UNPAID_BLAMED_ORDER -> {
                coroutine.launch {
                    GetUnpaidJourneyManager.getBlameBalance(context) {
                        GetUnpaidJourneyManager.turnToOrderDetailDialog(it, context)
                    }
                }
            }
            CODE_ERROR_PASSENGER_PUBLISH_DATE -> {
                chooseOrderTime2(false, false)
                onFailed(errCode, msg)
            }
            CODE_ERROR_PASSENGER_PUBLISH_DATE_TOO_CLOSE -> {
                chooseOrderTime2(false, false)
                onFailed(errCode, msg)
            }
            // When the cancellation limit is exceeded, a dialog shows the server message, or a
            // default text when there is none. Its second button opens the rules article.
            CODE_PASSENGER_CANCEL_OVERRUN -> {
                val dialog = HitchSimpleDialog(context)
                dialog.Builder()
                    .setTitle(getString(com.jingyao.freight.R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(com.jingyao.freight.R.string.hitch_cancel_overrun_passenger))
                    .setPositiveText(getString(com.jingyao.freight.R.string.hitch_i_know)).setPositiveClick { it.dismiss() }
                    .setNegativeText(getString(com.jingyao.freight.R.string.hitch_read_rule))
                    .setNegativeClick { HitchWebStarter.start(context, HitchH5Helper.getH5Url(HitchH5Config.articleUrl)) }.build().show()
            }
            // A certification failure offers the real-name page with authType 5. Without an
            // AppCompatActivity context, nothing is shown.
            CODE_PASSENGER_CERTIFY -> {
                val activity = context as? AppCompatActivity
                val ft = activity?.supportFragmentManager ?: return
                VerifyConfirmDialog()
                    .setCb {
                        val link = appendCommonParams(HitchH5Helper.getH5Url("real-name-auth/pax")).appendParams(mutableListOf("authType" to "5"))
                        HitchWebStarter.start(context, link)
                    }
                    .show(ft)
            }
            // A virtual-phone failure opens the phone confirmation page in passenger mode.
            CODE_PASSENGER_VIRTUAL_PHONE_FAIL -> {
                HitchConfirmPhoneActivity.start(context, businessType = HitchConfirmPhoneActivity.TYPE_PASSENGER)
            }
            // For this code the server message is opened as a web address. An empty message shows
            // a generic failure toast instead.
            338 -> {
                if (!msg.isNullOrEmpty()) {
                    HitchWebStarter.start(context, msg)
                } else {
                    context?.showToast("发布行程失败，请稍后再试")
                }
            }
            // For an unpaid order, the user module's publish-blocked handling takes over.
            CODE_PASSENGER_EXIST_UNPAID_ORDER -> {
                val userService = ModuleManager.getService(IUserModuleService::class.java)
                userService.orderService.onPublishBlocked(context, true)
            }
            else -> {
                // Any other code falls through to the base presenter's failure handling.
                super.onFailed(errCode, msg)
            }
        }
    }
    //点击发布选择时间
    fun chooseOrderTime2(isStartCode: Boolean, isOpenGroup: Boolean) {
        // Forwards the call to the view. isStartCode is true when a publish is starting and false
        // after a time-related rejection.
        view.chooseTime2(isStartCode, isOpenGroup)
    }
    fun collectStartPointAndTime() {
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH, nowRecommendPoint = if (startAddress?.recommend == true) "1" else "0")
    }
    //endregion

    //region Listener&Impl
    fun onLoginIn() {
        // After a login, the in-city state is recomputed and both addresses are redrawn.
        checkInCity()
    }
    fun onLoginOut() {
    }
    private fun reportStayPageTime() {
        // Reports the time spent on the page. While each report succeeds and no more than 95
        // seconds have passed since enterPageTime, it schedules itself again after reportInterval
        // seconds. Example: with an interval of 5, a call made 96 seconds in sends nothing, and
        // the cycle ends.
        coroutine.launch {
            val currentTime = System.currentTimeMillis()
            val duration = currentTime - enterPageTime
            if (duration > 95 * 1000) return@launch
            if (!HitchPassengerRepo.interactiveMarketingV2(duration, currentTime).isSuccess) return@launch
            handler.postDelayed({ reportStayPageTime() }, reportInterval * 1000L)
        }
    }
    private fun showCheckInCityResult() {
        // Keeps the thanks-fee dialog's in-city mode current and redraws both addresses, using
        // empty addresses where one is missing.
        thanksFeeDialog.apply {
            setInCity(isInCity)
        }
        view.showRouteAddresses(isInCity, startAddress ?: HitchRouteAddress(), endAddress ?: HitchRouteAddress())
    }
    private fun showRemarkDialog(remarks: HitchRemarkInfo?) {
        coroutine.launch {
            // The express button shows only when the express-city request succeeds and its list
            // contains the start city.
            val expressCityResponse = HitchCommonRepo.getExpressStartCity(this@HitchPublishPassengerMainPresenterImpl)
            val isShowExpressButton = expressCityResponse.isSuccess &&
                    expressCityResponse.data.openCities?.any { it.cityCode == startAddress?.cityCode } == true
            // With the highway pricing grey on and a non-zero fee in the view, the flag is false
            // and no server check is made. Otherwise, when both city codes exist, a successful
            // pre-judge replaces the flag with the negation of canBargain, and a failed one leaves
            // it true.
            var hasBargainEnable = !(highWayModuleGreyScheme && view.getThanksFee() > 0.0f)
            if (hasBargainEnable && startAddress?.cityCode != null && endAddress?.cityCode != null) {
                val bargainResponse = HitchPassengerRepo.preJudgeBargain(HitchPassengerPreJudgeBargainRequest().apply {
                    startCityCode = startAddress?.cityCode
                    endCityCode = endAddress?.cityCode
                })
                if (bargainResponse.isSuccess) {
                    hasBargainEnable = !(bargainResponse.data?.canBargain ?: false)
                }
            }
            HitchRemarkDialog
                    .newInstance(isInCity, mCommentTags, remarks, hasChangeCity, isShowExpressButton, hasBargainEnable)
                    .apply {
                        ubtEntity = RemarkDialogUbt(pubSoure, startAddress?.cityName ?: "", endAddress?.cityName
                                ?: "", startAddress?.longAddress
                                ?: "", endAddress?.longAddress ?: "")
                        // The dialog is shown before its listeners are attached. The express,
                        // confirm and close handlers are separate classes that receive the
                        // presenter, and the dialog as well for confirm and close.
                        show((this@HitchPublishPassengerMainPresenterImpl.context as AppCompatActivity).supportFragmentManager)
                        setOnExpressListener(ExpressClickListener(this@HitchPublishPassengerMainPresenterImpl))

                        setOnRemarkListener(RemarkConfirmListener(this@HitchPublishPassengerMainPresenterImpl, this))

                        cancelCallback = RemarkCloseAction(this@HitchPublishPassengerMainPresenterImpl, this)
                        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_REMARK)
                    }

        }
    }
    internal fun showSingleTimeDialog(needAutoShow: Boolean, isFirstShown: Boolean) {
        // The dialog starts in the last chosen start-time mode and with the last chosen text, so
        // reopening it keeps the earlier choice.
        val dialog = HitchWeekTimeDialog.newInstance(passengerStartTimeStatus)
        dialog.isInCity(isInCity)
        dialog.isPassenger(true)
        dialog.setLastDateStr(lastTimeStamp)
        paxPublishPageUbt(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE)
        // Cancelling tracks the mode shown in the dialog and may still open the seat dialog by
        // itself.
        dialog.cancelCallback = {
            paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_TIME_CANCEL, isFirstShown, dialog.ubtPaxStartTimeStatus.toString())
            autoShowPeopleCount(needAutoShow)
        }
        dialog.dismissCallback = {
            paxPublishPageOutUbt(HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE_OUT, isFirstShown, it)
        }
        // The confirm handler rebuilds HH:mm from the dialog's hour and minute labels, then saves
        // the mode, the date and planStartTime. It derives the window through
        // calculateStartEndTime before building the display text, which is why the mode is stored
        // first.
        dialog.callback = { week, time, mins, date, pos, startTime, timeAround ->
            var hoursTime = time
            if (time.length == 2) {
                // A two-character hour label gets a leading zero, and the hitch_dot text is
                // stripped afterwards, so single-digit hours read as two digits.
                hoursTime = "0$time"
            }
            hoursTime = hoursTime.replace(getString(R.string.hitch_dot), "")
            val minTime = mins.replace(getString(R.string.hitch_min), "")
            var showText = "$week $hoursTime:$minTime"
            lastTimeStamp = showText
            passengerStartTimeStatus = pos
            planStartDate = date

            planStartTime = formatSimpleTime(date)
            calculateStartEndTime()

            // the shown text depends on the chosen start-time mode
            when (passengerStartTimeStatus) {
                // Mode 1 shows the day prefix and the time, followed by the "前随时可走" note.
                1 -> {
                    showText = formatDateTime(DateTime(date)) + "$hoursTime:$minTime"
                    showText = "$showText 前随时可走"
                }
                // Mode 2 shows a span starting 15 minutes earlier and ending 15 minutes later.
                // Example: a 10:00 choice shows the span from 09:45 to 10:15.
                2 -> {
                    val startTime = DateTime(date).minus(15 * 60 * 1000L)
                    val endTime = DateTime(date).plus(15 * 60 * 1000L)
                    showText = formatDayTime(startTime) + "~" + HitchDateUtils.formatTime(endTime.millis.toString())
                }
                // Mode 3 does the same with 30 minutes on either side. Example: 10:00 gives 09:30
                // to 10:30.
                3 -> {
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
            dialog.show(this)
        }
    }
    private fun showTimeDialogWhenIn(autoShow: Boolean) {
        // Acts only when auto-show is requested. For sources other than "5", the time picker opens
        // if the view has no selected time yet. A republished order that has a route opens the
        // picker regardless and sets thanksFeeFrom to "1".
        if (autoShow) {

            if (pubSoure != "5") {
                checkAutoShowTimeDialog(false)
            }

            //有订单且是重新发单则自动弹起
            if (hitchRoute != null && isRecreateOrder) {
                checkAutoShowTimeDialog(true)
                thanksFeeFrom = "1"
            }
        }
    }
    /**
     * The recommended-point flag defaults to "0" and the journey id defaults to empty, which is
     * how the taxi and discount publishes report.
     */
    private fun startPublishUbt(event: HitchClickEvent, nowRecommendPoint: String = "0", paxJourneyId: String = "") {
        // The location fields keep their defaults when no current location is available.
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

        // Sets the journey type for tracking: 4 for discount pool and 3 for taxi. With carpool it
        // is 0 for normal and 2 for comfortable, and without carpool it is 1. Example: carpool
        // with the comfortable type gives 2.
        val journeyType = if (isDiscountPoolSelected) {
            4
        } else {
            if (isTaxiSelected) 3 else if (isCarpoolState) if (carpoolType == CARPOOL_TYPE_NORMAL) 0 else 2 else 1
        }
        val startCityName = startAddress?.cityName ?: ""
        val endCityName = endAddress?.cityName ?: ""
        val startLongAddress = startAddress?.longAddress ?: ""
        val endLongAddress = endAddress?.longAddress ?: ""
        val shortAddress = startAddress?.shortAddress ?: ""
        val poiId = startAddress?.poiId ?: ""
        val lat = startAddress?.lat.toString()
        val lon = startAddress?.lon.toString()
        val repeat = hashMapOf(
            "source" to pubSoure,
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
        // The recommended time is reported only when the range dialog supplied one.
        if (recommendTime != null) repeat["RdTime"] = recommendTime!!

        HitchUbt.trackClickHash(event, repeat)
    }
    private fun submitPassenger() {
        // Checks the straight-line distance between the two points, in metres, against the
        // configured limits before anything is sent. Missing coordinates count as 0.0.
        val config = MainConfigMgr.getMainConfig(context)
        val endPoint = endAddress
        val startPoint = startAddress
        val distance = if (endPoint != null && startPoint != null) {
            (AMapUtils.calculateLineDistance
            (LatLng((endPoint.lat ?: "0.0").toDoubleOrDefault(0.0), (endPoint.lon ?: "0.0").toDoubleOrDefault(0.0)),
                    LatLng((startPoint.lat ?: "0.0").toDoubleOrDefault(0.0), (startPoint.lon ?: "0.0").toDoubleOrDefault(0.0)))).toInt()
        } else {
            0
        }
        // Example: with minDistance 1000, points 800 m apart show the near-distance text and bring
        // the button back. Without any config the lower bound is -1 and the upper bound is
        // Int.MAX_VALUE, so no distance is rejected.
        if (distance <= (config?.preOrderConfigInfo?.paxConfig?.minDistance ?: -1)) {
            context.showToast(config?.preOrderConfigInfo?.paxConfig?.textOfMinDistance
                    ?: getString(R.string.hitch_start_end_nearly))
            view.showPublishButton()
            return
        } else if (distance > (config?.preOrderConfigInfo?.paxConfig?.maxDistance
                        ?: Int.MAX_VALUE)) {
            context.showToast(config?.preOrderConfigInfo?.paxConfig?.textOfMaxDistance
                    ?: getString(R.string.hitch_passenger_start_end_too_long))
            view.showPublishButton()
            return
        }

        //首次发单埋点
        if (!HitchSp.getDataSp().paxFirstPublishOrder) {
            // The first-publish source event is sent only while the stored flag is false, and the
            // flag is set right after.
            HitchSourceUbtLogValues.SOURCE_PASSENGER_CREATE_ORDER_FIRST.onEvent(context)
            HitchSp.getDataSp().paxFirstPublishOrder = true
        }
        ubtTest()
        //去发布
        val isNewPublish = orderId.isEmpty()
        // An existing order uses the republish request unless the source is "8", or the source is
        // "2" with channel "6" or "3". Those cases, and new trips, use the pre-order request.
        // Example: order id set, source "2", channel "6" takes the pre-order path with the old
        // order guid attached.
        if (!isNewPublish &&
                ("2" != pubSoure || ("6" != newSource && "3" != newSource)) &&
                "8" != pubSoure) {
            coroutine.launch {
                view.hideKeyboard()
                val request = HitchRouteRePublishPassengerRequest()
                request.startLon = startAddress?.lon ?: ""
                request.startLat = startAddress?.lat ?: ""
                request.startLongAddr = startAddress?.longAddress ?: ""
                request.startShortAddr = startAddress?.shortAddress ?: ""
                request.startCityCode = startAddress?.cityCode ?: ""
                request.startAdCode = startAddress?.adCode ?: ""
                request.startPoiId = startAddress?.poiId ?: ""
                request.startIsRecommend = startAddress?.recommend ?: false
                request.startAdName = startAddress?.adName ?: ""
                request.startBizArea = startAddress?.bizArea ?: ""
                request.endLon = endAddress?.lon ?: ""
                request.endLat = endAddress?.lat ?: ""
                request.endLongAddr = endAddress?.longAddress ?: ""
                request.endShortAddr = endAddress?.shortAddress ?: ""
                request.endCityCode = endAddress?.cityCode ?: ""
                request.endAdCode = endAddress?.adCode ?: ""
                request.endPoiId = endAddress?.poiId ?: ""
                request.endAdName = endAddress?.adName ?: ""
                request.endBizArea = endAddress?.bizArea ?: ""
                request.passengerPrice = passengerPrice
                request.comfortType = carpoolType
                request.poolStatus = poolStatus
                request.passengerCount = peopleCount
                request.commentContent = getCommentContent()
                request.planStartTime = planStartTime
                request.thanksFee = getThanksFee()
                request.agreeProtocol = 1
                // The existing order id is sent as both the old journey guid and the old order
                // guid.
                request.oldPaxJourneyGuid = orderId
                request.oldPaxOrderGuid = orderId
                // The address signature is computed over the two short addresses filled in just
                // above, so it must come after them.
                request.addrSign = signParam(request.startShortAddr, request.endShortAddr)
                request.thanksFeeType = thanksFeeFrom
                // Highway passage is flagged whenever the view reports a non-zero fee.
                request.hasThroughHighway = !(view.getThanksFee() == 0f)
                request.agentCall = isAgentCall
                request.agentMobile = agentMobileNum
                request.startPlanStartTime = passengerStartTime
                request.endPlanStartTime = passengerEndTime
                val routePublishResponse = HitchPassengerRepo.getRouteRePublish(request, this@HitchPublishPassengerMainPresenterImpl)
                if (routePublishResponse.isSuccess) {
                    passengerPublishSuccess(routePublishResponse.data as PassengerOrderDetail)
                } else {
                    passengerPublishFail(routePublishResponse.code, routePublishResponse.msg)
                }
            }
        } else {
            coroutine.launch {
                view.hideKeyboard()
                // The pre-order request carries the same address, price and remark fields as the
                // republish request, plus journey line, address types, action type and time
                // limits.
                val request = HitchRoutePublishPassengerRequest()
                request.startLon = startAddress?.lon ?: ""
                request.startLat = startAddress?.lat ?: ""
                request.startLongAddr = startAddress?.longAddress ?: ""
                request.startShortAddr = startAddress?.shortAddress ?: ""
                request.startCityCode = startAddress?.cityCode ?: ""
                request.startAdCode = startAddress?.adCode ?: ""
                request.startPoiId = startAddress?.poiId ?: ""
                request.startIsRecommend = startAddress?.recommend ?: false
                request.startAdName = startAddress?.adName ?: ""
                request.startBizArea = startAddress?.bizArea ?: ""
                request.endLon = endAddress?.lon ?: ""
                request.endLat = endAddress?.lat ?: ""
                request.endLongAddr = endAddress?.longAddress ?: ""
                request.endShortAddr = endAddress?.shortAddress ?: ""
                request.endCityCode = endAddress?.cityCode ?: ""
                request.endAdCode = endAddress?.adCode ?: ""
                request.endPoiId = endAddress?.poiId ?: ""
                request.endAdName = endAddress?.adName ?: ""
                request.endBizArea = endAddress?.bizArea ?: ""
                request.passengerPrice = passengerPrice
                request.comfortType = carpoolType
                request.poolStatus = poolStatus
                request.passengerCount = peopleCount
                request.commentContent = getCommentContent()
                request.planStartTime = planStartTime
                request.thanksFee = getThanksFee()
                request.agreeProtocol = 1
                request.addrSign = signParam(request.startShortAddr, request.endShortAddr)
                request.journeyLineId = journeyId
                //地址类型为0时传-1
                request.startAddrType = if (startAddress?.addrType == 0) {
                    -1
                } else {
                    (startAddress?.addrType ?: -1)
                }
                // The end address follows the same rule as the start: a type of 0, or a missing
                // address, is sent as -1.
                request.endAddrType = if (endAddress?.addrType == 0) {
                    -1
                } else {
                    (endAddress?.addrType ?: -1)
                }
                request.hasThroughHighway = !(view.getThanksFee() == 0f)
                request.agentCall = isAgentCall
                request.agentMobile = agentMobileNum
                request.startPlanStartTime = passengerStartTime
                request.endPlanStartTime = passengerEndTime
                // Source "5" sends actionType 4, and "20" and "21" send their own number. Other
                // sources leave the request's default in place.
                if (pubSoure == "5") {
                    request.actionType = 4
                } else if (pubSoure == "20" || pubSoure == "21") {
                    request.actionType = pubSoure.toIntOrDefault(4)
                }
                request.thanksFeeType = thanksFeeFrom
                request.currentInitTime = currentInitTime
                // These limits come from the main config. The companion defaults are 15 and 45 for
                // the earliest start, and 3 and 7 days for the window.
                request.innerCityEarliestStartTime = config?.preOrderConfigInfo?.paxConfig?.innerCityEarliestStartTime
                        ?: DEFAULT_INNER_CITY_EARLIEST_START_TIME
                request.crossCityEarliestStartTime = config?.preOrderConfigInfo?.paxConfig?.crossCityEarliestStartTime
                        ?: DEFAULT_CROSS_CITY_EARLIEST_START_TIME
                request.innerPlanStartTimeDaysInterval = config?.preOrderConfigInfo?.paxConfig?.innerPlanStartTimeDaysInterval
                        ?: DEFAULT_INNER_CITY_START_TIME_DAYS
                request.crossPlanStartTimeDaysInterval = config?.preOrderConfigInfo?.paxConfig?.crossPlanStartTimeDaysInterval
                        ?: DEFAULT_CROSS_CITY_START_TIME_DAYS
                // A new trip sends its ad source, while a pre-order for an existing order sends
                // the old order guid instead.
                if (TextUtils.isEmpty(orderId)) {
                    request.adSource = adSource()?.toString()
                } else {
                    request.oldPaxOrderGuid = orderId
                }
                val routePublishResponse = HitchPassengerRepo.passengerPreOrder(request, this@HitchPublishPassengerMainPresenterImpl)
                // Only a successful response that carries data counts as published. Anything else
                // goes to passengerPublishFail, with an empty message in place of null.
                if (routePublishResponse.isSuccess && routePublishResponse.data != null) {
                    passengerPublishSuccess(routePublishResponse.data as PassengerOrderDetail)
                } else {
                    passengerPublishFail(routePublishResponse.code, routePublishResponse.msg ?: "")
                }
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PASSENGER_PREORDER,
                        "code" to "${routePublishResponse.code}",
                        "errorMessage" to (routePublishResponse.msg ?: ""))
            }
        }
    }
    private fun ubtTest() {
        // Sends the test event before publishing. isInCity is encoded as "0" for in-city and "1"
        // for cross-city.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PUBLISH_TEST
                , "isEconomic" to "0"
                , "source" to newSource
                , "start_plan_start_time" to (passengerStartTime ?: "") //
                , "end_plan_start_time" to (passengerEndTime ?: "")
                , "planStartTime" to (planStartTime)
                , "isInCity" to (if (isInCity) "0" else "1")
                , "currentDate" to HitchDateUtils.formatDateTime(DateTime().millis)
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
                , "currentDate" to HitchDateUtils.formatDateTime(DateTime().millis)
        )
    }
    fun agreePoolClickEvent() {
        isTaxiSelected = false
        isDiscountPoolSelected = false
        // Carpool is refused with a toast when four seats are chosen. The click is tracked either
        // way.
        if (peopleCount < 4) {
            isCarpoolState = true
            carpoolType = CARPOOL_TYPE_NORMAL
            // Marking the mode as user-chosen stops checkLimit from restoring the original carpool
            // choice.
            mChangeModelByUser = true
            view.showTimeSelector(true, 0, false)
        } else {
            context.showToast(getString(com.jingyao.freight.R.string.hitch_has_four_passenger))
        }
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_POOL)
    }
    override fun autoStartAddress() {
        // Runs only when no start address exists. The current location is reverse-geocoded with a
        // radius argument of 200 and passed to refresh. Without a location, nothing happens.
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
    override fun calculateStartEndTime() {
        // Derives the window from the mode. Example: with planStartDate at 10:00, mode 2 gives
        // 09:45 to 10:15, since 900000 ms is 15 minutes. Mode 3 gives 09:30 to 10:30. Mode 1 only
        // sets the end to planStartTime and leaves the start as it was.
        when (passengerStartTimeStatus) {
            1 -> {
                passengerEndTime = planStartTime
            }
            2 -> {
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
        // Needs both addresses. With ignoreTime false, it opens the picker only when the view has
        // no selected time.
        if (startAddress == null || endAddress == null) return

        if (ignoreTime) {
            chooseOrderTime()
        } else {
            if (view.getSelectedTime().isEmpty()) {
                chooseOrderTime()
            }
        }
    }
    override fun checkInCity() {
        // A missing address counts as in-city; otherwise the two city codes decide.
        val inCity = startAddress == null || endAddress == null || startAddress?.cityCode == endAddress?.cityCode
        isInCity = inCity
        if (!isFirstSetCityStatus) {
            isFirstSetCityStatus = true
        } else {
            //已经选好了地址，但本次同城/跨城状态和上次不一样
            if (isInCity != isLastCityInCity) {
                // After the first call, a switch between in-city and cross-city refreshes the view
                // and forgets the last single-time text. Returning to in-city restores the saved
                // carpool preference, which is off at 4 seats. The change is then flagged for the
                // remarks and the next quote, and high-speed remarks are stripped.
                view.refreshView()
                lastTimeStamp = null
                if (isInCity) {
                    isCarpoolState = HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishChooseCarPoolKey(), originCarpoolState)
                    // 满4人不能拼车
                    if (peopleCount == 4)
                        isCarpoolState = false
                }
                hasChangeCity = true
                changeCityStatus = true
                handleHighSpeedRemark()
            }
        }
        // The result is stored before the redraw so the next call compares against it.
        isLastCityInCity = isInCity
        showCheckInCityResult()
    }
    override fun checkLimit() {
        var isCrossCityAndLimitToCP = false

        // Cross-city trips with 1 to 3 seats are forced into carpool, and the phone-verified flag
        // given to the view follows this case. Example: 2 seats between two cities set carpool and
        // pass true.
        if (startAddress != null && endAddress != null && peopleCount > 0 && !isInCity && peopleCount < 4) {
            isCarpoolState = true
            isCrossCityAndLimitToCP = true
        }

        // With the cross-city exclusive grey on, the original carpool choice comes back unless the
        // user has switched mode or four seats are chosen. This runs after the rule above and can
        // override it.
        if (mGrayCrossCityExclusive && !mChangeModelByUser && peopleCount < 4) {
            isCarpoolState = originCarpoolState // 拼车
        }
        // Every limit check ends with a fresh quote, after the carpool state has been settled.
        valuatePrice()
        view.setPhoneVerified(isCrossCityAndLimitToCP)
    }
    override fun chooseOrderTime(needAutoShow: Boolean, isFirstShown: Boolean, popType: Int) {
        if (startAddress == null || endAddress == null) {
            context.showToast(getString(com.jingyao.freight.R.string.hitch_publish_addr_empty))
            return
        }

        // Without a time config, the config is fetched first and the dialog opens from the
        // callback. That happens after the response arrives or after the one-second timeout.
        if (timeConfigData == null) {
            getTimeConfig {
                coroutine.launch {
                    // Logged-in users on view type 2 get the range dialog; everyone else gets the
                    // single-time dialog.
                    if (isLogin() && view.getType() == 2) {
                        choosePublishTime(needAutoShow, popType)

                        // When a departure time exists but no window does yet, both bounds are set
                        // to that time. This runs right after the dialog is shown, not after the
                        // user chooses.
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

                    // Applies the same seeding as in the config-fetch branch, for when the config
                    // is already there.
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
    override fun choosePeopleCountWithoutPool(isFirstShown: Boolean, popType: Int) {
        // The call-for-others exposure is sent each time the seat dialog opens.
        paxPublishExposeUbt(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER, "", "", "")
        // The local val named view shadows the presenter's view inside this method. Bare view
        // calls below therefore reach the dialog, and the presenter's view is reached through the
        // qualified this.
        val view = HitchSelectCountDialog.newInstance(
            true,
            peopleCount,
            isCarpoolState.not(),
            startAddress,
            endAddress,
            planStartTime,
            isCarpoolState,
            getThanksFee(),
            thanksFeeFrom,
            isInCity,
            passengerMode = 2,
            showCallCarForOther = true,
            checkedCallCarForOther = isAgentCall,
            telephoneNumberCallCarForOther = agentMobileNum,
            errorMsgCallCarFoOther = agentCallErrorMsg
        )
        view.show((context as AppCompatActivity).supportFragmentManager)
        view.popType = popType
        view.cancelListener = {
            paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PERSON_CANCEL, isFirstShown)
        }
        view.dismissCallback = {
            paxPublishPageOutUbt(HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON_OUT, isFirstShown, "")
        }
        view.setOnSelectCountListener(object : HitchSelectCountDialog.OnSelectCountListener {
            override fun selectCount(
                selectPerson: Int,
                chooseSingle: Boolean,
                checkedCallCarForOther: Boolean,
                callCarForOtherTelephoneNumber: String
            ) {
                // The confirm handler stores the call-for-others choice, clearing the number when
                // the option is off, and the seat count.
                isAgentCall = checkedCallCarForOther
                agentMobileNum = if (isAgentCall) callCarForOtherTelephoneNumber else ""
                if (isAgentCall) {
                    paxPublishClickUbt(HitchClickUbtLogValues.CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER)
                }
                peopleCount = selectPerson
                this@HitchPublishPassengerMainPresenterImpl.view.setPeopleCount(peopleCount)
                val displayNum =
                    if (checkedCallCarForOther) "代叫，${selectPerson}人" else "$selectPerson" + "人"
                this@HitchPublishPassengerMainPresenterImpl.view.showTimeText(displayNum)
                // More than two seats rule out the comfortable type. Four seats also switch
                // carpool off and update the selector.
                if (selectPerson > 2){
                    carpoolType = CARPOOL_TYPE_NORMAL
                }
                if (selectPerson == 4) {
                    isCarpoolState = false
                    this@HitchPublishPassengerMainPresenterImpl.view.showTimeSelector(
                        isCarpoolState,
                        carpoolType,
                        true
                    )
                }
                // checkLimit then reapplies the cross-city and grey rules and requests a new
                // quote.
                checkLimit()
                paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PERSON_CONFIRM, isFirstShown)
            }

            override fun dataChangedCallCarForOther(
                checkedCallCarForOther: Boolean,
                callCarForOtherTelephoneNumber: String,
                errorMsgCallCarFoOther: String,
                errorCodeCallCarForOther: Int
            ) {
                // Handles live updates from the call-for-others input. An 11-character number with
                // the box checked cancels any pending update job and applies the number to the
                // dialog. Unchecking with error code -1 and a typed number clears the stored
                // values.
                agentCallErrorMsg = errorMsgCallCarFoOther
                if (checkedCallCarForOther && callCarForOtherTelephoneNumber.length == 11) {
                    // only the latest entered number is handled
                    agentRequestJob?.cancel()
                    agentRequestJob = coroutine.launch {
                        isAgentCall = true
                        agentMobileNum = callCarForOtherTelephoneNumber
                        agentCallErrorMsg = ""
                        view.updateCallCarForOther(isAgentCall, true, agentMobileNum, agentCallErrorMsg, 0)
                    }
                } else if (!checkedCallCarForOther && (errorCodeCallCarForOther == -1) && callCarForOtherTelephoneNumber.isNotEmpty()) {
                    isAgentCall = false
                    agentMobileNum = ""
                    agentCallErrorMsg = ""
                    view.updateCallCarForOther(isAgentCall, true, agentMobileNum, agentCallErrorMsg, 0)
                }
            }
        })
    }
    override fun chooseThanksFee() {
        // The confirm handler stores the dialog's amount in yuan and sets thanksFeeFrom by whether
        // it is positive. It then shows the amount and reruns checkLimit for a new quote.
        thanksFeeDialog.confirmClick {
            thanksFee = thanksFeeDialog.thanksFee
            thanksFeeFrom = if (thanksFee > 0) {
                PUBLISH_THANKSFEE_FROM_YES
            } else {
                PUBLISH_THANKSFEE_FROM_NO
            }
            view.updatePeopleCount(thanksFee)
            checkLimit()
            paxPublishClickUbt(
                HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE_CONFIRM,
                thanksFeeAmount = thanksFee.toString()
            )
        }
        thanksFeeDialog.setCancelCallback {
            paxPublishClickUbt(
                HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE_CLOSE,
                thanksFeeAmount = thanksFeeDialog.thanksFee.toString()
            )
        }
        // The dialog opens on the current amount. On dismiss the view receives the amount in fen,
        // whether or not it was confirmed.
        thanksFeeDialog.thanksFee = thanksFee
        thanksFeeDialog.show()
        thanksFeeDialog.setOnDismissListener {
            view.setThanksFeeText(getThanksFee())
        }
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE)
    }
    fun comfortableClickEvent() {
        // Choosing comfortable carpool clears the taxi and discount choices and marks the mode as
        // user-chosen, so checkLimit stops restoring the original carpool choice.
        isTaxiSelected = false
        isDiscountPoolSelected = false
        isCarpoolState = true
        mChangeModelByUser = true
        carpoolType = CARPOOL_TYPE_COMFORTABLE
        this.view.showTimeSelector(isCarpoolState, carpoolType, false)
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_COMFORT_POOL)
    }
    fun discountPoolClickEvent() {
        // This only sets the discount flag. publishOrder then hands the addresses to the view
        // instead of submitting a request.
        isDiscountPoolSelected = true
        isTaxiSelected = false
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_CARPOOL)
    }
    fun exclusiveClickEvent() {
        // The exclusive mode is blocked with a toast when checkExclusiveUsable fails, that is, for
        // cross-city trips without the exclusive grey.
        if (!checkExclusiveUsable()) {
            context.showToast(getString(R.string.hitch_fun_undeveloped))
            return
        }
        isTaxiSelected = false
        isDiscountPoolSelected = false
        isCarpoolState = false
        mChangeModelByUser = true
        carpoolType = CARPOOL_TYPE_NORMAL
        view.showTimeSelector(isCarpoolState, carpoolType, false)
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_EXCLUSIVE)
    }
    fun getHighWayModuleGreyScheme(init: Boolean? = false) {
        coroutine.launch {
            // The scheme turns on when either of the two highway-fee grey keys is true for the
            // start city. With init true, high-speed remarks are stripped once the answer arrives.
            val keyList = listOf("pax.driver.highway.fee.scheme.a", "pax.driver.highway.fee.scheme.b")
            val greyResult = HitchGreyConfigManager.fetchGreyConfig(keyList, startAddress?.cityCode) as HashMap<*, *>
            highWayModuleGreyScheme =
                (greyResult[keyList[0]] as Boolean?) == true || (greyResult[keyList[1]] as Boolean?) == true
            init?.takeIf { it }?.also {
                handleHighSpeedRemarkWithHighWayGreyScheme()
            }
        }
    }
    override fun getPassengerRemarks() {
        val cache = remarksCache
        // Cached remarks are reused unless the in-city state has changed since they were fetched.
        if (cache != null && !hasChangeCity) {
            showRemarkDialog(cache)
            return
        }
        coroutine.launch {
            view.showLoading()
            val response = HitchPassengerRepo.getPassengerRemarks(
                if (isInCity) "0" else "1",
                this@HitchPublishPassengerMainPresenterImpl
            )
            // The remarks are requested for in-city ("0") or cross-city ("1"). On failure the
            // dialog still opens, without server remarks.
            if (response.isSuccess) {
                view.hideLoading()
                remarksCache = response.data
                showRemarkDialog(remarksCache)
            } else {
                view.hideLoading()
                showRemarkDialog(null)
            }
            // The flag is cleared after every fetch, so the next opening uses the cache again.
            hasChangeCity = false
        }
    }
    fun handleCityChange() {
        checkInCity()
        checkLimit()
    }
    override fun loadData() {
        // The saved carpool choice, or true when none was saved, also becomes originCarpoolState,
        // which checkInCity and checkLimit restore later.
        isCarpoolState = HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishChooseCarPoolKey(), true)
        originCarpoolState = isCarpoolState
        loadGrayKey()
        checkInCity()
        autoStartAddress()
        getHighWayModuleGreyScheme()
        // The phone check starts here and is awaited only when the trip is submitted.
        phoneVerificationTask = mPhoneVerification.checkPhoneVerificationAsync(coroutine)
        getPoolPriceConfig()
    }
    override fun onCreate() {
        super.onCreate()
        coroutine.launch {
            // The interval is loaded in a coroutine. The delayed report below uses reportInterval
            // as it stands when the report is posted.
            reportInterval = VehicleConfigCenter.getInstance().getMainConfigInfo()?.interactiveMarketingPollInterval ?: 5
        }
        // Marks the start of the stay-time measurement that reportStayPageTime compares against.
        enterPageTime = System.currentTimeMillis()
        handler.postDelayed({
            reportEnterPage()
        }, reportInterval * 1000L)
        reportEnterPage()
    }
    override fun onResume() {
        super.onResume()
        // Returning from another page restarts the measurement and the delayed report.
        if (onStopByGotoOtherPage) {
            enterPageTime = System.currentTimeMillis()
            handler.postDelayed({
                reportEnterPage()
            }, reportInterval * 1000L)
        }
    }
    override fun onStop() {
        super.onStop()
        // With no top activity, the flag and the pending callbacks stay as they were.
        ActivityUtils.getTopActivity()?.apply {
            // Only stop the delayed tasks when another page covers this one.
            onStopByGotoOtherPage = this !is HitchPublishPassengerMainActivity
            if (onStopByGotoOtherPage) {
                handler.removeCallbacksAndMessages(null)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver and drops every pending delayed report as well as the
        // time-config timeout.
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(loginOrOutReceiver)
        handler.removeCallbacksAndMessages(null)
        myHandler.removeCallbacksAndMessages(null)
    }
    override fun getTimeConfig(callback: (() -> Unit)?) {
        // A new request replaces any earlier one: the earlier timeout message is removed and the
        // earlier job is cancelled.
        myHandler.removeMessages(HANDLE_TIME_OUT_EVENT)
        configJob?.cancel()
        // Fallback: if the config does not arrive within a second, cancel the request and go on.
        myHandler.action = {
            configJob?.cancel()
            callback?.invoke()
        }
        // If the config has not arrived within one second, the action cancels the request and runs
        // the callback, so a slow response does not hold up the time dialog.
        myHandler.sendEmptyMessageDelayed(HANDLE_TIME_OUT_EVENT, 1000L)
        configJob = coroutine.launch {
            val req = CommonTimeConfigRequest()
            req.startCityCode = startAddress?.cityCode ?: ""
            req.endCityCode = endAddress?.cityCode ?: ""
            req.userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
            val res = HitchCommonRepo.getCommonTimeConfig(req)
            // The timeout is withdrawn once the response is in, so the callback runs from here
            // instead. A failed response keeps the earlier config and still calls back.
            myHandler.removeMessages(HANDLE_TIME_OUT_EVENT)
            if (res.isSuccess && res.data != null) {
                timeConfigData = res.data?.morningRushTimeConfig
                disablePublishJourneyTimeConfig = res.data?.disablePublishJourneyTimeConfig
            }
            callback?.invoke()
        }
    }
    override fun onLoginSuccess() {
        // A new login fetches the cross-city grey flag again and reruns checkLimit.
        loadGrayKey()
    }
    override fun onLogoutSuccess() {
    }
    fun paxPublishClickUbt(
        event: HitchClickEvent,
        isFirstShown: Boolean = false,
        paxStartTimeStatus: String = "",
        url: String = "",
        goodsId: String = "",
        thanksFeeAmount: String = "",
        highSpeedFeeText: String = "",
        nowRecommendPoint: String = "",
        paxJourneyId: String = ""
    ) {
        // The type field is "0" when the dialog was shown for the first time and "1" otherwise.
        val startTimeType = if (isFirstShown) "0" else "1"

        // Events that are not listed below are not tracked.
        when (event) {

            HitchClickUbtLogValues.CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER -> {
                HitchUbt.trackClick(event)
            }
            // Publish clicks go through startPublishUbt, which adds location and journey details.
            HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH -> {
                startPublishUbt(event, nowRecommendPoint, paxJourneyId)
            }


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
    fun paxPublishExposeUbt(event: HitchExposeEvent, couponUrl: String, goodId: String, errorMsg: String) {

        // Only the listed expose events are tracked; any other event is ignored.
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
    fun paxPublishPageOutUbt(event: HitchPageOutEvent, isFirstShown: Boolean, paxStartTimeStatus: String) {
        // The type field is "0" for a first showing. The trip page-out event also carries the last
        // no-service code.
        val typeFlag = if (isFirstShown) "0" else "1"
        when (event) {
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
            // Only the trip page event carries the source.
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY ->
                HitchUbt.trackPage(event, "source" to (pubSoure))
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_TIME_CHOOSE ->
                HitchUbt.trackPage(event)
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON ->
                HitchUbt.trackPage(event)
        }
    }
    override fun publishOrder() {
        // In taxi mode the addresses are serialised to JSON, URL-encoded and handed to the view
        // inside a deep link. No request is submitted here.
        if (isTaxiSelected) {
            startPublishUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH)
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
            val gsonEntity = Uri.encode(JsonUtils.toJson(entity))

            view.showPhoneNumber("cytavel://cytavel.com/eco_pax_publish?publish_params=$gsonEntity")
        } else if (isDiscountPoolSelected) {
            // In discount pool mode both address maps and the ad source go to the view instead of
            // a request.
            startPublishUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH)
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
            // Otherwise the steps are enforced in order: time first, then seats, then login, and
            // only then submission with phone verification.
            if (view.getSelectedTime().isEmpty()) {
                chooseOrderTime()
            } else if (peopleCount == 0) {
                choosePeopleCount()
            } else {
                if (!isLogin()) {
                    LoginActivity.start(context)
                } else {
                    submitPassengerWithPhoneVerification()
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
    fun setIntent(intent: Intent?) {
        intent?.let {
            // The extra keys match the companion constants. Missing sources default to "1", and
            // missing strings default to empty.
            hitchRoute = it.getParcelableExtra("key_hitch_route")
            startAddress = it.getParcelableExtra("key_start_address")
            endAddress = it.getParcelableExtra("key_end_address")
            orderId = it.getStringExtra("key_order_id") ?: ""
            pubSoure = it.getStringExtra("key_pub_source") ?: "1"
            newSource = it.getStringExtra("key_pub_new_source") ?: "1"
            isRecreateOrder = it.getBooleanExtra("key_is_recreate_order", false)
            isAgentCall = it.getBooleanExtra("key_is_agent_call", false)
            agentMobileNum = it.getStringExtra("key_agent_mobile") ?: ""
        }
        // The time config is fetched ahead without a callback, so the first time dialog can skip
        // the wait.
        getTimeConfig()
        hitchRoute?.let {
            // For source "5" the route time is not used, and the calendar picker opens at the end
            // instead.
            if (pubSoure != "5") {
                var isSuccess = false
                // A millisecond timestamp is preferred. Otherwise an HH:mm:ss startTime becomes
                // its next occurrence through formatStartTime.
                it.startTimeStamp?.toLongOrNull()?.let {
                    val dateTime = org.joda.time.DateTime(it)
                    planStartTime = dateTime.toString("yyyy-MM-dd HH:mm:ss")
                    view.showTextContent(formatPrettyTime(dateTime))
                    isSuccess = true
                }
                if (!isSuccess) {
                    if (!TextUtils.isEmpty(it.startTime)) {
                        val dateTime = formatStartTime(it.startTime)
                        val dateString = formatPrettyTime(dateTime)
                        planStartTime = dateTime.toString("yyyy-MM-dd HH:mm:ss")
                        view.showTextContent(dateString)
                    }
                }
            }
            // The route's addresses replace the ones from the extras, and its seat count fills the
            // view before the rest of the route is applied.
            startAddress = it.startAddress
            endAddress = it.endAddress
            peopleCount = it.passengerCount
            view.setPeopleCount(peopleCount)
            if (peopleCount > 0) {
                view.showTimeText(if (isAgentCall) "代叫，${peopleCount}人" else "$peopleCount${getString(R.string.hitch_people)}")
            }
            configViewsExistHitchRoute(it)
            // A journey id of 0 is sent as an empty string.
            journeyId = if (it.journeyId == 0L) "" else it.journeyId.toString()
        }
        if (pubSoure == "5") {
            view.showCalendarPicker()
        }
    }
    /**
     * 显示搭车舒适度
     */
    fun showCarpoolComfort(): Boolean {
        // Recomputes isInCity as a side effect. Comfortable carpool is offered only for cross-city
        // trips with at most two seats, a logged-in user and the comfort grey at YES.
        isInCity = if (startAddress != null && endAddress != null) startAddress?.cityCode == endAddress?.cityCode else true
        return !isInCity && peopleCount <= 2 && isLogin() && mGrayCarpoolComfort == GRAY_CARPOOL_COMFORT_YES
    }
    /**
     * 提交拼车乘客订单,对外提供方法
     */
    override fun submitPassengerWithPhoneVerification(needcheckPhone: Boolean) {
        // When no phone check is requested, the trip is submitted at once.
        if (!needcheckPhone) {
            submitPassenger()
        } else {
            coroutine.launch {
                view.hideKeyboard()
                // An answer of "not verified" is asked again, as the phone check may have been passed since.
                if (phoneVerificationTask?.await() == false) {
                    phoneVerificationTask = mPhoneVerification.checkPhoneVerificationAsync(coroutine)
                }
                if (mPhoneVerification.verify(phoneVerificationTask?.await() ?: true)) {
                    this@HitchPublishPassengerMainPresenterImpl.submitPassenger()
                } else {
                    // Without verification nothing is submitted, so the button comes back here;
                    // after a submission it comes back when the request fails or is rejected.
                    view.showPublishButton()
                }
            }
        }
    }
    fun taxiClickEvent() {
        // This only sets the taxi flag. publishOrder then builds the taxi deep link.
        isTaxiSelected = true
        isDiscountPoolSelected = false
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH_TAXI)
    }
    override fun valuatePrice() {
        newValuatePrice()
    }
}
