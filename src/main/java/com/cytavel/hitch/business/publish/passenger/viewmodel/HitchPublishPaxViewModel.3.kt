package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.entity.EcoAddrInfo
import com.cytavel.hitch.business.main.driver.model.entity.TaxiPublishArg
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.wrapper.JsonWrapper

class HitchPublishPaxViewModel : MVIAndroidViewModel() {

    private var route: HitchRoute? = null
    private var seatPopShown: Boolean = false
    private var agentMobile: String? = null

    /**
     * Handles three kinds of SKU tap, chosen by skuItemType: 1 toggles a standalone SKU, 0 toggles
     * a SKU that may carry a child SKU, and 2 launches taxi or carpool publishing.
     */
    private fun onSkuClick(skuInfo: HitchPublishPaxSkuInfo) {
        val skuParams = buildTrackParams().apply {
            // "2" means the SKU was already selected, so this tap deselects it; "1" means the tap
            // selects it.
            put("sku_click_type", if (skuInfo.selected) "2" else "1")
        }
        //skuType: 1 舒适拼车 2 拼车 3 独享 4 打车 5 经济拼车
        val clickEvent = if (skuInfo.enabled) {
            when (skuInfo.skuType) {
                1 -> HitchClickUbtLogValues.CLICK_PAX_START_COMFORT_POOL
                2 -> HitchClickUbtLogValues.CLICK_PAX_START_POOL
                3 -> HitchClickUbtLogValues.CLICK_PAX_START_EXCLUSIVE
                4 -> {
                    // Taxi and carpool clicks are tracked without sku_click_type.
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
        // skuItemType 1 toggles even when the SKU is disabled; type 0 checks enabled first.
        when (skuInfo.skuItemType) {
            //单个sku选中切换
            1 ->
                (uiState.value as? HitchPublishPaxUIState)?.let { state ->
                    val skuListNew = state.skuList.map {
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
                    (uiState.value as? HitchPublishPaxUIState)?.let { state ->
                        val skuListNew = state.skuList.map {
                            if (it.skuType == skuInfo.skuType) {
                                // comfort_type is filled in while mapping, so tracking must wait
                                // until after this block; "2" marks a tap on the parent comfort
                                // SKU.
                                if (1 == skuInfo.skuType) {
                                    skuParams["comfort_type"] = "2"
                                }
                                it.copy(
                                    selected = !it.selected,
                                    childSku = if (it.childSku?.selected == true && it.selected) {
                                        it.childSku.copy(selected = !it.childSku.selected)
                                    } else {
                                        it.childSku
                                    }
                                )
                            } else if (it.childSku?.skuType == skuInfo.skuType) {
                                if (1 == skuInfo.skuType) {
                                    skuParams["comfort_type"] = "1"
                                }
                                it.copy(selected = true, childSku = it.childSku.copy(selected = !it.childSku.selected))
                            } else {
                                // Every other SKU and its child is cleared, so at most one group
                                // stays selected.
                                it.copy(selected = false, childSku = it.childSku?.copy(selected = false))
                            }
                        }
                        trackPriceDetailExpose(skuListNew)
                        val pickedSkuType = pickSkuType(skuListNew)
                        refreshUIState(state.copy(skuList = skuListNew, skuTypePicked = pickedSkuType))
                    }
                }
            //拉出打车和拼车调起发布
            2 -> when (skuInfo.skuType) {
                //打车
                4 -> {
                    //打点
                    trackStartPublish("", "3")
                    (uiState.value as? HitchPublishPaxUIState)?.let { state ->
                        val route = TaxiPublishArg().also { taxiPublishArg ->
                            taxiPublishArg.startAddr = EcoAddrInfo().apply {
                                // Missing address fields become empty strings, so the JSON always
                                // carries every key.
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
                        val uri = "cytavel://cytavel.com/eco_pax_publish?publish_params=${JsonWrapper.toJson(route)}"
                        submitSingleEvent(HitchPublishPaxUISingleEvent.LauncherTaxiPublish(uri))
                    }
                }
                //拼车
                5 -> {
                    //打点
                    trackStartPublish("", "4")
                    (uiState.value as? HitchPublishPaxUIState)?.let { state ->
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
        // Tracked last so skuParams includes comfort_type set during the toggle.
        if (null != clickEvent) {
            HitchUbt.trackClickHash(clickEvent, skuParams)
        }
    }

    /**
     * Stores the type of the first selected SKU, preferring its child when both parent and child
     * are selected. If nothing is selected, paxSelectSkuType keeps its old value.
     */
    private fun saveSelectedSku(trackPublishSku: String) {
        (uiState.value as? HitchPublishPaxUIState)?.let {
            for (item in it.skuList) {
                val skuInfo = if (item.selected && null != item.childSku && item.childSku.selected) {
                    item.childSku.also {
                        HitchSp.dataSp().paxSelectSkuType = it.skuType
                    }
                } else if (item.selected) {
                    item.also {
                        HitchSp.dataSp().paxSelectSkuType = it.skuType
                    }
                } else {
                    continue
                }
                break
            }
            var trackSkuTypeParam = ""
            (uiState.value as? HitchPublishPaxUIState)?.let { state ->
                val selectPoolSku = state.skuList
                    .filter { skuInfo -> skuInfo.selected || skuInfo.childSku?.selected == true }
                    .getOrNull(0)
                // Null when no SKU or child is selected, which leaves the tracked type as "".
                selectPoolSku?.let { skuInfo ->
                    //打点
                    val trackSkuType = if (skuInfo.selected && null != skuInfo.childSku && skuInfo.childSku.selected) {
                        skuInfo.childSku.skuType
                    } else if (!skuInfo.selected) {
                        -1
                    } else {
                        skuInfo.skuType
                    }
                    // This sku code mapping differs from the one in trackSkuPriceDetail: here 1
                    // becomes "2", 2 becomes "0" and 3 becomes "1".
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

    private fun trackSkuPriceDetail(price: String, skuType: Int) {
        //显示价格明细
        submitSingleEvent(HitchPublishPaxUISingleEvent.SkuPriceDetailClick(price))
        // Price detail tracking uses its own codes: 1 becomes "3", 2 becomes "2", 3 becomes "1",
        // and any other type becomes "".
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

    companion object {

        const val KEY_HITCH_ROUTE = "key_hitch_route"

        const val endAddressKey = "key_end_address"

        const val pubSourceKey = "key_pub_source"

        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"

        const val KEY_IS_AGENT_CALL = "key_is_agent_call"

        const val addressRequestCode = 221

        const val CODE_PUBLISH_FAIL = 105
    }

}
