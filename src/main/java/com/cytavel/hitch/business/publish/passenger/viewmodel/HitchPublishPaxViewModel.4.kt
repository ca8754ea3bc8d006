package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxPublishConfigResponse
import com.cytavel.hitch.business.model.model.entity.PaxLocationInfo
import com.cytavel.hitch.business.model.model.entity.UbtPoiSearchData
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxCountItem
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxUIState
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch

class HitchPublishPaxViewModel : MVIAndroidViewModel() {

    companion object {
        const val CODE_PUBLISH_FAIL = 105
        const val routeRequestCode = 217
        const val KEY_IS_AGENT_CALL: String = "key_is_agent_call"
    }

    private var configPair:Pair<String,HitchPaxPublishConfigResponse>?= null

    private var source:String?=null //上个页面

    /**
     * Nothing is tracked while no UI state exists yet, because the safe cast yields null and the
     * let block is skipped.
     */
    private fun trackStartPublish(paxJourneyGuid:String,journeyType: String) {
        (uiState.value as HitchPublishPaxUIState?)?.let {
            val param = PaxLocationInfo()
            val lastLocation: AMapLocation? = LocationManager.getInstance().currentLocation
            // Without a last known location every field of param keeps its default, but
            // location_info is still sent.
            if (lastLocation != null) {
                param.latitude = lastLocation.latitude
                param.longitude = lastLocation.longitude
                param.accuracy = lastLocation.accuracy
                param.speed = lastLocation.speed
                param.locationType = lastLocation.locationType
                param.errorCode = lastLocation.errorCode
                param.gpsAccuracyStatus = lastLocation.gpsAccuracyStatus
            }
            // Missing text fields are sent as empty strings so every key is always present in the
            // map.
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
     * The type flag maps in opposite ways below: true gives mode 2 in the dialog model but
     * pop_type "1" in tracking, and false gives 1 and "2".
     */
    private fun showPeopleDialog(type:Boolean) {
        (uiState.value as HitchPublishPaxUIState?)?.let {
            val adult = it.travelers.adults
            val child = it.travelers.children
            val junior = it.travelers.youngChildren
            // With no config loaded, titles and items are all null.
            val countConfigModel = HitchPaxCountConfigModel(configPair?.second?.peopleConfig?.mainTitle,
                configPair?.second?.peopleConfig?.subTitle, configPair?.second?.peopleConfig?.items?.map { subModel
                -> PaxCountItem(subModel.itemType,subModel.peopleName,subModel.peopleDesc,subModel.defaultValue)
            })

            // travelers, startAddr and endAddr must be set before this is called, or the !!
            // operators throw. A missing distance is passed as 0.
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

    private fun showTimeDialog(autoClickTime:Boolean, type:Boolean) {
        (uiState.value as HitchPublishPaxUIState?)?.let {
            // The dialog uses the state captured when this was called, not any later update.
            viewModelScope.launch { showTimeDialogAction(it, viewModelScope, type, autoClickTime) }
        }
    }

}
