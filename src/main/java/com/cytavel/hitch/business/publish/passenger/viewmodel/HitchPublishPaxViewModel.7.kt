package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.main.common.model.api.CommonTimeConfigRequest
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchPublishPaxViewModel : MVIAndroidViewModel<HitchPublishPaxUIState>() {

    companion object {
        const val routeRequestCode = 0x00D9
        const val addressRequestCode = 0x00DD
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val orderIdKey = "key_order_id"
        const val pubSourceKey = "key_pub_source"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
    }

    private fun trackCreateJourneyPage() {
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY,
            hashMapOf(
                "default_select_sku" to (uiState.value?.skuList?.find { it.selected && it.childSku?.selected == true }?.skuType?.let { skuType ->
                    when(skuType) {
                        // Only a sku whose own flag and child's flag are both selected is
                        // reported. Types map in reverse, 1 to "3" and 3 to "1", the same as in
                        // trackPriceDetailExpose.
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
                "end_plan_start_time" to (uiState.value?.travelersTime?.endPlanStartTime()?.let { HitchDateUtils.formatYMDHMbyTimestamp(it) } ?: ""),
                "error_type" to errorType
            )
        )
    }

    private fun trackSkuExpose(skuList: List<HitchPublishPaxSkuInfo>) {
        skuList.forEach {
            // Branches are tested in order, so each sku logs at most one event. A type 1 parent
            // logs comfort_type "2" even when its child is also type 1.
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

    /**
     * Unlisted sources give null. Source "10" maps to 0 only when endAddress is "10".
     */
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

    private var timeConfigPair: Pair<String, HitchCommonTimeConfig?>? = null
    private var cachedSelection: String? = null
    private var route: HitchRoute? = null
    private var endAddress: String? = null
    private var errorType: String = ""
    private var source: String? = null
    private var seatPopShown = false
    private suspend fun syncCommonTimeConfigSuspend() {
        // Without a UI state nothing is requested and the cached pair stays as it was.
        val state = uiState.value ?: return
        val startCode = state.startAddr.cityCode
        val endCode = state.endAddr.cityCode
        val routeDistance = state.distance
        // The config is cached per start city, end city and distance
        val cacheKey = "$startCode$endCode$routeDistance".hashCode().toString()

        // A hit on the key skips the request. A failed response also stores its key with a null
        // config, so the same cities and distance are not requested again until the key changes.
        if (timeConfigPair?.first == cacheKey) {
            return
        }

        val request = CommonTimeConfigRequest().apply {
            // Missing city codes are sent as empty strings and a missing distance as 0. The cache
            // key is still built from the raw values, where a null becomes the text "null".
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

    private fun trackPriceDetailExpose(list: List<HitchPublishPaxSkuInfo>) {
        // The set keeps one event per sku type even when several selected items share a type.
        val selectedSkuType = mutableSetOf<Int>()
        list.forEach {
            var item = it
            if (item.selected) {
                item.childSku?.let { child ->
                    if (child.selected) {
                        // A selected child replaces its selected parent, so the child's type is
                        // the one reported.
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
     * Returns 1 when any type 1 sku or type 1 child is selected, otherwise 0. An empty list gives
     * 0.
     */
    private fun hasComfortSelected(list: List<HitchPublishPaxSkuInfo>): Int {
        var selected = 0
        list.forEach {
            if (1 == it.skuType && it.selected) {
                selected = 1
            }
            // A selected type 1 child counts even when its parent is not selected.
            if (1 == it.childSku?.skuType && true == it.childSku?.selected) {
                selected = 1
            }
        }

        return selected
    }
}
