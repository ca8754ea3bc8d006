package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.HitchCommonTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItem
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.launch

class HitchPublishPaxViewModel(app: Application) :
        MVIAndroidViewModel<HitchPublishPaxUIState, HitchPublishPaxUISingleEvent>(app) {

    companion object {
        const val KEY_HITCH_ROUTE = "key_hitch_route"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_ORDER_ID = "key_order_id"
        const val KEY_PUB_SOURCE = "key_pub_source"
        const val KEY_PUB_NEW_SOURCE = "key_pub_new_source"
        const val KEY_IS_RECREATE_ORDER = "key_is_recreate_order"
        const val KEY_IS_AGENT_CALL = "key_is_agent_call"
        const val KEY_AGENT_MOBILE = "key_agent_mobile"
        const val CODE_221 = 221
        const val CODE_PUBLISH_FAIL = 105
    }

    private var configPair: Pair<String, HitchPaxPublishConfigResponse>? = null

    private var timeConfigPair: Pair<String, HitchCommonTimeConfig>? = null

    private var endAddress: String? = null

    private var source: String? = null

    private var agentMobile: String? = null

    private var cachedText = ""

    /**
     * 埋点公共参数
     */
    private fun buildTrackParams(): HashMap<String, String> {
        // With no UI state, this returns an empty map and carries no source.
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

    private fun showRemarkDialog() {
        viewModelScope.launch {
            showLoading()

            var canBargain = true
            // The bargain pre-check runs only when both city codes are present. If it is skipped
            // or the request fails, canBargain stays true.
            if (uiState.value?.startAddr?.cityCode != null && uiState.value?.endAddr?.cityCode != null) {
                val requestRes = HitchPassengerRepo.preJudgeBargain(HitchPassengerPreJudgeBargainRequest().apply {
                    startCityCode = uiState.value?.startAddr?.cityCode
                    endCityCode = uiState.value?.endAddr?.cityCode
                })
                if (requestRes.isSuccess()) {
                    canBargain = requestRes.data?.canBargain != true
                }
            }

            // Loading is hidden once the pre-check is over, whatever its result, before the dialog
            // is built.
            hideLoading()

            // The remarks are copied into a new list, so the dialog's selection does not change
            // the list held in the UI state.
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
            // Uses the same keys as buildTrackParams, but source is included even when there is no
            // UI state.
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
    private fun filterRemarksByConfig() {
        uiState.value?.let { currentState ->
            if (currentState.remarks.isNullOrEmpty().not()) {
                // LinkedHashSet keeps the config order and drops duplicate comments.
                val validCommentSet = LinkedHashSet<String>()
                configPair?.second?.commentConfig?.items?.forEach { validCommentSet.addAll(it.comments) }
                val validRemarks = LinkedHashSet<String>()
                // If the config lists no comments, validRemarks stays empty and every existing
                // remark is cleared.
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

    private fun checkDistanceAndSubmit() {
        // Missing or unparsable coordinates become 0.0 and the result is truncated by toInt, so
        // 12.9 becomes 12. With no UI state the distance is 0.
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

        val mainConfigInfo: MainConfigInfo? = MainConfigMgr.getMainConfigInfo(getApplication())
        // With no configured minimum the bound falls back to -1, so any non-negative distance
        // passes. With no maximum it falls back to Int.MAX_VALUE, so there is no upper limit.
        if (distance <= (mainConfigInfo?.preOrderConfigInfo?.paxConfig?.minDistance ?: -1)) {
            submitSingleEvent(HitchPublishPaxUISingleEvent.ShowToast(mainConfigInfo?.preOrderConfigInfo?.paxConfig?.textOfMinDistance
                    ?: "起终点过近，无法下单"))
        } else if (distance <= (mainConfigInfo?.preOrderConfigInfo?.paxConfig?.maxDistance
                        ?: Int.MAX_VALUE)) {
            // Goes to rePublish only when an agent mobile is set, source is not "8", and it is not
            // the case that source is "2" with endAddress "6" or "3". Everything else goes to
            // publish.
            if (agentMobile.isNullOrEmpty()
                    .not() && (source != "2" || (endAddress != "6" && endAddress != "3")) && source != "8"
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
}
