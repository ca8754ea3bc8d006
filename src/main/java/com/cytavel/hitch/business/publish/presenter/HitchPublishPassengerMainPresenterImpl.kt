package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.view.HitchPassengerPublishDateTimeDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import java.util.Date
import kotlinx.coroutines.Job
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class HitchPublishPassengerMainPresenterImpl(context: Context, var view: HitchPublishPassengerMainPresenter.View) :
    AbstractMustLoginPresenter(context, view), HitchPublishPassengerMainPresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    companion object {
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
        const val HANDLE_TIME_OUT_EVENT = 521

        //拼车方案
        const val POOL_PRICE_TYPE_1 = 1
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

        const val CARPOOL_TYPE_NORMAL = 0 // 普通拼车
        const val CARPOOL_TYPE_COMFORTABLE = 1 // 舒适拼车
        const val GRAY_CARPOOL_COMFORT_UNKNOWN = -1 // 未知
        const val GRAY_CARPOOL_COMFORT_NOT = 0 // 非灰度
        const val GRAY_CARPOOL_COMFORT_YES = 1 // 灰度
    }

    private var planStartDate: Date? = null // 保存出发时间数据
    private var recommendTime: String? = null // 保存推荐时间
    /**
     * The default "1" makes adSource() return 0 until a source is assigned.
     */
    private var pubSoure: String = PUBLISH_SOURCE_DIRECT
    private var newSource: String = PUBLISH_SOURCE_DIRECT
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    private var orderId: String = ""
    private var journeyId: String = ""
    private var hitchRoute: HitchRoute? = null
    private var enterPageTime: Long = 0L
    internal var planStartTime = ""
    internal var passengerStartTime: String? = null
    internal var passengerEndTime: String? = null
    private var isFirstSetCityStatus = false
    private var onStopByGotoOtherPage = false

    // 舒适拼车
    var carpoolType = 0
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
    private var thanksFee = 0 // 谢意费
    private var mGrayCrossCityExclusive = false // 跨城甩手掌灰度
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
    private var changeCityStatus = false
    private var hasChangeCity = false
    private var isLastCityInCity = false
    private var passengerPrice = 0
    private var peopleCount = 0
    var currentInitTime = ""
    private val loginOrOutReceiver by lazy {
        LoginOrOutReceiver()
    }
    private var lastTimeStamp: String? = null
    var passengerPublishDateTimeDialog: HitchPassengerPublishDateTimeDialog? = null
    private var slotDialogType = 0
    private var poolPriceTextType: Int = POOL_PRICE_TYPE_1 // 普通拼车弹层展示的方案 1:阶梯优惠，2:折扣优惠
    private var comfortGrayCity: List<CommonCityConfigEntity>? = null
    private val thanksFeeDialog by lazy {
        ThanksFeeDialog(context)
    }
    private var remarksCache: HitchRemarkInfo? = null // 存储备注缓存
    private var ubtErrorType = "" // 埋点-错误类型
    private var agentMobileNum: String = ""
    internal var agentCallErrorMsg = ""
    private val myHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var reportInterval = 5

    /**
     * 跨城舒适拼车灰度
     */
    private var mGrayCarpoolComfort: Int = -1

    /**
     * The listener is attached before the receiver is registered, so every login or logout
     * broadcast it receives is delivered to this presenter.
     */
    init {
        loginOrOutReceiver.setOnLoginOrOutListener(this)
        val lam = LocalBroadcastManager.getInstance(context)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.cytavel.login.action")
        intentFilter.addAction("com.cytavel.logout.action")
        lam.registerReceiver(loginOrOutReceiver, intentFilter)
    }

    private val handler = Handler(Looper.getMainLooper())

    private val mPhoneVerification by lazy {
        HitchPhoneVerification(context)
    }

    private var passengerStartTimeStatus = 0

    private var phoneVerificationTask: kotlinx.coroutines.Deferred<Boolean>? = null

    /**
     * 根据发布来源返回广告来源类型，非广告来源返回 null
     */
    private fun adSource(): Int? {
        // "1" maps to 0, "5" to 2, and "20" or "21" to 1. "10" maps to 0 only when newSource is
        // also "10"; every other pair gives null.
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

    /**
     * The auto-start switch is enabled exactly when showCarpoolComfort() is true.
     */
    private fun checkShowCarpoolComfort() {
        view.setAutoStartEnabled(showCarpoolComfort())
    }

    /**
     * 0普惠拼车（默认），1舒适拼车
     */
    private fun checkCarpoolType() {
        carpoolType = HitchSPConfig.getDefaultSpHandle().getInt(HitchSPConfig.publishChooseCarPoolComfortKey(), CARPOOL_TYPE_NORMAL)
        // The saved comfort choice is honoured only for a cross-city trip in the grey group with
        // at most two people. Otherwise, including while the grey status is still unknown (-1), it
        // falls back to normal carpool.
        if (isInCity || mGrayCarpoolComfort != GRAY_CARPOOL_COMFORT_YES || peopleCount > 2) {
            carpoolType = CARPOOL_TYPE_NORMAL
        }
    }

    // 市内单可用，跨城单看灰度
    private fun checkExclusiveUsable(): Boolean {
        // In-city trips can always use this; cross-city trips depend on mGrayCrossCityExclusive.
        // This is the same as isInCity || mGrayCrossCityExclusive.
        return if (!isInCity) mGrayCrossCityExclusive else isInCity
    }

    /**
     * 弹起时间选择控件
     */
    internal fun choosePublishTime(needAutoShow: Boolean = false, popType: Int = 1) {

        // Any open picker is closed first so only one is ever shown. Its dismiss listener clears
        // passengerPublishDateTimeDialog, so the field must be set again only after the new dialog
        // is shown.
        passengerPublishDateTimeDialog?.dismiss()
        val dialog = HitchPassengerPublishDateTimeDialog.newInstance()
        dialog.inCity = isInCity

        // The stored times are parsed with FORMAT_ORDER_TIME_NEW, the same pattern the callback
        // writes them in, so a previous choice round-trips. A string in any other shape makes
        // DateTime.parse throw.
        passengerStartTime?.let {
            dialog.setLastChosenStartTime(
                DateTime.parse(
                    it, DateTimeFormat.forPattern(FORMAT_ORDER_TIME_NEW)
                )
            )
        }

        passengerEndTime?.let {
            dialog.setLastChosenEndTime(
                DateTime.parse(
                    it, DateTimeFormat.forPattern(FORMAT_ORDER_TIME_NEW)
                )
            )
        }

        // Leaving a config null keeps the dialog's own default instead of overwriting it with
        // null.
        timeConfigData?.let { // 设置时间配置
            dialog.newTimeConfig = it
        }
        // 设置禁发时间配置
        disablePublishJourneyTimeConfig?.let {
            dialog.disablePublishJourneyTimeConfig = it
        }

        dialog.startAddress = startAddress
        dialog.endAddress = endAddress
        dialog.taxiStartCityIsOpen = taxiStartCityIsOpen
        dialog.isDepot = depot
        dialog.distance = distance
        dialog.duration = duration

        dialog.setPopType(popType)

        dialog.setCallback { startTime, endTime, recommendTime ->
            planStartTime = startTime.toString(FORMAT_ORDER_TIME_NEW)
            passengerStartTime = startTime.toString(FORMAT_ORDER_TIME_NEW)
            passengerEndTime = endTime.toString(FORMAT_ORDER_TIME_NEW)
            currentInitTime = dialog.currentInitTime
            // A missing recommendation is stored as null, not an empty string.
            this.recommendTime = recommendTime?.toString(FORMAT_ORDER_TIME_NEW)

            val startDay = HitchDateUtils.formatTime(startTime.millis.toString())
            var endDay = HitchDateUtils.formatTime(endTime.millis.toString())
            // This compares the full labels before any trimming. If they match, only the start
            // label is shown instead of a range.
            val isStartDayEqualToEndDay = startDay == endDay
            // The same-day check uses the raw millis, not the formatted labels, so the two tests
            // can disagree.
            if (HitchDateUtils.isSameDay(startTime.millis, endTime.millis)) {
                // When both times fall on the same calendar day, only the last five characters of
                // the end label are kept, so the shared date appears once. The label must be at
                // least five characters long, or substring throws.
                endDay = endDay.substring(endDay.length - 5, endDay.length)
            }
            val editTime = if (!isStartDayEqualToEndDay) "$startDay - $endDay" else startDay
            view.showTextContent(editTime)
            // Runs after the time fields are updated, so the people picker and checkLimit() see
            // the new times.
            autoShowPeopleCount(needAutoShow)
            checkLimit()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_END_DIALOG_CONFIRM_STEP, createSlotDialogUbtParam())
            ubtTestTimeSelected()
        }

        dialog.setOnDismissListener {
            passengerPublishDateTimeDialog = null
        }
        // context must be an AppCompatActivity; any other Context throws ClassCastException here.
        dialog.show((context as AppCompatActivity).supportFragmentManager)
        passengerPublishDateTimeDialog = dialog

        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_DEPARTURE_TIME_CHOOSE_FLOAT_AGG)
    }

    private fun autoShowPeopleCount(needAutoShow: Boolean) {
        val showPeople = when (view.type) {
            // The people picker opens automatically only when requested and no count has been
            // chosen yet (peopleCount == 0). This applies to view types 1 and 2 only.
            1 ->needAutoShow && peopleCount == 0
            2 ->{
                needAutoShow && peopleCount == 0
            }
            else ->false
        }

        if (showPeople) {
            choosePeopleCount2()
        }
    }

}
