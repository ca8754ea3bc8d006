package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.ValuateCardConfigs
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.HitchPublishPassengerMainActivity
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.toAddrType
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HitchPublishPaxViewModel(application: Application) : MVIAndroidViewModel(application) {

    private var selectedSkuType: Int? = 2
    private var dialogShown = false
    private var configPair: Pair<String?, HitchPaxPublishConfigResponse?>? = null

    private var cachedSelection: String? = null

    private var startAddress: String? = null

    private var agentMobile: String? = null


    private
    fun adjustSkuListForTravelers(skuList: List<HitchPublishPaxSkuInfo>): List<HitchPublishPaxSkuInfo> {
        trackSkuExpose(skuList)
        val travelersCount = uiState.value?.travelers?.count ?: 0
        // With exactly four travelers, sku types 1 and 2 and their child skus are disabled and
        // unselected. Every other sku is selected.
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
            // With no remembered type, the list is returned as given, though exposure is still
            // tracked.
            if (null == selectedSkuType) {
                return skuList
            }
            var sameSelectIcon = false
            for (info in skuList) {
                // A sku matches when either it or its child sku has the remembered type.
                if (info.skuType == selectedSkuType || info.childSku?.skuType == selectedSkuType) {
                    sameSelectIcon = true
                    break
                }
            }
            // fall back to sku type 2 when the remembered type is no longer offered
            val selectType = if (sameSelectIcon) selectedSkuType else 2
            skuList.map { info ->
                val is1 = info.skuType == selectType
                val isC1 = info.childSku?.skuType == selectType

                if (is1) {
                    info.copy(
                        selected = true,
                        enabled = true
                    )
                } else if (isC1) {
                    // isC1 holds only when childSku is non-null, so the parent and the child are
                    // both selected.
                    info.copy(
                        selected = true,
                        enabled = true,
                        childSku = info.childSku!!.copy(
                            selected = true,
                            enabled = true
                        )
                    )
                } else {
                    // Every non-matching sku stays enabled but unselected, so exactly the matching
                    // entries are selected.
                    info.copy(
                        selected = false,
                        enabled = true
                    )
                }
            }
        }
    }

    private
    fun hasBothValuateCards(valuateCardConfigs: List<ValuateCardConfigs>): Boolean {
        // Entries are counted rather than distinct types, so two type-1 cards also give true.
        return (HitchPublishPassengerMainActivity.currentValuateMode() == 1 &&
                    valuateCardConfigs.filter {
            it.cardType == 1 || it.cardType == 2
        }.size == 2)
    }

    private fun calcSelectedSkuMode(uiState: HitchPublishPaxUIState): Int {
        // Mode is 2 when a selected sku has type 1 or 2, or a selected child sku has type 1;
        // otherwise it is 1. return@forEach only moves to the next item, which is harmless because
        // mode never goes back to 1.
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
     * Returns null when there is no current location, the geocode error code is not 0, or there is
     * no address.
     */
    suspend fun checkStartAddr(): HitchRouteAddress? =
        LocationManager.getInstance().getCurrentLatLng()?.let { latLng ->
            HitchLbsManager.reGeocode(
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

    companion object {
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val startAddressKey = "key_start_address"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val CODE_CHECK_UNPAID_ORDER = 247
        const val addressRequestCode = 221
    }

    private
    fun checkAutoShowTimeDialog(
        isValuateModeChange: Boolean = false,
        isSkuChange: Boolean = false,
        isTravelersChange: Boolean,
        isSeatChange: Boolean = false,
        seated: Boolean = false
    ) {
        // The state is read before launching, so the coroutine works on that snapshot.
        val state = uiState.value ?: return
        viewModelScope.launch {
            autoShowTimeDialog(state, isValuateModeChange, isSkuChange, isTravelersChange, seated, isSeatChange)
        }
    }

    /**
     * 初始化拉取下data
     */
    private
    suspend fun syncPaxPublishConfigSuspend() {
        uiState.value?.let { uiValue ->
            val configKey =
                "" + uiValue.startAddr.cityCode + uiValue.endAddr.cityCode + uiValue.distance
            // The key is the hash of start city code, end city code and distance joined as text.
            // For example "330100", "330200" and 12 give "33010033020012". A matching key skips
            // the request, so the config is fetched once per route.
            if (configPair?.first == configKey.hashCode().toString()) {
                return
            }
            // The key is stored even when the response fails; then the cached config is null.
            configPair = configKey.hashCode().toString() to HitchPassengerRepo.hitchPaxPublishConfig(
                HitchPaxPublishConfigRequest().let { request ->
                    request.startCityCode = uiValue.startAddr.cityCode
                    request.endCityCode = uiValue.endAddr.cityCode
                    // A missing distance is sent as 0.
                    request.distance = uiValue.distance ?: 0
                    request.userNewId = withContext(Dispatchers.IO) {
                        requestUserNewId()
                    }
                    request
                }
            ).takeIf { it.isSuccess }?.data
        }
    }
}
