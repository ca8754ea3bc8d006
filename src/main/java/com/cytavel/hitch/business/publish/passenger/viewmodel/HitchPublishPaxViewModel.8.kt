package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.model.api.HitchRoutePublishPassengerRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteRePublishPassengerRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.signParam
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlinx.coroutines.launch

class HitchPublishPaxViewModel : MVIAndroidViewModel() {
    companion object {

        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val startAddressKey = "key_start_address"
        const val endAddressKey = "key_end_address"
        const val orderIdKey = "key_order_id"
        const val pubSourceKey = "key_pub_source"
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"

        const val routeRequestCode = 217
        const val addressRequestCode = 221

        const val CODE_PUBLISH_FAIL = 105
    }

    private var agentMobile: String? = null
    private var errorType: String = ""

    private var cachedText: String = ""

    /**
     * Holds 2 until pickSkuType runs. After that it is null when nothing is selected.
     */
    private var selectedSkuType: Int? = 2

    private fun rePublish() {
        viewModelScope.launch {
            showLoading()
            val resp = HitchPassengerRepo.getRouteRePublish(
                    HitchRouteRePublishPassengerRequest().apply {
                        // When uiState has no value, the request goes out with none of these
                        // fields filled in.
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
                            comfortType = comfortTypeOf(data.skuList)
                            poolStatus = resolveSkuMode(data)
                            oldPaxJourneyGuid = this@HitchPublishPaxViewModel.agentMobile
                            oldPaxOrderGuid = oldPaxJourneyGuid
                            // Must stay after both short addresses are assigned above, because it
                            // signs the request's own fields.
                            addrSign = signParam(startShortAddr, endShortAddr)
                            // Only a non-empty vicarious phone marks the order as placed for
                            // someone else. A null phone is sent as "".
                            agentCall = !TextUtils.isEmpty(data.travelers.vicariousCallPhone)
                            agentMobile = data.travelers.vicariousCallPhone ?: ""
                            // Only a positive toll amount counts as using a highway; zero gives
                            // false.
                            hasThroughHighway = data.tolls > 0
                            // Counts every traveler category, so 2 adults, 1 child and 1 young
                            // child give 4.
                            passengerCount = data.travelers.adults + data.travelers.children + data.travelers.youngChildren

                            val stringBuilder = StringBuilder()
                            // Joins remarks without a trailing comma: ["a", "b"] gives "a,b", and
                            // an empty list gives "".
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
                            // Copies planStartTime, so it has to follow that assignment.
                            startPlanStartTime = planStartTime
                            endPlanStartTime = uiState.value?.travelersTime?.endTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""

                        }
                    }
            )
            // Loading is hidden and the source refreshed before the result is checked, so both
            // happen on failure too. A missing orderGuid is passed as "".
            hideLoading()
            refreshSource(resp.data?.orderGuid ?: "")
            if (resp.isSuccess) {
                handleOrderDetail(resp.data)
            } else {
                onRequestResult(resp.code, resp.msg ?: "")
            }
        }
    }

    private fun publish() {
        viewModelScope.launch {
            showLoading()
            val resp = HitchPassengerRepo.passengerPreOrder(
                    HitchRoutePublishPassengerRequest().apply {
                        // When uiState has no value, the request goes out with none of these
                        // fields filled in.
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
                            // Same mapping as the start address, written the other way round: 0
                            // becomes -1, and any other value such as 3 is sent unchanged.
                            endAddrType = if (data.endAddr.addrType != 0)
                                data.endAddr.addrType
                            else
                                -1

                            agreeProtocol = 1
                            // Must stay after both short addresses are assigned, since the
                            // signature reads startShortAddr and endShortAddr from this request.
                            addrSign = signParam(startShortAddr, endShortAddr)

                            val stringBuilder = StringBuilder()
                            // Joins remarks without a trailing comma: ["a", "b"] gives "a,b", and
                            // an empty list gives "".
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

                            comfortType = comfortTypeOf(data.skuList)
                            poolStatus = resolveSkuMode(data)
                            journeyLineId = getCachedText()

                            planStartTime = data.travelersTime.startTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""
                            // Copies planStartTime, so it has to follow that assignment.
                            startPlanStartTime = planStartTime
                            endPlanStartTime = data.travelersTime.endTime?.let { HitchDateUtils.formatDateTime(it) }
                                    ?: ""

                            // 按发布来源透传 actionType
                            if(getSourceType() == "5") {
                                actionType = 4
                            }else if(getSourceType() == "20" || getSourceType() == "21"){
                                actionType = getSourceType().toIntOrDefault(4)
                            }

                        }
                    })
            // Loading is hidden and the source refreshed before the result is checked, so both
            // happen on failure too. A missing orderGuid is passed as "".
            hideLoading()
            refreshSource(resp.data?.orderGuid ?: "")
            if (resp.isSuccess) {
                handleOrderDetail(resp.data)
            } else {
                onRequestResult(resp.code, resp.msg ?: "")
            }
        }
    }

    // 记录选中的 sku 类型，子 sku 被选中时取子 sku 的类型
    private fun pickSkuType(list: List<HitchPublishPaxSkuInfo>): Boolean {
        // Cleared first so that a list with no selected entry leaves null and returns false,
        // instead of keeping the previous type (initially 2). If several entries are selected, the
        // last one wins.
        selectedSkuType = null
        list.forEach {
            if (it.selected) {
                // A selected child sku overrides its parent's type. The !! below cannot throw,
                // because childSku is only chosen when its own selected flag is true, so it is
                // non-null.
                var realSku = if (it.childSku?.selected == true) it.childSku else it
                selectedSkuType = realSku!!.skuType
            }
        }
        return selectedSkuType != null
    }

}
