/*
 * Drives the passenger trip-publishing page. An Init action carrying a Uri seeds the state, either
 * from a route JSON or from separate start and end addresses. A price quote is then fetched, and
 * its valuation cards become the selectable sku list. User actions pass through handleAction and
 * dispatchAction, and each rewrites the state with refreshUIState; address, traveler and time
 * changes also fetch a new quote, while toasts, dialogs and navigation go out as one-shot events
 * through submitSingleEvent. Submitting checks the straight-line distance against configured
 * limits and then calls publish or rePublish, whose result codes are mapped to events; an EventBus
 * registration, held from init until onCleared, lets a successful health statement re-run that
 * submit.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishPassengerRequest
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.PaxLocationInfo
import com.cytavel.hitch.business.model.model.entity.UbtPoiSearchData
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.HitchPublishPassengerMainActivity
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxCountItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItem
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxBannerInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxCouponInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchSkuPriceInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersTimeInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.appendUrlParams
import com.cytavel.hitch.utils.asMoneyStringPassenger
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.isHealthStatementSuccess
import com.cytavel.hitch.utils.signParam
import com.cytavel.hitch.utils.toAddrType
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.magiccube.utils.isNotNullOrBlank
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UIAction
import com.cytavel.mvi.core.UIState
import com.cytavel.security.widget.getSp
import com.cytavel.security.widget.sp
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import com.jingyao.freight.R
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * MVI view model whose state type is HitchPublishPaxUIState. initState supplies the first empty
 * state, and handleAction forwards every action to dispatchAction. All coroutines run in
 * viewModelScope, so pending price, publish and dialog work is cancelled when the view model is
 * cleared.
 */
class HitchPublishPaxViewModel(application: Application) :
    MVIAndroidViewModel<HitchPublishPaxUIState, HitchPublishPaxUIAction, HitchPublishPaxUISingleEvent>(
        application
    ) {

    companion object {

        private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
        //常量
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        /**
         * Query parameter names for the Init Uri. initFromUri reads the pub source, new source,
         * recreate flag and agent mobile through string literals that have the same values as the
         * constants here. Changing one of those values here therefore does not change what
         * initFromUri reads.
         */
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val orderIdKey = "key_order_id"
        const val pubSourceKey = "key_pub_source"
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
        const val KEY_AGENT_MOBILE = "key_agent_mobile"
        /**
         * Has the same value as the literal "5" that initFromUri and publish compare the pub
         * source against. For that source, publish sends actionType 4.
         */
        const val PUB_SOURCE_DEFAULT = "5"
        /**
         * Codes 217 and 221 are matched as publish result codes in dispatchPublishResult.
         */
        const val CODE_UNPAID_BLAMED_ORDER = 217
        /**
         * Result codes from the publish and republish responses, handled in dispatchPublishResult.
         * Codes 105, 312 and 90000 share one branch that toasts the message and reopens the time
         * dialog. Any code not listed there falls back to a plain toast.
         */
        const val CODE_CHECK_UNPAID_ORDER = 247
        const val CODE_CANCEL_OVERRUN = 222
        const val CODE_CERTIFY = 221
        const val CODE_CONFIRM_PHONE = 275
        const val CODE_EPIDEMIC = 312
        const val CODE_GENERAL_FAILURE = 90000
        const val CODE_PUBLISH_FAIL = 105
        // 卡片类型 -> 图标
        private val SKU_ICON_MAP = mapOf(
            2 to R.drawable.hitch_ic_pool,
            1 to R.drawable.hitch_ic_comfortable,
            3 to R.drawable.hitch_ic_alone
        )
    
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_ORDER_ID = "key_order_id"
        const val KEY_PUB_SOURCE = "key_pub_source"
        const val CODE_221 = 221
        /**
         * Chooses the pattern by comparing only the day-of-month field with that of now and of now
         * plus one day. A match with today gives the today prefix, a match with tomorrow gives the
         * tomorrow prefix, and anything else gives month and day. In each pattern E prints the
         * short weekday name and HH:mm the 24-hour time, using Joda's default locale.
         */
        private fun formatDayTime(dateTime: DateTime): String {
            return dateTime.toString(
                if (dateTime.dayOfMonth() == DateTime().dayOfMonth()) {
                    "今天(E) HH:mm"
                } else if (dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth()) {
                    "明天(E) HH:mm"
                } else {
                    "M月d日(E) HH:mm"
                }
            )
        }
        /**
         * Turns a clock time into the next moment it will occur. The string must be HH:mm:ss,
         * because it is prefixed with today's date and parsed with a fixed pattern; any other form
         * makes Joda throw. For example, at 18:00 the input 07:30:00 parses to today 07:30, which
         * has already passed, so tomorrow 07:30 is returned, while 20:00:00 stays today. A null
         * input returns the current instant.
         */
        private fun parseDateTimeValue(s: String?): DateTime {
            return if (s == null) {
                DateTime.now()
            } else {
                var dateTime: DateTime = DateTime.parse(
                    "${DateTime().toString("yyyy-MM-dd")} $s",
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                )
                // 今天已过去的时间视为明天
                if (dateTime.isBeforeNow) {
                    dateTime = dateTime.plusDays(1)
                }
                dateTime
            }
        }
        /**
         * Exposes the card-type-to-icon map. Card types 2, 1 and 3 each have their own drawable,
         * and mapSku falls back to the type-3 icon for any other type.
         */
        fun getSkuTypeMap(): Map<Int, Int> = SKU_ICON_MAP

    
    }
    private var startAddress: String = ""
    //弹窗缓存
    private var seatPopShown = false
    private var dialogShown = false
    //其他缓存
    private var endAddress: String? = null
    /**
     * Raw value of the new-source query parameter. checkDistanceAndSubmit reads it together with
     * source to choose between publish and rePublish.
     */
    private var userType: String? = null
    /**
     * Raw pub source from the Init Uri. It is sent as adSource in price requests when no order id
     * is known. It also goes into most tracking maps, into the remark dialog model, and into
     * publish, where it picks actionType.
     */
    private var source: String? = null
    /**
     * Agent mobile from the Init Uri. In the route branch it becomes the travelers' vicarious call
     * phone, but only when the agent-call flag is also true.
     */
    private var agentMobile: String? = null
    //数据缓存
    private var route: HitchRoute? = null
    /**
     * Error tag for page-out tracking. It holds the response code as text after a failed price
     * load and an empty string after a successful one.
     */
    private var errorType = ""
    /**
     * Card type to pre-select when a quote arrives. It starts at 2 and is replaced by the stored
     * per-user choice in loadSelectSkuType. pickSkuType overwrites it whenever a quote arrives or
     * a selectable card is tapped. Null means nothing is selected, and adjustSkuListForTravelers
     * then leaves the list untouched.
     */
    private var selectedSkuType: Int? = 2
    /**
     * Publish config cache for the people and remark dialogs and for remark filtering. The first
     * value is the hash text of the start city, end city and distance key it was fetched for. The
     * second is the response data, or null when the request failed. Readers must cope with a null
     * pair or null data.
     */
    internal var configPair: Pair<String, HitchPaxPublishConfigResponse?>? = null
    /**
     * Common time config cache, keyed the same way as configPair. The second value is null when
     * the request failed.
     */
    internal var timeConfigPair: Pair<String, HitchCommonTimeConfig?>? = null
    /**
     * Registration is needed for onEvent to receive health statement events. onCleared undoes it.
     */
    init {
        registerEventBus()
    }

    /** Publishes a new page state (for the dialog checks kept beside this class). */
    internal fun updateState(state: HitchPublishPaxUIState) = refreshUIState(state)

    /**
     * Read only by the page-out tracking in onCleared. There, seat_pop is "0" only for a
     * route-seeded page on which the seat popup was shown.
     */
    internal fun setSeatPopShown(shown: Boolean) {
        seatPopShown = shown
    }
    /**
     * Computes the pixel height of the sku area from the state. Each main card adds 90 dp, or 130
     * dp when it carries a child card. A non-empty other-card list adds 84 dp plus a top spacing,
     * and 2 dp are always added. For example, a pool card with a comfort child plus an exclusive
     * card, and no other cards, give (130 + 90 + 2) dp converted to pixels.
     */
    private fun HitchPublishPaxUIState.measureSkuHeight(): Int {
        val baseItemHeight = skuList.sumOf { item ->
            (if (item.childSku == null) 90 else 130).dpToPxInt()
        }
        var otherHeight = 0
        if (otherSkuList.isNotEmpty()) {
            val contentHeight = 31.dpToPxInt() + 14.sp
            // The top spacing is at least the content height, otherwise 90/1125 of
            // ScreenUtils.getAppScreenWidth(), e.g. 90 when getAppScreenWidth() returns 1125.
            val topSpacingHeight = maxOf(contentHeight, (ScreenUtils.getAppScreenWidth() * 90) / 1125)
            otherHeight = 84.dpToPxInt() + topSpacingHeight
        }
        return baseItemHeight + otherHeight + 2.dpToPxInt()
    }
    /**
     * Maps one valuation card to a sku item. url is the response's rule URL. When the card has no
     * price detail URL but has a valuation info URL, url is URL-encoded as UTF-8 and appended as
     * the ruleUrl parameter. That same link serves both the insurance entry and the price detail
     * of the price info. The fixed four-person notice is attached to every card, and skuItemType
     * decides which branch of onSkuClick handles a tap.
     */
    private fun mapSku(
        configs: ValuateCardConfigs,
        url: String
    ): HitchPublishPaxSkuInfo {
        // 优惠券抵扣与节假日服务费提示
        val subNotice: SpannableStringBuilder? =
            if ((configs.couponInfo?.discount ?: 0) <= 0 && configs.paxHolidayServiceFeeV2 <= 0) {
                null
            } else {
                // Reached only when the coupon discount or the holiday service fee is positive, so
                // the built text is never empty.
                val contents = ArrayList<RichText.Content>()
                if ((configs.couponInfo?.discount ?: 0) > 0) {
                    // Without couponText, couponType 3 gets the surprise-discount label and every
                    // other type gets the coupon-deducted label. The !! only runs after the
                    // discount check above has seen a non-null couponInfo with a positive
                    // discount.
                    val couponText = configs.couponText
                        ?: if (configs.couponInfo!!.couponType == 3) "惊喜优惠" else "券已抵扣"
                    contents.add(RichText.Content(couponText, "#879099", 12.sp))
                    contents.add(
                        RichText.Content(configs.couponInfo!!.discount.formatMoney() + "元", "#FF7C3B", 12.sp)
                    )
                }
                // The comma is added only when the coupon part is present. A card with both parts
                // yields label, amount, comma and holiday-fee text; a card with only the fee
                // yields the fee text alone.
                if (configs.paxHolidayServiceFeeV2 > 0) {
                    if (contents.size > 0) {
                        contents.add(RichText.Content("，", "#FF7C3B", 12.sp))
                    }
                    contents.add(RichText.Content("含节假日服务费", "#879099", 12.sp))
                }
                RichText.build(contents)
            }
        // Card types 4 and 5 never show the insurance entry. Other cards show it only when they
        // have a valuation info URL, even when the link below comes from priceDetailUrl.
        val showInsurance = configs.cardType != 4 && configs.cardType != 5
                && !TextUtils.isEmpty(configs.valuateInfoUrl)
        // A non-empty priceDetailUrl wins. Otherwise the link is the valuation info URL with
        // ruleUrl appended, or null when both URLs are empty.
        val insuranceUrl = if (TextUtils.isEmpty(configs.priceDetailUrl)) {
            if (TextUtils.isEmpty(configs.valuateInfoUrl)) null
            else configs.valuateInfoUrl.appendParams(listOf("ruleUrl" to URLEncoder.encode(url, "UTF-8")))
        } else {
            configs.priceDetailUrl
        }
        return HitchPublishPaxSkuInfo(
            configs.cardName ?: "",
            configs.productDesc ?: "",
            configs.iconImageUrl ?: "",
            configs.cardType,
            Pair(showInsurance, insuranceUrl),
            false,
            true,
            RichText.build(listOf(RichText.Content("4人不支持拼车", "#5A6066", 12.sp))),
            subNotice,
            HitchSkuPriceInfo(
                type = configs.priceType ?: "",
                price = configs.paxFee.formatMoney(),
                unPoolPrice = configs.poolUnSuccessInfo?.let {
                    "未拼成${it.paxFee.formatMoney()}元"
                },
                priceDetailUrl = if (TextUtils.isEmpty(configs.priceDetailUrl)) {
                    if (TextUtils.isEmpty(configs.valuateInfoUrl)) null
                    else configs.valuateInfoUrl.appendParams(listOf("ruleUrl" to URLEncoder.encode(url, "UTF-8")))
                } else {
                    configs.priceDetailUrl
                }
            ),
            skuItemType = when (configs.cardType) {
                // Types 4 and 5 become hand-off items (2) that open another publish flow. Types 1
                // to 3 become selectable items (0) that may carry a child card. Every other type
                // becomes a single toggle (1). These values pick the branches of onSkuClick.
                4, 5 -> 2
                1, 2, 3 -> 0
                else -> 1
            },
            diffPrice = null,
            defaultSkuIconRes = SKU_ICON_MAP[configs.cardType] ?: R.drawable.hitch_ic_alone,
            itemClickCallback = mapSkuItemCallback(this),
            itemPriceDetailInfoClickCallback = mapSkuPriceCallback(this)
        )
    }
    /**
     * Runs on the IO dispatcher and reads the stored type under a key built from
     * OpenGlobalUtils.userNewId and HITCH_SELECT_SKU_TYPE, with 2 as the default. If
     * getPublishTypeEasyKv returns null, the ?. chain makes selectedSkuType null. initFromUri
     * calls this first, before any quote is requested.
     */
    private suspend fun loadSelectSkuType() {
        selectedSkuType = withContext(Dispatchers.IO) {
            HitchEasyKV.getPublishTypeEasyKv(getApplication())
                ?.get("${OpenGlobalUtils.userNewId}_$HITCH_SELECT_SKU_TYPE", 2)
        }
    }
    /**
     * Turns a failed publish or republish result into a UI event. msg may be null, in which case
     * toasts and dialogs receive an empty string.
     */
    private fun dispatchPublishResult(
        code: Int,
        msg: String?
    ) {
        when (code) {
            CODE_PUBLISH_FAIL,
            CODE_EPIDEMIC,
            CODE_GENERAL_FAILURE -> {
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(msg ?: ""))
                showTimeDialog(false, false)
            }
            CODE_UNPAID_BLAMED_ORDER -> {
                // Fetches the unpaid journey list. An empty list gives a toast saying there is no
                // unpaid penalty, and otherwise the first item opens the blamed dialog. A failed
                // or null result shows nothing.
                viewModelScope.launch {
                    val unpaidOrderResult = HitchDriverRepo.getUnpaidJourneyRequest()
                    if (unpaidOrderResult.isSuccess && unpaidOrderResult.data != null) {
                        if (unpaidOrderResult.data.isEmpty()) {
                            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast("没有未支付的违约金"))
                        } else {
                            val item: UnpaidJourneyItem = unpaidOrderResult.data[0]
                            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowBlamedDialog(item))
                        }
                    }
                }
            }
            CODE_CHECK_UNPAID_ORDER -> {
                submitSingleEvent(HitchPublishPaxUISingleEvent.CheckUnpaidOrder)
            }
            CODE_CONFIRM_PHONE ->
                submitSingleEvent(HitchPublishPaxUISingleEvent.LauncherConfirmPhone)
            // Code 338 opens the epidemic-situation page with the message, or shows a generic
            // failure toast when the message is empty.
            338 -> submitSingleEvent(
                if (TextUtils.isEmpty(msg)) HitchPublishPaxUISingleEvent.ShowToast("发布行程失败，请稍后再试")
                else HitchPublishPaxUISingleEvent.LauncherEpidemicSituation(msg ?: "")
            )
            CODE_CERTIFY -> submitSingleEvent(HitchPublishPaxUISingleEvent.ShowCertifyDialog)
            CODE_CANCEL_OVERRUN ->
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowCancelOverrunDialog(msg ?: ""))
            else -> {
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(msg ?: ""))
            }
        }
    }
    /** 订单id */
    private var orderId: String? = null
    /** 是否重新发布 */
    private var newPublish = false
    /** 保存行程id */
    var journeyLineId: String = ""
        private set
    private var sourceType: String? = null
    /** 是否代叫 */
    private var isAgentCall = false
    /**
     * Seeds the state from the Init Uri inside one coroutine, so the steps run in order. The
     * stored sku type is read first, then the query parameters, then either the route or the two
     * addresses, and only after that is the first quote requested. The recreate flag and the
     * agent-call flag are true only for the exact text "true".
     */
    private fun initFromUri(uri: Uri) {
        viewModelScope.launch {
            loadSelectSkuType()
            orderId = uri.getQueryParameter(orderIdKey)
            source = uri.getQueryParameter("key_pub_source")
            userType = uri.getQueryParameter("key_pub_new_source")
            newPublish = TextUtils.equals("true", uri.getQueryParameter("key_is_recreate_order"))
            isAgentCall = TextUtils.equals("true", uri.getQueryParameter(KEY_IS_AGENT_CALL))
            agentMobile = uri.getQueryParameter("key_agent_mobile")

            val routeJson = uri.getQueryParameter(KEY_HITCH_ROUTE)
            // The route parameter is URL-decoded and parsed on the IO dispatcher. A missing
            // parameter leaves route null, so the address branch below runs.
            route = if (routeJson == null) null else withContext(Dispatchers.IO) {
                JsonWrapper.parse(Uri.decode(routeJson), HitchRoute::class.java)
            }

            if (route != null) {
                val info = route ?: return@launch
                // 构建用户信息（乘客类型）
                val userInfo = TravelersPeopleInfo(
                    info.passengerCount,
                    0,
                    0,
                    if (isAgentCall && !TextUtils.isEmpty(agentMobile)) agentMobile else null
                )
                // Builds the travelers label. The agent-call prefix appears only when an agent
                // mobile was accepted above; the count and the person suffix follow, so two
                // passengers give the prefix (if any) followed by "2人".
                val peopleText = StringBuilder()
                if (!TextUtils.isEmpty(userInfo.vicariousCallPhone)) {
                    peopleText.append("代叫，")
                }
                peopleText.append(userInfo.count)
                peopleText.append("人")
                // 构建时间信息
                var timeInfo: Pair<TravelersTimeInfo, CharSequence> =
                    TravelersTimeInfo() to "选择时间"
                // When the pub source is "5", the time stays as the "选择时间" placeholder and the route's
                // time is ignored.
                if (source != "5") {
                    // startTimeStamp is taken as epoch milliseconds and wins over startTime. Both
                    // the earliest and the latest time are set to the same instant, with zero
                    // waiting minutes and the now flag off. A route with neither value keeps the
                    // placeholder text and an empty TravelersTimeInfo.
                    val timestampMillis = info.startTimeStamp?.toLongOrNull()
                    if (timestampMillis != null) {
                        val dateTime = DateTime(timestampMillis)
                        val pickedLong = dateTime.millis
                        val timestamp1 = TravelersTimeInfo(pickedLong, pickedLong, 0, false)
                        timeInfo = timestamp1 to RichText.build(listOf(RichText.Content(formatDayTime(dateTime), "#242629", 14.getSp(), false, false, null, 1)))
                    } else if (!TextUtils.isEmpty(info.startTime)) {
                        val dateTime = parseDateTimeValue(info.startTime)
                        val pickedLong = dateTime.millis
                        val timestamp2 = TravelersTimeInfo(pickedLong, pickedLong, 0, false)
                        timeInfo = timestamp2 to RichText.build(listOf(RichText.Content(formatDayTime(dateTime), "#242629", 14.getSp(), false, false, null, 1)))
                    }
                }
                // A journey id of 0 is stored as an empty string, and publish sends journeyLineId
                // unchanged.
                journeyLineId = if (info.journeyId != 0L) info.journeyId.toString() else ""
                val currentState = uiState.value ?: HitchPublishPaxUIState()
                // The route's start address wins, then a reverse-geocoded current location, then
                // an empty address. checkStartAddr suspends until the geocode completes.
                val startAdr = info.startAddress ?: checkStartAddr() ?: HitchRouteAddress()
                refreshUIState(
                    currentState.copy(
                        startAddr = startAdr,
                        endAddr = info.endAddress ?: HitchRouteAddress(),
                        travelersText = RichText.build(listOf(RichText.Content(peopleText.toString(), "#242629", 14.getSp(), false, false, null, 1))),
                        travelersTimeText = timeInfo.second,
                        travelersTime = timeInfo.first,
                        travelers = userInfo,
                        remarks = info.commentTags?.toHashSet() ?: emptySet()
                    ),
                )

                // A route fills every field itself, so the price loads without opening the time
                // or people dialogs. The address branch below opens them.
                loadJourneyPrice(false, false, false)
            } else {
                // Each address parameter is decoded on the IO dispatcher. A missing start address
                // falls back to the current location, as in the route branch, and a missing end
                // address to an empty address.
                val startData = uri.getQueryParameter(startAddressKey)
                val startAddr = if (startData == null) null else withContext(Dispatchers.IO) {
                    startData.decodeFirstRouteAddress()
                }
                val endData = uri.getQueryParameter(endAddressKey)
                val endAddr = if (endData == null) null else withContext(Dispatchers.IO) {
                    endData.decodeSecondRouteAddress()
                }
                val address = startAddr to endAddr
                val currentState = uiState.value ?: HitchPublishPaxUIState()
                refreshUIState(
                    currentState.copy(
                        startAddr = address.first ?: checkStartAddr() ?: HitchRouteAddress(),
                        endAddr = address.second ?: HitchRouteAddress()
                    )
                )

                // Passes true for the auto-show-date, set-config-time and auto-show-people flags.
                // After a successful quote, loadJourneyPrice forwards them to
                // checkAutoShowTimeDialogBlock.
                loadJourneyPrice(true, true, true)
            }
        }
    }
    private fun onPublishSuccess(publishInfo: PassengerOrderDetail) {
        submitSingleEvent(HitchPublishPaxUISingleEvent.PaxPublishSuccess(publishInfo))
    }
    /**
     * Handles a tap on a sku item. Tracking parameters are gathered first, and a click event is
     * chosen by card type only for enabled items. The state change then depends on skuItemType.
     * The click is tracked last, so a comfort_type added inside the selection branch is included;
     * types 4 and 5 drop sku_click_type before tracking.
     */
    internal fun onSkuClick(skuInfo: HitchPublishPaxSkuInfo) {
        val skuParams = buildTrackParams().apply {
            put("sku_click_type", if (skuInfo.selected) "2" else "1")
        }
        //skuType: 1 舒适拼车 2 拼车 3 独享 4 打车 5 经济拼车
        val clickEvent = if (skuInfo.enabled) {
            when (skuInfo.skuType) {
                1 -> HitchClickUbtLogValues.CLICK_PAX_START_COMFORT_POOL
                2 -> HitchClickUbtLogValues.CLICK_PAX_START_POOL
                3 -> HitchClickUbtLogValues.CLICK_PAX_START_EXCLUSIVE
                4 -> {
                    skuParams.remove("sku_click_type")
                    HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH_TAXI
                }
                5 -> {
                    skuParams.remove("sku_click_type")
                    HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_CARPOOL
                }

                else -> null
            }
        } else {
            null
        }
        when (skuInfo.skuItemType) {
            //单个sku选中切换
            1 ->
                uiState.value?.let { state ->
                    val skuListNew = state.skuList.map {
                        // Single toggle. Only items with the tapped card type flip, each to the
                        // opposite of the tapped item's selected flag. Other items and
                        // publishButtonEnabled stay as they are.
                        if (it.skuType == skuInfo.skuType) {
                            it.copy(selected = !skuInfo.selected)
                        } else {
                            it
                        }
                    }
                    refreshUIState(state.copy(skuList = skuListNew))
                }
            //带子sku的选中切换
            0 ->
                if (skuInfo.enabled) {
                    // Radio-style selection among main cards, done only for enabled items.
                    // Example: with a pool card carrying a comfort child, plus an exclusive card,
                    // tapping the child selects the pool card, toggles the child on and clears the
                    // exclusive card. pickSkuType then records type 1 and enables publishing.
                    uiState.value?.let { state ->
                        val skuListNew = state.skuList.map {
                            // Tapping a main card toggles it. Its child is toggled too only when
                            // both were selected, so deselecting the parent also deselects the
                            // child, while selecting the parent leaves the child as it was.
                            if (it.skuType == skuInfo.skuType) {
                                if (1 == skuInfo.skuType) {
                                    skuParams["comfort_type"] = "2"
                                }
                                it.copy(
                                    selected = !it.selected,
                                    childSku = if (it.childSku?.selected == true && it.selected) {
                                        it.childSku?.let { child -> child.copy(selected = !child.selected) }
                                    } else {
                                        it.childSku
                                    }
                                )
                            } else if (it.childSku?.skuType == skuInfo.skuType) {
                                // Tapping a child always selects its parent and toggles the child
                                // itself.
                                if (1 == skuInfo.skuType) {
                                    skuParams["comfort_type"] = "1"
                                }
                                it.copy(selected = true, childSku = it.childSku?.let { child -> child.copy(selected = !child.selected) })
                            } else {
                                // Every other card and its child are cleared, so at most one main
                                // card stays selected after this branch.
                                it.copy(selected = false, childSku = it.childSku?.copy(selected = false))
                            }
                        }
                        // Price detail exposure is tracked for the new selection before the state
                        // is published.
                        trackPriceDetailExpose(skuListNew)
                        // Besides returning the publish button flag, pickSkuType overwrites
                        // selectedSkuType, so the next quote pre-selects this choice.
                        val pickedSkuType = pickSkuType(skuListNew)
                        refreshUIState(state.copy(skuList = skuListNew, publishButtonEnabled = pickedSkuType))
                    }
                }
            //拉出打车和拼车调起发布
            2 -> when (skuInfo.skuType) {
                //打车
                4 -> {
                    //打点
                    trackStartPublish("", "3")
                    // Taxi hand-off. Both addresses are copied into the taxi argument, with nulls
                    // turned into empty strings. The argument is serialized to JSON, Uri-encoded
                    // and placed in the deep link's publish_params parameter. Nothing happens when
                    // the state is null.
                    uiState.value?.let { state ->
                        val route = TaxiPublishArg().also { taxiPublishArg ->
                            taxiPublishArg.startAddr = EcoAddrInfo().apply {
                                lon = state.startAddr.lon ?: ""
                                lat = state.startAddr.lat ?: ""
                                poiId = state.startAddr.poiId ?: ""
                                shortAddr = state.startAddr.shortAddress ?: ""
                                cityCode = state.startAddr.cityCode ?: ""
                                cityName = state.startAddr.cityName ?: ""
                            }
                            taxiPublishArg.endAddr = EcoAddrInfo().apply {
                                lon = state.endAddr.lon ?: ""
                                lat = state.endAddr.lat ?: ""
                                poiId = state.endAddr.poiId ?: ""
                                shortAddr = state.endAddr.shortAddress ?: ""
                                cityCode = state.endAddr.cityCode ?: ""
                                cityName = state.endAddr.cityName ?: ""
                            }
                            taxiPublishArg.adSource = "hitch_pax"
                        }
                        val uri = "cytavel://cytavel.com/eco_pax_publish?publish_params=${Uri.encode(JsonWrapper.toJson(route))}"
                        submitSingleEvent(HitchPublishPaxUISingleEvent.LauncherTaxiPublish(uri))
                    }
                }
                //拼车
                5 -> {
                    //打点
                    trackStartPublish("", "4")
                    // Economy carpool hand-off. Each address becomes a map of six string fields,
                    // with nulls as empty strings. Both maps go to the carpool publish route
                    // together with a fixed ad source.
                    uiState.value?.let { state ->
                        val startPosition = mapOf<String, String>(
                            "lon" to (state.startAddr.lon ?: ""),
                            "lat" to (state.startAddr.lat ?: ""),
                            "longAddr" to (state.startAddr.longAddress ?: ""),
                            "shortAddr" to (state.startAddr.shortAddress ?: ""),
                            "cityCode" to (state.startAddr.cityCode ?: ""),
                            "adCode" to (state.startAddr.adCode ?: "")
                        )
                        val endPosition = mapOf<String, String>(
                            "lon" to (state.endAddr.lon ?: ""),
                            "lat" to (state.endAddr.lat ?: ""),
                            "longAddr" to (state.endAddr.longAddress ?: ""),
                            "shortAddr" to (state.endAddr.shortAddress ?: ""),
                            "cityCode" to (state.endAddr.cityCode ?: ""),
                            "adCode" to (state.endAddr.adCode ?: "")
                        )
                        val params = mapOf<String, Any>(
                            "startPosition" to startPosition,
                            "endPosition" to endPosition,
                            "adSource" to "eco_carpool"
                        )
                        submitSingleEvent(HitchPublishPaxUISingleEvent.FlutterOpen(
                            "/economic/carpool/publish",
                            params
                        ))
                    }
                }

                else -> {

                }
            }

            else -> {

            }
        }
        // No click is tracked for disabled items or for card types outside 1 to 5.
        if (null != clickEvent) {
            HitchUbt.trackClickHash(clickEvent, skuParams)
        }
    }
    /**
     * Persists and tracks the chosen card after a publish attempt. The loop stops at the first
     * selected main card and stores its child's type in HitchSp when the child is also selected,
     * otherwise the card's own type. Tracking then maps the chosen type 1, 2 or 3 to "2", "0" or
     * "1", and anything else to an empty string. The result goes to trackStartPublish together
     * with the order guid.
     */
    private fun saveSelectedSku(trackPublishSku: String) {
        uiState.value?.let {
            for (item in it.skuList) {
                // Unselected main cards are skipped with continue, and the break after the if
                // makes only the first selected card count.
                val skuInfo = if (item.selected && item.childSku?.selected == true) {
                    item.childSku?.also {
                        HitchSp.getDataSp().paxSelectSkuType = it.skuType
                    }
                } else if (item.selected) {
                    item.also {
                        HitchSp.getDataSp().paxSelectSkuType = it.skuType
                    }
                } else {
                    continue
                }
                break
            }
            var trackSkuTypeParam = ""
            uiState.value?.let { state ->
                val selectPoolSku = state.skuList
                    .filter { skuInfo -> skuInfo.selected || skuInfo.childSku?.selected == true }
                    .getOrNull(0)
                selectPoolSku?.let { skuInfo ->
                    //打点
                    val trackSkuType = if (skuInfo.selected && skuInfo.childSku?.selected == true) {
                        // A card reached only through its selected child, while the parent itself
                        // is unselected, gives -1, which maps to an empty string.
                        skuInfo.childSku?.skuType ?: -1
                    } else if (!skuInfo.selected) {
                        -1
                    } else {
                        skuInfo.skuType
                    }
                    trackSkuTypeParam = when (trackSkuType) {
                        1 -> "2"
                        2 -> "0"
                        3 -> "1"
                        else -> ""
                    }
                }
            }
            trackStartPublish(trackPublishSku, trackSkuTypeParam)
        }
    }
    /**
     * Emits the price detail event first, then tracks the click. Here types 1, 2 and 3 map to "3",
     * "2" and "1", which differs from the mapping saveSelectedSku uses.
     */
    internal fun trackSkuPriceDetail(price: String, skuType: Int) {
        //显示价格明细
        submitSingleEvent(HitchPublishPaxUISingleEvent.SkuPriceDetailClick(price))
        val skuTypeParam = when (skuType) {
            1 -> "3"
            2 -> "2"
            3 -> "1"
            else -> ""
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_PRICE_DETAIL_INFO,
            mapOf<String, String>("hitch_sku" to skuTypeParam)
        )
    }
    /**
     * Tracks the start of a publish with the current state, the location, and the given journey
     * guid and type. journeyType is "3" for the taxi hand-off, "4" for carpool, or the sku code
     * from saveSelectedSku. Nothing is tracked when the state is null.
     */
    private fun trackStartPublish(paxJourneyGuid:String,journeyType: String) {
        uiState.value?.let {
            val param = PaxLocationInfo()
            // Without a last known location, the PaxLocationInfo keeps its default field values
            // and is still serialized into location_info.
            val lastLocation: AMapLocation? = LocationManager.getInstance().currentLocation
            if (lastLocation != null) {
                param.latitude = lastLocation.latitude
                param.longitude = lastLocation.longitude
                param.accuracy = lastLocation.accuracy
                param.speed = lastLocation.speed
                param.locationType = lastLocation.locationType
                param.errorCode = lastLocation.errorCode
                param.gpsAccuracyStatus = lastLocation.gpsAccuracyStatus
            }
            HitchUbt
                .trackClickHash(
                    HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH,
                    hashMapOf(
                        "source" to (source ?: ""),
                        "departure_city" to (it.startAddr?.cityName ?: ""),
                        "destination_city" to (it.endAddr?.cityName ?: ""),
                        "departure_long_address" to (it.startAddr?.longAddress ?: ""),
                        "destination_long_address" to (it.endAddr?.longAddress ?: ""),
                        "plan_start_time" to (it.travelersTime?.time?.let {
                            HitchDateUtils.formatDateTime(
                                it
                            )
                        } ?: ""),
                        "seat_num" to it.travelers?.count.toString(),
                        "pax_journey_guid" to paxJourneyGuid,
                        "now_recommended_point_create" to if (it.startAddr?.recommend == true) "1" else "0",
                        "departure_information" to JsonWrapper
                            .toJson(
                                UbtPoiSearchData(
                                    it.startAddr?.shortAddress?:"",
                                    it.startAddr?.poiId?:"",
                                    it.startAddr?.lat?:"",
                                    it.startAddr?.lon?:""
                                )
                            )
                            .orEmpty(),
                        "is_new" to "1",
                        "GPS_city" to (LocationManager.getInstance().cityName ?: ""),
                        "location_info" to (JsonWrapper.toJson(param) ?: "{}"),
                        "journey_type" to journeyType,
                        "is_for_others" to if(TextUtils.isEmpty(it.travelers?.vicariousCallPhone)) "0" else "1"
                    )
                )
        }
    }
    /**
     * Opens the passenger-count dialog. type is true when the user tapped the people entry; the
     * model then gets 2 instead of 1, and tracking sends pop_type "1". Automatic openings from
     * ClickPublish or CheckShowPeopleDialog pass false. The title, subtitle and items come from
     * configPair and are null before the config has synced.
     */
    private fun showPeopleDialog(type:Boolean = false) {
        uiState.value?.let {
            val adult = it.travelers.adults
            val child = it.travelers.children
            val junior = it.travelers.youngChildren
            val countConfigModel = HitchPaxCountConfigModel(configPair?.second?.peopleConfig?.mainTitle,
                configPair?.second?.peopleConfig?.subTitle, configPair?.second?.peopleConfig?.items?.map { subModel
                -> PaxCountItem(subModel.itemType,subModel.peopleName,subModel.peopleDesc,subModel.defaultValue)
            })

            // Same city is decided by equal city codes; tracking sends cross_city "1" for equal
            // codes and "2" otherwise. A null distance becomes 0. The !! on travelers and on both
            // addresses require them to be set.
            val heightInfoModel = HitchPaxCountModel(adult,child,junior, it.travelers!!.vicariousCallPhone,
                countConfigModel,
                it.startAddr!!.cityCode == it.endAddr!!.cityCode,it.distance ?: 0,
                if (type) 2 else 1,
                it.startAddr?.cityName ?: ""
            )

            submitSingleEvent(
                HitchPublishPaxUISingleEvent.ShowPeopleDialog(
                    heightInfoModel,
                    hashMapOf(
                        "source" to (source ?: ""),
                        "pop_type" to (if (type) "1" else "2"),
                        "dep_city" to (it.startAddr?.cityName ?: ""),
                        "cross_city" to if (it.startAddr?.cityCode == it.endAddr?.cityCode) "1" else "2",
                        "journey_distance" to (it.distance?.toString() ?: "0"),
                        "seat_choose_type" to "2",
                        "plan_start_time" to (it.travelersTime?.time?.let {
                            HitchDateUtils.formatDateTime(
                                it
                            )
                        } ?: ""),
                        "if_ready_to_go" to "0",
                        "departure_city" to (it.startAddr?.cityName ?: ""),
                        "departure_long_address" to (it.startAddr?.longAddress ?: ""),
                        "destination_city" to (it.endAddr?.cityName ?: ""),
                        "destination_long_address" to (it.endAddr?.longAddress ?: ""),
                        "seat_num" to it.travelers?.count.toString()
                    )
                )
            )
        }
    }
    /**
     * Takes the current state as a snapshot and hands it to the suspend helper; nothing happens
     * without a state. ClickPublish passes (true, true), the time entry passes (false, true), and
     * the failure branch of dispatchPublishResult passes (false, false).
     */
    private fun showTimeDialog(autoClickTime:Boolean, type:Boolean) {
        uiState.value?.let {
            viewModelScope.launch { showTimeDialogSuspend(it, this@HitchPublishPaxViewModel, type, autoClickTime) }
        }
    }
    /**
     * 加载行程价格
     */
    private fun loadJourneyPrice(
        autoShowDateDialog: Boolean,
        isSetConfigTime: Boolean,
        autoShowPeopleDialog: Boolean,
        isForceShowDateDialog: Boolean = false,
        showDateDialogBeforeShowPeopleDialog: Boolean = false
    ) {
        // Fetches a quote and rebuilds the sku area. The request is built from oldState, taken
        // before loading starts, and inquiryState is 1 meanwhile. On success the new state is
        // copied from the latest uiState, so edits made while the request ran are kept, and
        // inquiryState becomes 2. On failure the sku height falls to 200 dp, inquiryState becomes
        // 3, and a toast shows message and code, for example "busy[1001]" for message busy and
        // code 1001.
        viewModelScope.launch {
            val oldState = uiState.value ?: return@launch
            showLoading()

            uiState.value?.let { state ->
                refreshUIState(state.copy(inquiryState = 1))
            }
            val response = HitchPassengerRepo.getPaxJourneyPrice(
                HitchPaxJourneyPriceRequest().apply {
                    startAdCode = oldState.startAddr.adCode
                    startCityCode = oldState.startAddr.cityCode
                    startLat = oldState.startAddr.lat
                    startLon = oldState.startAddr.lon
                    endAdCode = oldState.endAddr.adCode
                    endCityCode = oldState.endAddr.cityCode
                    endLat = oldState.endAddr.lat
                    endLon = oldState.endAddr.lon
                    // Without an order id the pub source is sent as adSource; with one, only the
                    // old order guid is sent.
                    if (TextUtils.isEmpty(orderId)) {
                        adSource = source
                    } else {
                        oldPaxOrderGuid = orderId
                    }
                    // Times are sent as formatted by HitchDateUtils, and a missing time is sent as
                    // an empty string.
                    planStartTime =
                        oldState.travelersTime.startTime?.let { HitchDateUtils.formatDateTime(it) } ?: ""
                    endPlanStartTime =
                        oldState.travelersTime.endTime?.let { HitchDateUtils.formatDateTime(it) } ?: ""
                    // A count of 0, as before the people dialog has been answered, is quoted as
                    // one passenger.
                    paxNum = oldState.travelers.count.coerceAtLeast(1)
                    startPlanStartTime = planStartTime
                }
            ).also {
                hideLoading()
            }

            if (response.isSuccess) {
                // If a successful response has no data, the state is not updated and
                // inquiryState stays 1. errorType is still cleared.
                response.data?.let { data ->
                    val hitchPublishPaxCouponInfo =
                        data.recommendCouponDTO?.let { couponDTO ->
                            if (couponDTO.goodsText.isNotNullOrBlank() &&
                                couponDTO.jumpUrl.isNotNullOrBlank() &&
                                couponDTO.salePrice.isNotNullOrBlank() &&
                                couponDTO.decreasePrice.isNotNullOrBlank()
                            ) {
                                // The coupon card needs all four text fields to be non-blank. The
                                // {price} and {reduce} placeholders are filled with the sale and
                                // decrease prices, parsed as doubles and truncated to Int before
                                // formatting, so "9.9" becomes 9; an unparsable price counts as 0.
                                // A missing button name falls back to the buy-now label, and the
                                // jump URL gets a from parameter with the value sfc_co.
                                HitchPublishPaxCouponInfo(
                                    detail = couponDTO.goodsText!!.replace(
                                        "{price}", couponDTO.salePrice.toDoubleOrDefault(0.0).toInt()
                                            .asMoneyStringPassenger()
                                    ).replace(
                                        "{reduce}", couponDTO.decreasePrice.toDoubleOrDefault(0.0).toInt()
                                            .asMoneyStringPassenger()
                                    ),
                                    buttonText = if (!TextUtils.isEmpty(couponDTO.buttonName)) couponDTO.buttonName!!
                                    else "抢购",
                                    clickUrl = couponDTO.jumpUrl!!.appendUrlParams(
                                        mutableListOf("from" to "sfc_co")
                                    ),
                                    showed = true
                                )
                            } else {
                                HitchPublishPaxCouponInfo()
                            }
                        } ?: HitchPublishPaxCouponInfo()
                    // A null state here skips the whole update, including the dialog check.
                    val hitchPublishPaxUIState =
                        uiState.value ?: return@let
                    val state = hitchPublishPaxUIState
                        .copy(
                            couponInfo = hitchPublishPaxCouponInfo,
                            bannerInfo = data.couponBannerConfig?.let { config ->
                                if (config.title.isNotEmpty()) {
                                    // The banner keeps only title segments that have text and
                                    // overrides the colour only when one is given. Font sizes are
                                    // converted with sp. The banner is shown only when the coupon
                                    // card is not, so at most one of the two appears.
                                    HitchPublishPaxBannerInfo(
                                        detail = RichText.build(config.title.filter {
                                            !TextUtils.isEmpty(
                                                it.text
                                            )
                                        }.map {
                                            RichText.Content().also { content ->
                                                content.text = it.text ?: ""
                                                if (!it.color.isNullOrBlank()) {
                                                    content.color = it.color!!
                                                }
                                                content.size = it.fontSize.sp
                                            }
                                        }),
                                        backgroundUrl = config.bannerUrl ?: "",
                                        showed = !hitchPublishPaxCouponInfo.showed,
                                        clickUrl = config.jumpUrl ?: "",
                                        buttonUrl = config.buttonUrl ?: ""
                                    )
                                } else {
                                    HitchPublishPaxBannerInfo()
                                }
                            } ?: HitchPublishPaxBannerInfo(),
                            skuList = data.valuateCardConfigs
                                ?.filter {
                                    // Card types 2, 1 and 3 form the main list and all other types
                                    // form the other list, each in response order. A missing card
                                    // list gives two empty lists.
                                    listOf<Int>(2, 1, 3).contains(element = it.cardType)
                                }
                                ?.map {
                                    mapSku(it, data.ruleUrl)
                                } ?: emptyList(),
                            otherSkuList = data.valuateCardConfigs
                                ?.filter {
                                    !listOf<Int>(2, 1, 3).contains(element = it.cardType)
                                }
                                ?.map {
                                    mapSku(it, data.ruleUrl)
                                } ?: emptyList(),
                            inquiryState = 2
                        )
                        .let {
                            // In valuation mode 1 with two cards of type 1 or 2, the type-1 card
                            // leaves the main list and becomes the child of the type-2 card. For
                            // example, main cards 2, 1, 3 become 2 (carrying 1) followed by 3. A
                            // positive comfortDiffFee is shown as the child's diffPrice. Either
                            // way, the list goes through adjustSkuListForTravelers for
                            // pre-selection.
                            it.copy(
                                skuList = if (hasBothValuateCards(data.valuateCardConfigs ?: emptyList())) {
                                    // skuType 为 1 的 sku 单独取出，作为 skuType 为 2 的 sku 的升级项
                                    val otherSkus = ArrayList<HitchPublishPaxSkuInfo>(3)
                                    var firstSku: HitchPublishPaxSkuInfo? = null
                                    for (sku in it.skuList) {
                                        if (sku.skuType != 1) {
                                            otherSkus.add(sku)
                                            continue
                                        }
                                        firstSku = sku
                                    }
                                    // If several type-1 cards exist, the loop keeps the last one;
                                    // if none exists, the child stays null.
                                    val upgradeSku = if (data.comfortDiffFee > 0) {
                                        firstSku?.copy(
                                            diffPrice = data.comfortDiffFee.asMoneyStringPassenger()
                                        )
                                    } else {
                                        firstSku
                                    }
                                    adjustSkuListForTravelers(otherSkus.map { sku ->
                                        if (sku.skuType == 2) {
                                            sku.copy(childSku = upgradeSku)
                                        } else {
                                            sku
                                        }
                                    })
                                } else {
                                    adjustSkuListForTravelers(it.skuList)
                                }
                            )
                        }
                        .copy(
                            taxiStartCityIsOpen = data.taxiStartCityIsOpen,
                            depot = data.depot,
                            distance = data.distance,
                            duration = data.duration,
                        ).let {
                            // The other skus' exposure is tracked before skuHeight and
                            // publishButtonEnabled are derived from the same state.
                            trackSkuExpose(it.otherSkuList)
                            it.copy(
                                skuHeight = it.measureSkuHeight(),
                                publishButtonEnabled = pickSkuType(it.skuList)
                            )
                        }
                        .also {
                            // The price detail exposure is tracked before the new state is
                            // published. The time and people dialogs are checked only after
                            // that, and only on a successful load.
                            trackPriceDetailExpose(it.skuList)
                            refreshUIState(it)
                            // The dialog check runs in its own coroutine after the new state has
                            // been published, and it receives that finished state.
                            viewModelScope.launch {
                                checkAutoShowTimeDialogBlock(
                                    it,
                                    isSetDefaultConfig = isSetConfigTime,
                                    isAutoShowPeopleDialog = autoShowPeopleDialog,
                                    isForceShowDateDialog = isForceShowDateDialog,
                                    isAutoShowDateDialog = autoShowDateDialog,
                                    isShowDateDialogBeforeShowPeopleDialog = showDateDialogBeforeShowPeopleDialog
                                )
                            }
                        }
                }
                // The tracked error type is cleared after a successful load. A failed load stores
                // the response code instead.
                errorType = ""
            } else {
                // The sku list stays as it was; only the height and the inquiry state change.
                uiState.value?.let { state ->
                    refreshUIState(state.copy(skuHeight = 200.dp, inquiryState = 3))
                }
                errorType = "${response.code}"
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast("${response.msg}[${response.code}]"))
            }
        }
    }
    private var cachedSelection: String? = null
    private
    /**
     * Pre-selects cards in a freshly quoted list and tracks their exposure. The traveler count
     * comes from the current uiState, not from the state being built. With exactly four travelers,
     * type-1 and type-2 cards and their children are disabled and cleared, and every other card is
     * enabled and selected. Otherwise the remembered type is selected, falling back to type 2, and
     * every card is enabled. Example: with remembered type 1 and cards 2 (carrying 1) and 3, card
     * 2 and its child are selected and card 3 is not.
     */
    fun adjustSkuListForTravelers(skuList: List<HitchPublishPaxSkuInfo>): List<HitchPublishPaxSkuInfo> {
        trackSkuExpose(skuList)
        val travelersCount = uiState.value?.travelers?.count ?: 0
        return if (4 == travelersCount) {
            skuList.map { info ->
                val SKU_ID = (2 == info.skuType || 1 == info.skuType)
                if (SKU_ID) {
                    info.copy(
                        selected = false,
                        enabled = false,
                        childSku = info.childSku?.copy(
                            selected = false,
                            enabled = false
                        )
                    )
                } else {
                    info.copy(
                        selected = true,
                        enabled = true
                    )
                }
            }
        } else {
            // With no remembered type, the cards keep the flags they had on entry.
            if (null == selectedSkuType) {
                return skuList
            }
            var sameSelectIcon = false
            for (info in skuList) {
                if (info.skuType == selectedSkuType || info.childSku?.skuType == selectedSkuType) {
                    sameSelectIcon = true
                    break
                }
            }
            // fall back to sku type 2 when the remembered type is no longer offered
            val selectType = if (sameSelectIcon) selectedSkuType else 2
            // A match on the main card selects only that card and leaves its child's flags as they
            // were. A match on the child selects and enables both.
            skuList.map { info ->
                val is1 = info.skuType == selectType
                val isC1 = info.childSku?.skuType == selectType

                if (is1) {
                    info.copy(
                        selected = true,
                        enabled = true
                    )
                } else if (isC1) {
                    info.copy(
                        selected = true,
                        enabled = true,
                        childSku = info.childSku!!.copy(
                            selected = true,
                            enabled = true
                        )
                    )
                } else {
                    info.copy(
                        selected = false,
                        enabled = true
                    )
                }
            }
        }
    }
    private
    /**
     * True only in valuation mode 1, as reported by the activity, when exactly two cards in the
     * response have type 1 or 2; for example, types 1, 2 and 3 qualify.
     */
    fun hasBothValuateCards(valuateCardConfigs: List<ValuateCardConfigs>): Boolean {
        return (HitchPublishPassengerMainActivity.currentValuateMode() == 1 &&
                    valuateCardConfigs.filter {
            it.cardType == 1 || it.cardType == 2
        }.size == 2)
    }
    /**
     * Gives the pool status sent with publishing: 2 when a main type-1 or type-2 card is selected
     * or a type-1 child is selected, else 1. Example: only the exclusive card selected gives 1.
     * The return@forEach ends only the current item, not the loop.
     */
    private fun calcSelectedSkuMode(uiState: HitchPublishPaxUIState): Int {
        var mode = 1
        uiState.skuList.forEach {
            if (1 == it.skuType || 2 == it.skuType) {
                if (it.selected) {
                    mode = 2
                    return@forEach
                }
            }
            if (1 == it.childSku?.skuType && it.childSku?.selected == true) {
                mode = 2
            }
        }
        return mode
    }
    /**
     *
     * 计算当前地址
     */

    private
    /**
     * Reverse-geocodes the current position through HitchLbsManager with a radius of 200. Returns
     * null when there is no current position, when errorCode is not 0, or when no address comes
     * back. The short address is the first POI name or, without POIs, the formatted address;
     * without POIs the POI id is empty.
     */
    suspend fun checkStartAddr(): HitchRouteAddress? =
        LocationManager.getInstance().getCurrentLatLng()?.let { latLng ->
            HitchLbsManager.reGeoCode(
                getApplication<Application>(),
                latLng.latitude,
                latLng.longitude,
                200f,
                "HitchPublishPassengerMainPresenterImpl"
            ).let { result ->
                if (result.errorInfo?.errorCode == 0) {
                    result.reGeoAddress?.let {
                        HitchRouteAddress().also { address ->
                            address.shortAddress = it.pois.firstOrNull()?.name
                                ?: it.formatAddress
                            address.longAddress = it.formatAddress
                            address.lat = "${latLng.latitude}"
                            address.lon = "${latLng.longitude}"
                            address.cityCode = it.cityCode
                            address.cityName = it.cityName
                            address.adCode = it.adCode
                            address.poiId = it.pois.firstOrNull()?.poiID.orEmpty()
                            address.addrType = it.toAddrType(false)
                        }
                    }
                } else {
                    null
                }
            }
        }
    private
    fun checkAutoShowTimeDialog(
        isValuateModeChange: Boolean = false,
        isSkuChange: Boolean = false,
        isTravelersChange: Boolean,
        isSeatChange: Boolean = false,
        seated: Boolean = false
    ) {
        val state = uiState.value ?: return
        viewModelScope.launch {
            checkAutoShowTimeDialogBlock(state, false, isTravelersChange, false, isValuateModeChange || isSkuChange || isSeatChange, seated)
        }
    }
    /**
     * 初始化拉取下data
     */
    internal
    /**
     * Fetches the publish config for the current route unless configPair already holds the same
     * key. The key joins start city code, end city code and distance as text, with null values
     * appearing as the text null, and is stored as its hash. A failed request stores null under
     * the key, so later calls for the same route do not retry until the key changes.
     */
    suspend fun syncPaxPublishConfigSuspend() {
        uiState.value?.let { uiValue ->
            val configKey =
                "" + uiValue.startAddr.cityCode + uiValue.endAddr.cityCode + uiValue.distance
            if (configPair?.first == configKey.hashCode().toString()) {
                return
            }
            configPair = configKey.hashCode().toString() to HitchPassengerRepo.hitchPaxPublishConfig(
                HitchPaxPublishConfigRequest().let { request ->
                    request.startCityCode = uiValue.startAddr.cityCode
                    request.endCityCode = uiValue.endAddr.cityCode
                    request.distance = uiValue.distance ?: 0
                    // The user id field is read on the IO dispatcher before the request is sent.
                    request.userNewId = withContext(Dispatchers.IO) {
                        readPaxPublishConfig()
                    }
                    request
                }
            ).takeIf { it.isSuccess }?.data
        }
    }
    private fun trackCreateJourneyPage() {
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY,
            hashMapOf(
                "default_select_sku" to (uiState.value?.skuList?.find { it.selected && it.childSku?.selected == true }?.skuType?.let { skuType ->
                    when(skuType) {
                        1 -> "3"
                        2 -> "2"
                        3 -> "1"
                        else -> ""
                    }
                } ?: ""),
                "time_pop" to "1",
                "seat_pop" to if (route == null || !seatPopShown) "1" else "0",
                "is_new" to "1",
                "departure_city" to (uiState.value?.startAddr?.cityName ?: ""),
                "destination_city" to (uiState.value?.endAddr?.cityName ?: ""),
                "departure_long_address" to (uiState.value?.startAddr?.longAddress ?: ""),
                "destination_long_address" to (uiState.value?.endAddr?.longAddress ?: ""),
                "end_plan_start_time" to (uiState.value?.travelersTime?.endTime?.let { HitchDateUtils.formatDateTime(it) } ?: ""),
                "error_type" to errorType
            )
        )
    }
    /**
     * Tracks one exposure per card, taking the first matching case. A main type-1 card reports
     * comfort_type "2", and a card carrying a type-1 child reports "1". Taxi and carpool cards
     * send their own events, and other cards send nothing. It runs for the main list inside
     * adjustSkuListForTravelers and for the other list in loadJourneyPrice, so each quote tracks
     * them again.
     */
    private fun trackSkuExpose(skuList: List<HitchPublishPaxSkuInfo>) {
        skuList.forEach {
            when {
                it.skuType == 1 -> {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_COMFORT_POOL,
                        hashMapOf("is_new" to "1", "comfort_type" to "2")
                    )
                }
                it.childSku?.skuType == 1 -> {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_COMFORT_POOL,
                        hashMapOf("is_new" to "1", "comfort_type" to "1")
                    )
                }
                it.skuType == 4 -> {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_TAXI,
                        hashMapOf("is_new" to "1")
                    )
                }
                it.skuType == 5 -> {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_CARPOOL,
                        hashMapOf("is_new" to "1")
                    )
                }
            }
        }
    }
    private fun mapSourceType(): Int? {
        return when (source) {
            "1" -> 0
            "5" -> 2
            "20", "21" -> 1
            "10" -> {
                when (endAddress) {
                    "10" -> 0
                    else -> null
                }
            }
            else -> null
        }
    }
    /**
     * Fetches the common time config with the same caching rule as syncPaxPublishConfigSuspend: an
     * equal key skips the request, and a failure stores null under the key. Null city codes are
     * sent as empty strings and a null distance as 0.
     */
    internal suspend fun syncCommonTimeConfigSuspend() {
        val state = uiState.value ?: return
        val startCode = state.startAddr.cityCode
        val endCode = state.endAddr.cityCode
        val routeDistance = state.distance
        // The config is cached per start city, end city and distance
        val cacheKey = "$startCode$endCode$routeDistance".hashCode().toString()

        if (timeConfigPair?.first == cacheKey) {
            return
        }

        val request = CommonTimeConfigRequest().apply {
            startCityCode = startCode ?: ""
            endCityCode = endCode ?: ""
            distance = routeDistance ?: 0
            userNewId = withContext(Dispatchers.IO) {
                ""
            }
        }

        val response = HitchCommonRepo.getCommonTimeConfig(request)

        val config = if (response.isSuccess) {
            response.data
        } else null

        timeConfigPair = cacheKey to config
    }
    /**
     * Collects the effective selected types into a set, using the child's type when both the card
     * and its child are selected, so each type is tracked once. Types 3, 2 and 1 map to "1", "2"
     * and "3". Unselected cards are skipped even when their child is selected.
     */
    private fun trackPriceDetailExpose(list: List<HitchPublishPaxSkuInfo>) {
        val selectedSkuType = mutableSetOf<Int>()
        list.forEach {
            var item = it
            if (item.selected) {
                item.childSku?.let { child ->
                    if (child.selected) {
                        item = child
                    }
                }
                selectedSkuType.add(item.skuType)
            }
        }
        selectedSkuType.forEach { skuType ->
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_PRICE_DETAIL_INFO,
                hashMapOf(
                    "hitch_sku" to when(skuType){
                        3 -> {
                            "1"
                        }
                        2 -> {
                            "2"
                        }
                        1 -> {
                            "3"
                        }
                        else -> {
                            ""
                        }
                    }
                )
            )
        }
    }
    /**
     * Returns 1 when a main type-1 card is selected, or when any type-1 child is selected
     * regardless of its parent's flag; otherwise returns 0. The result is sent as comfortType.
     */
    private fun hasComfortSelected(list: List<HitchPublishPaxSkuInfo>): Int {
        var selected = 0
        list.forEach {
            if (1 == it.skuType && it.selected) {
                selected = 1
            }
            if (1 == it.childSku?.skuType && true == it.childSku?.selected) {
                selected = 1
            }
        }

        return selected
    }
    private var cachedText: String = ""
    /**
     * Republishes an existing order, filling the request from the current state; with no state,
     * the request is sent with its default fields. The old journey guid and the old order guid
     * both carry orderId. The passenger count is the sum of adults, children and young children
     * rather than the stored count.
     */
    private fun rePublish() {
        viewModelScope.launch {
            showLoading()
            val resp = HitchPassengerRepo.getRouteRePublish(
                    HitchRouteRePublishPassengerRequest().apply {
                        uiState.value?.let { data ->
                            startLon = data.startAddr.lon ?: ""
                            startLat = data.startAddr.lat ?: ""
                            startLongAddr = data.startAddr.longAddress ?: ""
                            startShortAddr = data.startAddr.shortAddress ?: ""
                            startCityCode = data.startAddr.cityCode ?: ""
                            startAdCode = data.startAddr.adCode ?: ""
                            startPoiId = data.startAddr.poiId ?: ""
                            startIsRecommend = data.startAddr.recommend
                            startAdName = data.startAddr.adName
                            startBizArea = data.startAddr.bizArea

                            endLon = data.endAddr.lon ?: ""
                            endLat = data.endAddr.lat ?: ""
                            endLongAddr = data.endAddr.longAddress ?: ""
                            endShortAddr = data.endAddr.shortAddress ?: ""
                            endCityCode = data.endAddr.cityCode ?: ""
                            endAdCode = data.endAddr.adCode ?: ""
                            endPoiId = data.endAddr.poiId ?: ""
                            endAdName = data.endAddr.adName
                            endBizArea = data.endAddr.bizArea

                            agreeProtocol = 1
                            comfortType = hasComfortSelected(data.skuList)
                            poolStatus = calcSelectedSkuMode(data)
                            oldPaxJourneyGuid = this@HitchPublishPaxViewModel.orderId
                            oldPaxOrderGuid = oldPaxJourneyGuid
                            // Must come after the short addresses are assigned, because it signs
                            // the values just set on the request.
                            addrSign = signParam(startShortAddr, endShortAddr)
                            agentCall = !TextUtils.isEmpty(data.travelers.vicariousCallPhone)
                            agentMobile = data.travelers.vicariousCallPhone ?: ""
                            hasThroughHighway = data.tolls > 0
                            passengerCount = data.travelers.adults + data.travelers.children + data.travelers.youngChildren

                            val stringBuilder = StringBuilder()
                            // Remarks are joined with commas, without a trailing comma, in the
                            // set's iteration order. For example, remarks a and b give "a,b", and
                            // an empty set gives an empty string.
                            data.remarks.forEachIndexed { index, remark ->
                                stringBuilder.append(remark)
                                if (index < data.remarks.size - 1) stringBuilder.append(",")
                            }
                            commentContent = stringBuilder.toString()
                            passengerPrice = 0
                            thanksFee = 0
                            thanksFeeType = ""
                            planStartTime = uiState.value?.travelersTime?.startTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""
                            startPlanStartTime = planStartTime
                            endPlanStartTime = uiState.value?.travelersTime?.endTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""

                        }
                    }
            )
            // Loading is hidden and the selected sku saved and tracked before the result is checked,
            // so both happen on failure too. A missing orderGuid is passed as "".
            hideLoading()
            saveSelectedSku(resp.data?.orderGuid ?: "")
            if (resp.isSuccess) {
                resp.data?.let { onPublishSuccess(it) }
            } else {
                dispatchPublishResult(resp.code, resp.msg ?: "")
            }
        }
    }
    /**
     * Publishes a new trip from the current state; with no state, the request is sent with its
     * defaults. Unlike rePublish, it sends address types and the stored traveler count, and it
     * adds journeyLineId and actionType.
     */
    private fun publish() {
        viewModelScope.launch {
            showLoading()
            val resp = HitchPassengerRepo.passengerPreOrder(
                    HitchRoutePublishPassengerRequest().apply {
                        uiState.value?.let { data ->
                            startLon = data.startAddr.lon ?: ""
                            startLat = data.startAddr.lat ?: ""
                            startLongAddr = data.startAddr.longAddress ?: ""
                            startShortAddr = data.startAddr.shortAddress ?: ""
                            startCityCode = data.startAddr.cityCode ?: ""
                            startAdCode = data.startAddr.adCode
                            startPoiId = data.startAddr.poiId
                            startIsRecommend = data.startAddr.recommend
                            startAdName = data.startAddr.adName
                            startBizArea = data.startAddr.bizArea

                            endLon = data.endAddr.lon ?: ""
                            endLat = data.endAddr.lat ?: ""
                            endLongAddr = data.endAddr.longAddress ?: ""
                            endShortAddr = data.endAddr.shortAddress ?: ""
                            endCityCode = data.endAddr.cityCode ?: ""
                            endAdCode = data.endAddr.adCode ?: ""
                            endPoiId = data.endAddr.poiId ?: ""
                            endAdName = data.endAddr.adName
                            endBizArea = data.endAddr.bizArea

                            // 上送地址类型，未设置时传 -1
                            startAddrType = if (data.startAddr.addrType == 0)
                                -1
                            else
                                data.startAddr.addrType
                            endAddrType = if (data.endAddr.addrType != 0)
                                data.endAddr.addrType
                            else
                                -1

                            agreeProtocol = 1
                            addrSign = signParam(startShortAddr, endShortAddr)

                            val stringBuilder = StringBuilder()
                            data.remarks.forEachIndexed { index, remark ->
                                stringBuilder.append(remark)
                                if (index < data.remarks.size - 1) stringBuilder.append(",")
                            }
                            commentContent = stringBuilder.toString()
                            // 代他人叫车标识
                            agentCall = !TextUtils.isEmpty(data.travelers.vicariousCallPhone)
                            agentMobile = data.travelers.vicariousCallPhone ?: ""
                            hasThroughHighway = data.tolls > 0
                            passengerPrice = 0
                            thanksFee = 0
                            thanksFeeType = ""
                            passengerCount = data.travelers.count

                            comfortType = hasComfortSelected(data.skuList)
                            poolStatus = calcSelectedSkuMode(data)
                            journeyLineId = this@HitchPublishPaxViewModel.journeyLineId

                            planStartTime = data.travelersTime.startTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""
                            startPlanStartTime = planStartTime
                            endPlanStartTime = data.travelersTime.endTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""

                            // 按发布来源透传 actionType
                            if(source == "5") {
                                // Source "5" sends actionType 4, and sources "20" and "21" send
                                // their own number, or 4 if it cannot be parsed. Every other
                                // source leaves actionType at the request default.
                                actionType = 4
                            }else if(source == "20" || source == "21"){
                                actionType = source.toIntOrDefault(4)
                            }

                        }
                    })
            // Loading is hidden and the selected sku saved and tracked before the result is checked,
            // so both happen on failure too. A missing orderGuid is passed as "".
            hideLoading()
            saveSelectedSku(resp.data?.orderGuid ?: "")
            if (resp.isSuccess) {
                resp.data?.let { onPublishSuccess(it) }
            } else {
                dispatchPublishResult(resp.code, resp.msg ?: "")
            }
        }
    }
    // 记录选中的 sku 类型，子 sku 被选中时取子 sku 的类型
    private fun pickSkuType(list: List<HitchPublishPaxSkuInfo>): Boolean {
        // Resets selectedSkuType and then, for each selected main card, records its child's type
        // if the child is selected, else the card's own type; the last selected card wins. Returns
        // whether anything was selected, which becomes publishButtonEnabled. Because it writes
        // selectedSkuType, the next adjustSkuListForTravelers pre-selects this result.
        selectedSkuType = null
        list.forEach {
            if (it.selected) {
                var realSku = if (it.childSku?.selected == true) it.childSku else it
                selectedSkuType = realSku!!.skuType
            }
        }
        return selectedSkuType != null
    }
    /**
     * 埋点公共参数
     */
    private fun buildTrackParams(): HashMap<String, String> {
        // Common tracking fields. With no state an empty map is returned, and the events then
        // carry no fields.
        return uiState.value?.let {
            hashMapOf(
                    "source" to (source ?: ""),
                    "departure_city" to (it.startAddr.cityName ?: ""),
                    "destination_city" to (it.endAddr.cityName ?: ""),
                    "departure_long_address" to (it.startAddr.longAddress ?: ""),
                    "destination_long_address" to (it.endAddr.longAddress ?: ""),
                    "is_new" to "1"
            )
        } ?: hashMapOf()
    }
    /**
     * Loads the bargain flag and then opens the remark dialog. The bargain check is requested only
     * when both city codes are present; without them, or when the request fails, canBargain stays
     * true. The dialog model takes the current remarks, the comment config from configPair (which
     * may not have synced yet) and both addresses.
     */
    private fun showRemarkDialog() {
        viewModelScope.launch {
            showLoading()

            var canBargain = true
            if (uiState.value?.startAddr?.cityCode != null && uiState.value?.endAddr?.cityCode != null) {
                val requestRes = HitchPassengerRepo.preJudgeBargain(HitchPassengerPreJudgeBargainRequest().apply {
                    startCityCode = uiState.value?.startAddr?.cityCode
                    endCityCode = uiState.value?.endAddr?.cityCode
                })
                if (requestRes.isSuccess()) {
                    canBargain = requestRes.data?.canBargain != true
                }
            }

            hideLoading()

            val selectRemark: ArrayList<String> = arrayListOf()
            uiState.value?.let {
                selectRemark.addAll(it.remarks)
            }
            val commentConfig = configPair?.second?.commentConfig
            val remarkConfigModel = HitchPaxRemarkConfigModel(
                    commentConfig?.mainTitle,
                    commentConfig?.subTitle,
                    commentConfig?.items?.map { commentItem ->
                        PaxRemarkItem(
                                commentItem.weight,
                                commentItem.commentDesc,
                                commentItem.singleOption,
                                ArrayList(commentItem.comments)
                        )
                    },
                    canBargain,
                    source,
                    uiState.value?.startAddr,
                    uiState.value?.endAddr
            )
            val model = HitchPaxRemarkModel(selectRemark, remarkConfigModel)
            val params = hashMapOf<String, String>("source" to (source ?: ""))
            uiState.value?.let {
                params["departure_city"] = it.startAddr.cityName ?: ""
                params["destination_city"] = it.endAddr.cityName ?: ""
                params["departure_long_address"] = it.startAddr.longAddress ?: ""
                params["destination_long_address"] = it.endAddr.longAddress ?: ""
                params["is_new"] = "1"
            }
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowRemarkDialog(model, params))
        }
    }
    /**
     * 过滤掉不在配置里的备注
     */
    internal fun filterRemarksByConfig() {
        // Drops remarks that appear in no comment group of the publish config, keeping the order
        // of the current set. If the config is missing or has no comments, every remark is
        // dropped; an empty remark set is left untouched. Example: remarks a and x, with
        // configured comments a and b, leave only a.
        uiState.value?.let { currentState ->
            if (currentState.remarks.isNullOrEmpty().not()) {
                val validCommentSet = LinkedHashSet<String>()
                configPair?.second?.commentConfig?.items?.forEach { validCommentSet.addAll(it.comments) }
                val validRemarks = LinkedHashSet<String>()
                if (validCommentSet.isNotEmpty()) {
                    currentState.remarks?.forEach {
                        if (validCommentSet.contains(it)) {
                            validRemarks.add(it)
                        }
                    }
                }
                refreshUIState(
                        currentState.copy(
                                remarks = validRemarks
                        )
                )
            }
        }
    }
    /**
     * Checks the straight-line distance between start and end, as an integer from MapUtils, before
     * submitting. A missing or unparsable coordinate counts as 0.0. A distance at or below the
     * configured minimum shows the minimum-distance text, and one above the maximum shows the
     * maximum-distance text; both texts have built-in fallbacks. Without config the minimum is -1
     * and the maximum Int.MAX_VALUE, so no distance of 0 or more is refused. Example: minimum 500
     * and distance 300 give the too-close toast.
     */
    private fun checkDistanceAndSubmit() {
        var distance = uiState.value?.let {
            MapUtils.calculateDistance(
                    VehicleLatLng(
                            (it.startAddr.lat ?: "0.0").toDoubleOrDefault(0.0),
                            (it.startAddr.lon ?: "0.0").toDoubleOrDefault(0.0)
                    ),
                    VehicleLatLng(
                            (it.endAddr.lat ?: "0.0").toDoubleOrDefault(0.0),
                            (it.endAddr.lon ?: "0.0").toDoubleOrDefault(0.0)
                    )
            ).toInt()
        } ?: 0

        val mainConfigInfo: MainConfigInfo? = MainConfigMgr.getMainConfig(getApplication())
        if (distance <= (mainConfigInfo?.preOrderConfigInfo?.paxConfig?.minDistance ?: -1)) {
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(mainConfigInfo?.preOrderConfigInfo?.paxConfig?.textOfMinDistance
                    ?: "起终点过近，无法下单"))
        } else if (distance <= (mainConfigInfo?.preOrderConfigInfo?.paxConfig?.maxDistance
                        ?: Int.MAX_VALUE)) {
            // Goes to rePublish only for an existing order, source is not "8", and it is not
            // the case that source is "2" with new source (userType) "6" or "3". Everything else
            // goes to publish.
            if (orderId.isNullOrEmpty()
                    .not() && (source != "2" || (userType != "6" && userType != "3")) && source != "8"
            ) {
                rePublish()
            } else {
                publish()
            }
        } else {
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(mainConfigInfo?.preOrderConfigInfo?.paxConfig?.textOfMaxDistance
                    ?: "距离过远，请选择其他出行方式"))
        }
    }
    fun createUiState(): HitchPublishPaxUIState {
        return HitchPublishPaxUIState()
    }
    /**
     * Routes each UI action; an Init without data is ignored.
     */
    fun dispatchAction(action: HitchPublishPaxUIAction) {
        when (action) {
            is HitchPublishPaxUIAction.Init -> initFromUri(action.data ?: return)
            is HitchPublishPaxUIAction.StartAddrUpdate -> {
                // An equal address is ignored. A changed city sets the force-date flag, and sets
                // the auto-show-date flag only when the user has not picked a time. The last
                // argument asks for the date dialog before the people dialog.
                val oldState = uiState.value ?: return
                if (action.addr == oldState.startAddr) return
                val cityChanged: Boolean = action.addr.cityCode != oldState.startAddr.cityCode
                refreshUIState(oldState.copy(startAddr = action.addr))
                loadJourneyPrice(cityChanged && !oldState.userIsSelectTime, false, false, cityChanged, true)
            }
            is HitchPublishPaxUIAction.EndAddrUpdate -> {
                val oldState = uiState.value ?: return
                if (action.addr == oldState.endAddr) return
                val cityChanged: Boolean = action.addr.cityCode != oldState.endAddr.cityCode
                refreshUIState(oldState.copy(endAddr = action.addr))
                loadJourneyPrice(cityChanged && !oldState.userIsSelectTime, false, false, cityChanged, true)
            }
            is HitchPublishPaxUIAction.RemarkUpdate -> {
                // Remarks and tolls only change the state. Tolls are read at submit time, as
                // hasThroughHighway.
                val oldState = uiState.value ?: return
                refreshUIState(oldState.copy(remarks = action.remarks))
            }
            is HitchPublishPaxUIAction.TollsUpdate -> {
                val oldState = uiState.value ?: return
                refreshUIState(oldState.copy(tolls = action.tolls))
            }
            is HitchPublishPaxUIAction.TravelersUpdate -> {
                // An equal travelers value is ignored. The quote is reloaded because
                // adjustSkuListForTravelers depends on the count; for example, four travelers
                // disable the type-1 and type-2 cards.
                val oldState = uiState.value ?: return
                if (action.info == oldState.travelers) return
                val strBul = StringBuilder()
                if (!TextUtils.isEmpty(action.info.vicariousCallPhone)) {
                    strBul.append("代叫，")
                }
                strBul.append(action.info.count).append("人")
                refreshUIState(
                    oldState.copy(
                        travelersText = RichText.build(
                            listOf(RichText.Content(strBul.toString(), color = "#242629", size = getSp(14), textStyle = 1))
                        ),
                        travelers = action.info
                    )
                )
                // 乘车人数变了，再次请求价格
                loadJourneyPrice(false, false, false)
            }
            is HitchPublishPaxUIAction.TravelTimeUpdate -> {
                // Without a supplied text, the label is built from earliest and latest. Equal
                // formatted values give a single time, and different ones give start, a dash and
                // end. When both fall on the same day, end is cut to its last five characters.
                val timeText = if (TextUtils.isEmpty(action.travelTimeText)) {
                    var start: String = HitchDateUtils.formatDate(action.earliest.toString())
                    var end: String = HitchDateUtils.formatDate(action.latest.toString())
                    val sameTime = start == end
                    if (HitchDateUtils.isSameDay(action.earliest, action.latest)) {
                        end = end.substring(end.length - 5, end.length)
                    }
                    if (!sameTime) start += " - $end"
                    start
                } else {
                    action.travelTimeText
                }
                val oldState = uiState.value ?: return
                // userIsSelectTime stays true from here on, so a later city change no longer sets
                // the auto-show-date flag.
                val travelersTime = TravelersTimeInfo(action.earliest, action.latest, action.waitMinutes, action.nowFlag)
                refreshUIState(
                    oldState.copy(
                        travelersTimeText = RichText.build(
                            listOf(RichText.Content(timeText!!, color = "#242629", size = getSp(14), textStyle = 1))
                        ),
                        travelersTime = travelersTime,
                        userIsSelectTime = true
                    )
                )
                // 出发时间变了，再次请求价格
                loadJourneyPrice(false, false, false)
            }
            is HitchPublishPaxUIAction.RefreshPriceAgg -> loadJourneyPrice(false, false, false)
            // Within this class, checkDistanceAndSubmit runs only from this action and from the
            // health statement event.
            HitchPublishPaxUIAction.PublishItinerary -> checkDistanceAndSubmit()
            HitchPublishPaxUIAction.ShowRemarkDialog -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_START_REMARK, buildTrackParams())
                showRemarkDialog()
            }
            HitchPublishPaxUIAction.ShowPeopleDialog -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_START_CHOOSE_PERSON, buildTrackParams())
                showPeopleDialog(true)
            }
            HitchPublishPaxUIAction.ShowTimeDialog -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_START_CHOOSE_TIME, buildTrackParams())
                showTimeDialog(false,true)
            }
            // Opens the people dialog automatically, and only when no travelers have been chosen
            // yet.
            HitchPublishPaxUIAction.CheckShowPeopleDialog -> {
                val count = uiState.value?.travelers?.count?:0
                if (count == 0){
                    showPeopleDialog()
                }
            }
            HitchPublishPaxUIAction.ClickMapEndAddr -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_END_ADDRESS, buildTrackParams())
            }
            HitchPublishPaxUIAction.ClickMapStartAddr -> {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_PUBLISH_MAP_START_ADDRESS, buildTrackParams())
            }

            // Acts only after a quote has loaded (inquiryState 2). A missing start or end time
            // opens the time dialog with auto click. A count of 0 opens the people dialog, and
            // otherwise phone verification is requested.
            HitchPublishPaxUIAction.ClickPublish -> {
                val oldState = uiState.value ?: return
                if (oldState.inquiryState == 2) {
                    //判断是否已填写出行时间，如果未填写，弹出时间选择弹窗，反之检查乘客人数
                    if (oldState.travelersTime.startTime != null && oldState.travelersTime.endTime != null) {
                        //判断是否填写乘客人数，如果没填写，弹出乘客选择弹窗，反之校验手机号
                        if (oldState.travelers.count == 0) {
                            showPeopleDialog()
                        } else {
                            submitSingleEvent(HitchPublishPaxUISingleEvent.VerificationPhone)
                        }
                    } else {
                        showTimeDialog(true, true)
                    }
                }
            }
        }
    }
    override fun handleAction(action: HitchPublishPaxUIAction) {
        dispatchAction(action)
    }
    override fun initState(): HitchPublishPaxUIState {
        return createUiState()
    }
    /**
     * Unregisters from EventBus and tracks the page-out. default_select_sku uses the type of the
     * first main card whose child is also selected, mapping 2, 3 and 1 to "2", "1" and "3";
     * without such a card it is empty.
     */
    override fun onCleared() {
        super.onCleared()
        unregisterEventBus()

        val skuType = uiState.value?.skuList
            ?.firstOrNull { it.selected && it.childSku?.selected == true }
            ?.skuType
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_OUT,
            hashMapOf(
                "default_select_sku" to when (skuType) {
                    2 -> "2"
                    3 -> "1"
                    1 -> "3"
                    else -> ""
                },
                "time_pop" to "1",
                "seat_pop" to if (route == null || !seatPopShown) "1" else "0",
                "is_new" to "1",
                "departure_city" to (uiState.value?.startAddr?.cityName ?: ""), // 出发城市
                "destination_city" to (uiState.value?.endAddr?.cityName ?: ""), // 目的城市
                "departure_long_address" to (uiState.value?.startAddr?.longAddress ?: ""), // 出发详细地址
                "destination_long_address" to (uiState.value?.endAddr?.longAddress ?: ""), // 目的详细地址
                "end_plan_start_time" to (uiState.value?.travelersTime?.endTime?.let {
                    HitchDateUtils.formatDateTime(it)
                } ?: ""), // 时间选择弹窗-出发时间
                "error_type" to errorType // 错误-错误信息
            ))
    }
    /**
     * Delivered on the main thread while the view model is registered. A successful health
     * statement re-runs the distance check and submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        if (isHealthStatementSuccess(event)) {
            checkDistanceAndSubmit()
        }
    }
}
