package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUIEvent
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchSkuPriceInfo
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.security.widget.sp
import com.cytavel.vehicle.ui.richtext.RichText
import com.jingyao.freight.R
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchPublishPaxViewModel(application: Application) :
    MVIAndroidViewModel<HitchPublishPaxUIState, HitchPublishPaxUIEvent, HitchPublishPaxUISingleEvent>(
        application
    ) {
    companion object {
        private const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"

        //常量
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val orderIdKey = "key_order_id"
        const val pubSourceKey = "key_pub_source"
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
        const val KEY_AGENT_MOBILE = "key_agent_mobile"
        const val PUB_SOURCE_DEFAULT = "5"

        /**
         * Codes 217 and 221 are also matched as publish result codes in dispatchPublishResult.
         */
        const val routeRequestCode = 217
        const val CODE_CHECK_UNPAID_ORDER = 247
        const val CODE_CANCEL_OVERRUN = 222
        const val addressRequestCode = 221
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
    }

    private var startAddress: String = ""

    //弹窗缓存
    private var seatPopShown = false
    private var dialogShown = false

    //其他缓存
    private var endAddress: String? = null
    private var userType: String? = null
    private var source: String? = null
    private var agentMobile: String? = null

    //数据缓存
    private var route: HitchRoute? = null

    private var errorType = ""

    /**
     * 2 is also the fallback read in loadSelectSkuType.
     */
    private var selectedSkuType: Int? = 2
    private var configPair: Pair<String, HitchPaxPublishConfigResponse>? = null
    private var timeConfigPair: Pair<String, HitchCommonTimeConfig>? = null

    init {
        registerEventBus()
    }

    /**
     * Sums 90dp per SKU without a child and 130dp per SKU with one, then adds the other-SKU block
     * and a 2dp margin, e.g. one plain and one child SKU with no others gives 222dp.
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

    private fun mapSku(
        configs: ValuateCardConfigs,
        url: String
    ): HitchPublishPaxSkuInfo {
        // 优惠券抵扣与节假日服务费提示
        val subNotice: SpannableStringBuilder? =
            if ((configs.couponInfo?.discount ?: 0) <= 0 && configs.paxHolidayServiceFeeV2 <= 0) {
                null
            } else {
                val contents = ArrayList<RichText.Content>()
                if ((configs.couponInfo?.discount ?: 0) > 0) {
                    // The discount check above only passes when couponInfo is non-null, so the
                    // non-null assertion holds here; couponType 3 picks the alternative fallback
                    // text.
                    val couponText = configs.couponText
                        ?: if (configs.couponInfo!!.couponType == 3) "惊喜优惠" else "券已抵扣"
                    contents.add(RichText.Content(couponText, "#879099", 12.sp))
                    contents.add(
                        RichText.Content(configs.couponInfo!!.discount.formatMoney() + "元", "#FF7C3B", 12.sp)
                    )
                }
                if (configs.paxHolidayServiceFeeV2 > 0) {
                    // The separator comma appears only when the coupon text was already added.
                    if (contents.size > 0) {
                        contents.add(RichText.Content("，", "#FF7C3B", 12.sp))
                    }
                    contents.add(RichText.Content("含节假日服务费", "#879099", 12.sp))
                }
                RichText.build(contents)
            }
        // Insurance is hidden for card types 4 and 5 and whenever valuateInfoUrl is empty, even if
        // priceDetailUrl is set.
        val showInsurance = configs.cardType != 4 && configs.cardType != 5
                && !TextUtils.isEmpty(configs.valuateInfoUrl)
        // priceDetailUrl wins; otherwise valuateInfoUrl gets the URL-encoded rule url as ruleUrl;
        // with neither the link is null.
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
                title = configs.priceType ?: "",
                price = configs.paxFee.formatMoney(),
                subTitle = configs.poolUnSuccessInfo?.let {
                    "未拼成${it.paxFee.formatMoney()}元"
                },
                priceDescUrl = if (TextUtils.isEmpty(configs.priceDetailUrl)) {
                    // Same rule as insuranceUrl, so both links always resolve to the same value.
                    if (TextUtils.isEmpty(configs.valuateInfoUrl)) null
                    else configs.valuateInfoUrl.appendParams(listOf("ruleUrl" to URLEncoder.encode(url, "UTF-8")))
                } else {
                    configs.priceDetailUrl
                }
            ),
            skuType = when (configs.cardType) {
                // Card types 4 and 5 map to SKU type 2, types 1 to 3 map to 0, any other type maps
                // to 1.
                4, 5 -> 2
                1, 2, 3 -> 0
                else -> 1
            },
            carSkillListData = null,
            skuIconRes = SKU_ICON_MAP[configs.cardType] ?: R.drawable.hitch_ic_alone,
            skuClickHandler = ::skuClickHandler,
            skuTier = ::skuSelectHandler
        )
    }

    private suspend fun loadSelectSkuType() {
        // The key is per user id, so each user keeps their own selection; a null store result
        // overwrites the default 2 with null.
        selectedSkuType = withContext(Dispatchers.IO) {
            HitchEasyKV.getPublishTypeEasyKv(getApplication())
                ?.get("${OpenGlobalUtils.userNewId}_$HITCH_SELECT_SKU_TYPE", 2)
        }
    }

    private fun dispatchPublishResult(
        code: Int,
        msg: String?
    ) {
        // Each result code maps to exactly one single event; unknown codes fall through to a plain
        // toast of msg.
        when (code) {
            CODE_PUBLISH_FAIL,
            CODE_EPIDEMIC,
            CODE_GENERAL_FAILURE -> {
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(msg))
                // These failures also hide the time dialog.
                showTimeDialog(false)
            }
            routeRequestCode -> {
                viewModelScope.launch {
                    // Only the first unpaid item is shown; a failed request or null data shows
                    // nothing.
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
            // Without a message the epidemic page is not opened and a generic failure toast shows
            // instead.
            338 -> submitSingleEvent(
                if (TextUtils.isEmpty(msg)) HitchPublishPaxUISingleEvent.ShowToast("发布行程失败，请稍后再试")
                else HitchPublishPaxUISingleEvent.LauncherEpidemicSituation(msg)
            )
            addressRequestCode -> submitSingleEvent(HitchPublishPaxUISingleEvent.ShowCertifyDialog)
            CODE_CANCEL_OVERRUN ->
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowCancelOverrunDialog(msg))
            else -> {
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(msg))
            }
        }
    }

}
