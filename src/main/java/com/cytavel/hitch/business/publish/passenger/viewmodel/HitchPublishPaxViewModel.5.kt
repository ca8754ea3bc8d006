package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.model.api.HitchPaxJourneyPriceRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxBannerInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxCouponInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendUrlParams
import com.cytavel.hitch.utils.asMoneyStringPassenger
import com.cytavel.hitch.utils.dp
import com.cytavel.magiccube.utils.isNotNullOrBlank
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.security.widget.sp
import com.cytavel.vehicle.ext.asStringInt
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.launch

class HitchPublishPaxViewModel : MVIAndroidViewModel() {
    companion object {
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val orderIdKey = "key_order_id"
        const val pubSourceKey = "key_pub_source"
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"

        const val routeRequestCode = 217
        const val addressRequestCode = 221
        const val CODE_PUBLISH_FAIL = 105
    }

    /**
     * 加载行程价格
     */
    private fun loadJourneyPrice(
        autoShowDateDialog: Boolean,
        isSetConfigTime: Boolean,
        autoShowPeopleDialog: Boolean,
        isForceShowDateDialog: Boolean,
        showDateDialogBeforeShowPeopleDialog: Boolean
    ) {
        viewModelScope.launch {
            // Snapshot of the state taken before loading starts. The request is built from this
            // copy, so the priceLoadState change just below does not affect it.
            val oldState = uiState.value as HitchPublishPaxUIState? ?: return@launch
            showLoading()

            (uiState.value as HitchPublishPaxUIState?)?.let { state ->
                refreshState(state.copy(priceLoadState = 1))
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
                    // Sends either adSource or oldPaxOrderGuid, never both. adSource is used only
                    // when there is no journey guid.
                    if (TextUtils.isEmpty(getJourneyGuid())) {
                        adSource = getSkuTypeOf()
                    } else {
                        oldPaxOrderGuid = getJourneyGuid()
                    }
                    planStartTime =
                        oldState.travelersTime.startTime?.let { HitchDateUtils.formatDateTime(it) } ?: ""
                    endPlanStartTime =
                        oldState.travelersTime.endTime?.let { HitchDateUtils.formatDateTime(it) } ?: ""
                    // Passenger count is never sent below 1. For example, a count of 0 is sent as
                    // 1.
                    paxNum = oldState.travelers.count.coerceAtLeast(1)
                    // Must come after planStartTime is assigned, because it copies that value.
                    startPlanStartTime = planStartTime
                }
            ).also {
                // Runs after every response, whether it succeeded or failed.
                hideLoading()
            }

            if (response.isSuccess) {
                // If a successful response has no data, the state is not updated and
                // priceLoadState stays 1. pubSource is still cleared.
                response.data?.let { data ->
                    val hitchPublishPaxCouponInfo =
                        data.recommendCouponDTO?.let { couponDTO ->
                            if (couponDTO.goodsText.isNotNullOrBlank() &&
                                couponDTO.jumpUrl.isNotNullOrBlank() &&
                                couponDTO.salePrice.isNotNullOrBlank() &&
                                couponDTO.decreasePrice.isNotNullOrBlank()
                            ) {
                                // Built only when all four fields checked above are non-blank. For
                                // example, "{price}" and "{reduce}" in goodsText are replaced with
                                // the formatted sale and decrease prices.
                                HitchPublishPaxCouponInfo(
                                    goodsText = couponDTO.goodsText!!.replace(
                                        "{price}", couponDTO.salePrice.asStringInt(0)
                                            .asMoneyStringPassenger()
                                    ).replace(
                                        "{reduce}", couponDTO.decreasePrice.asStringInt(0)
                                            .asMoneyStringPassenger()
                                    ),
                                    goodsBtnText = if (!TextUtils.isEmpty(couponDTO.buttonName)) couponDTO.buttonName!!
                                    else "抢购",
                                    couponUrl = couponDTO.jumpUrl!!.appendUrlParams(
                                        mutableListOf("from" to "sfc_co")
                                    ),
                                    showed = true
                                )
                            } else {
                                // Any missing coupon field leaves couponInfo at its default
                                // instead of showing a partial coupon.
                                HitchPublishPaxCouponInfo()
                            }
                        } ?: HitchPublishPaxCouponInfo()
                    val hitchPublishPaxUIState =
                        uiState.value as HitchPublishPaxUIState? ?: return@let
                    val state = hitchPublishPaxUIState
                        .copy(
                            couponInfo = hitchPublishPaxCouponInfo,
                            bannerInfo = data.couponBannerConfig?.let { config ->
                                if (config.title.isNotEmpty()) {
                                    HitchPublishPaxBannerInfo(
                                        title = RichText.build(config.title.filter {
                                            // Title pieces with empty text are dropped before the
                                            // rich text is built.
                                            !TextUtils.isEmpty(
                                                it.text
                                            )
                                        }.map {
                                            RichText.Content().also { content ->
                                                content.text = it.text ?: ""
                                                // A blank color leaves the content's default color
                                                // in place.
                                                if (!it.color.isNullOrBlank()) {
                                                    content.color = it.color!!
                                                }
                                                content.fontSize = it.fontSize.sp
                                            }
                                        }),
                                        bannerUrl = config.bannerUrl ?: "",
                                        showed = !hitchPublishPaxCouponInfo.showed,
                                        jumpUrl = config.jumpUrl ?: "",
                                        buttonText = config.buttonUrl ?: ""
                                    )
                                } else {
                                    HitchPublishPaxBannerInfo()
                                }
                            } ?: HitchPublishPaxBannerInfo(),
                            skuList = data.valuateCardConfigs
                                ?.filter {
                                    // Card types 2, 1 and 3 go to skuList and every other type
                                    // goes to otherSkuList. Each config ends up in exactly one of
                                    // the two lists.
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
                            priceLoadState = 2
                        )
                        .let {
                            it.copy(
                                skuList = if (hasSelectedSku(data.valuateCardConfigs ?: emptyList())) {
                                    // skuType 为 1 的 sku 单独取出，作为 skuType 为 2 的 sku 的升级项
                                    val otherSkus = ArrayList<HitchPublishPaxSkuInfo>(3)
                                    // If several skus have skuType 1, the last one wins. It is
                                    // removed from the list and attached to each skuType 2 sku as
                                    // its upgrade.
                                    var firstSku: HitchPublishPaxSkuInfo? = null
                                    for (sku in it.skuList) {
                                        if (sku.skuType != 1) {
                                            otherSkus.add(sku)
                                            continue
                                        }
                                        firstSku = sku
                                    }
                                    // A positive comfortDiffFee is shown as the upgrade price
                                    // difference. Zero or a negative value leaves the sku
                                    // unchanged. upgradeSku is null when no skuType 1 sku exists.
                                    val upgradeSku = if (data.comfortDiffFee > 0) {
                                        firstSku?.copy(
                                            costUpgradeDifference = data.comfortDiffFee.asMoneyStringPassenger()
                                        )
                                    } else {
                                        firstSku
                                    }
                                    filterSelectedSkus(otherSkus.map { sku ->
                                        if (sku.skuType == 2) {
                                            sku.copy(upgradeSku = upgradeSku)
                                        } else {
                                            sku
                                        }
                                    })
                                } else {
                                    filterSelectedSkus(it.skuList)
                                }
                            )
                        }
                        .copy(
                            taxiStartCityIsOpen = data.taxiStartCityIsOpen,
                            startAddressDepot = data.depot,
                            recommendAdvance = data.distance,
                            popTime = data.duration,
                        ).let {
                            // Receives otherSkuList before mapPaddingBottom and publishEnable are
                            // derived from the same state.
                            applySkuList(it.otherSkuList)
                            it.copy(
                                mapPaddingBottom = calcSelectedSkuMode(it),
                                publishEnable = validateSkuList(it.skuList)
                            )
                        }
                        .also {
                            // The sku list is updated before the new state is published. Dialog
                            // flags are set only after refreshState, and only on a successful
                            // load.
                            updateSkuList(it.skuList)
                            refreshState(it)
                            updateFlags(
                                autoShowDateDialog = autoShowDateDialog,
                                isSetConfigTime = isSetConfigTime,
                                autoShowPeopleDialog = autoShowPeopleDialog,
                                isForceShowDateDialog = isForceShowDateDialog,
                                showDateDialogBeforeShowPeopleDialog = showDateDialogBeforeShowPeopleDialog
                            )
                        }
                }
                // pubSource is cleared after a successful load. A failed load stores the response
                // code instead.
                setPubSource("")
            } else {
                (uiState.value as HitchPublishPaxUIState?)?.let { state ->
                    refreshState(state.copy(mapPaddingBottom = 200.dp, priceLoadState = 3))
                }
                setPubSource("${response.code}")
                // Toast text is the message followed by the code in brackets, for example
                // "error[500]".
                submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast("${response.msg}[${response.code}]"))
            }
        }
    }

}
