/*
 * Holds the state of a screen for editing a passenger's home and company addresses, commute times
 * and alert weekdays, all as LiveData. getCommuterAssistantDetail loads the saved detail and the
 * stored addresses. EditPoiChangeListener writes a picked place into homeAddr or companyAddr.
 * addCommonAddress or updateCommonAddress then saves both addresses through PoiAddressManager,
 * sends a route request through HitchCommonRepo, and reports the results in resUpload and resCode.
 * updateCommonAddress takes its journey id from the loaded detail, so it depends on
 * getCommuterAssistantDetail having filled that detail first.
 */
package com.cytavel.hitch.business.common.passenger.vm

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cytavel.hitch.business.model.details.model.api.PassengerCommuterAssistantDetailRequest
import com.cytavel.hitch.business.model.details.model.entity.PassengerCommuterAssistantModel
import com.cytavel.hitch.business.model.model.api.CommuterAssistant
import com.cytavel.hitch.business.model.model.api.HitchRouteUpdateRequest
import com.cytavel.hitch.business.model.model.api.HitchWorkRouteAddRequest
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.middle.poi_bundle.search.model.PoiChangerListener
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType as PoiSearchType
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import com.cytavel.vehicle.ext.toLongOrDefault

import kotlinx.coroutines.launch

class HitchPassengerEditCommonAddressViewModel(application: Application) : AndroidViewModel(application) {
    private val commuterAssistantDetail by lazy { MutableLiveData<PassengerCommuterAssistantModel>() }

    /**
     * addCommonAddress sends an empty list as null, while updateCommonAddress sends a missing
     * value as an empty list.
     */
    val mAlertWeekdays by lazy {
        MutableLiveData<ArrayList<Int>>()
    }
    val commuterAssistantDetailLiveData: MutableLiveData<PassengerCommuterAssistantModel> =
        commuterAssistantDetail
    private val poiAddressManager by lazy { PoiAddressManager() }
    /**
     * Holds the code of the route add or update response, set only after the address save has
     * finished.
     */
    val resCode by lazy { MutableLiveData<Int>() }
    val resUpload by lazy { MutableLiveData<Boolean>() }
    /**
     * The sentinel text means no time is set; a null value is sent as an empty string unless both
     * times are the sentinel.
     */
    val reqHomeTime by lazy { MutableLiveData<String>() }
    val reqWorkTime by lazy { MutableLiveData<String>() }
    // home house data
    val homeAddr by lazy { MutableLiveData<PoiCommonAddressInfo>() }
    val companyAddr by lazy { MutableLiveData<PoiCommonAddressInfo>() }
    /**
     * searchType is compared with SearchType.HOME.type and SearchType.COMPANY.type; any other
     * value, or a null item, leaves both addresses unchanged.
     */
    inner class EditPoiChangeListener(private val searchType: Int) : PoiChangerListener {
        override fun onPoiChooseFinish(searchResultItem: SearchResultItem?, businessName: String?) {
            if(searchResultItem != null){
                PoiCommonAddressInfo().apply {
                    lon = searchResultItem.lng
                    lat = searchResultItem.lat
                    this.cityCode = searchResultItem.cityCode
                    this.adCode = searchResultItem.adCode
                    this.shortAddr = searchResultItem.name
                    this.longAddr = searchResultItem.address
                    // id and poiId both get the item's poiId.
                    this.id = searchResultItem.poiId
                    this.poiId = searchResultItem.poiId
                }.let {
                    when(searchType){
                        SearchType.HOME.type -> {
                            homeAddr.value = it
                        }
                        SearchType.COMPANY.type -> {
                            companyAddr.value = it
                        }
                    }
                }
            }
        }

        /**
         * Always returns false and does nothing else.
         */
        override fun onPoiItemClick(searchResultItem: SearchResultItem?): Boolean { return false }
    }
    fun addCommonAddress(timeStatus: Boolean){
        // A missing list stays null and an empty list becomes null, so the request carries either
        // null or a non-empty list.
        val weekdays = if(mAlertWeekdays.value?.isEmpty() == true) {
            null
        }else{
            mAlertWeekdays.value
        }

        // For example, if the home time is the sentinel and the work time is "18:00", toHomeDate
        // is null and toWorkDate is "18:00"; if both are the sentinel, no CommuterAssistant is
        // sent.
        val ca = if(reqHomeTime.value == "不设置" && reqWorkTime.value == "不设置"){
            null
        }else{
            CommuterAssistant().apply {
                toHomeDate = if(reqHomeTime.value == "不设置") null else reqHomeTime.value?:""
                toWorkDate = if(reqWorkTime.value == "不设置") null else reqWorkTime.value?:""
            }
        }

        // The address save finishes before the route request starts, and the route request is sent
        // whatever the save returned.
        viewModelScope.launch {
            // When true, both addresses go in one combined save call; when false, each is saved on
            // its own and the two results are ANDed.
            if(timeStatus) {
                resUpload.value = poiAddressManager.saveCommonAddresses(
                    PoiCommonAddressResponse().apply {
                        homeAddress = homeAddr.value
                        companyAddress = companyAddr.value
                    }
                )
            }else{
                // both addresses are always saved, so no short-circuit here
                resUpload.value = poiAddressManager.saveCommonAddress(PoiSearchType.HOME, homeAddr.value) and
                        poiAddressManager.saveCommonAddress(PoiSearchType.COMPANY, companyAddr.value)
            }

            // Start and end addresses are left null, so the request carries only weekdays, times
            // and the fixed role and source values.
            val response = HitchCommonRepo.addCommonAddr(HitchWorkRouteAddRequest().apply {
                roleType = 1
                startAddress = null
                endAddress = null
                alertWeekdays = weekdays
                sourceType = 8
                commuterAssistant = ca
            })
            resCode.value = response.code
        }

    }
    fun updateCommonAddress(timeStatus: Boolean){
        // With no loaded detail the id is empty, and toLongOrDefault is given 0L as its fallback
        // for the journeyId below.
        val lineId = commuterAssistantDetailLiveData.value?.journeyLineId ?: ""
        // Unlike addCommonAddress, an empty list is sent as it is instead of as null.
        val weekdays = mAlertWeekdays.value?: arrayListOf()
        val ca = if(reqHomeTime.value == "不设置" && reqWorkTime.value == "不设置"){
            null
        }else{
            CommuterAssistant().apply {
                toHomeDate = if(reqHomeTime.value == "不设置") null else reqHomeTime.value?:""
                toWorkDate = if(reqWorkTime.value == "不设置") null else reqWorkTime.value?:""
            }
        }
        viewModelScope.launch {
            if(timeStatus) {
                resUpload.value = poiAddressManager.saveCommonAddresses(
                    PoiCommonAddressResponse().apply {
                        homeAddress = homeAddr.value
                        companyAddress = companyAddr.value
                    }
                )
            } else {
                // both addresses are always saved, so no short-circuit here
                resUpload.value = poiAddressManager.saveCommonAddress(PoiSearchType.HOME, homeAddr.value) and
                        poiAddressManager.saveCommonAddress(PoiSearchType.COMPANY, companyAddr.value)
            }

            val response = HitchCommonRepo.updateHitchRoute(
                HitchRouteUpdateRequest().apply {
                    roleType = 1
                    startAddress = null
                    journeyId = lineId.toLongOrDefault(0L)
                    endAddress = null
                    alertWeekdays = weekdays
                    sourceType = 8
                    commuterAssistant = ca
                })
            resCode.value = response.code
        }
    }

    fun getCommuterAssistantDetail() {
        viewModelScope.launch {
            val repo =
                HitchPassengerRepo.passengerCommuterAssistantDetail(PassengerCommuterAssistantDetailRequest())
            // On failure or null data the previous detail is kept, so observers see no change.
            if (repo.isSuccess() && repo.data != null) {
                commuterAssistantDetail.value = repo.data
            }

            // The callback sets both addresses, so a null result clears any address picked
            // earlier.
            poiAddressManager.fetchCommonAddress {
                homeAddr.value = it?.homeAddress
                companyAddr.value = it?.companyAddress
            }

        }
    }
}
