/*
 * Loads and holds the data for the express sheet screen: the sender's real name and phone, one
 * route address, and a list of processing passenger orders. Each loader writes its result into its
 * own LiveData for the UI to observe, and a failed or empty load sets that LiveData to null. The
 * suspend functions assign through LiveData.value, so they must run on the main thread. No call
 * order is needed between the loaders.
 */
package com.cytavel.express.business.home.sheet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amap.api.maps.model.LatLng
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.business.home.sheet.model.GetRealNameInfo
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.main.redpoint.MainRedPointManager
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ContextProvider

class ExpressSheetViewModel : ViewModel() {

    var realName: MutableLiveData<String?> = MutableLiveData()
    var userPhone: MutableLiveData<String?> = MutableLiveData()
    var routeAddress: MutableLiveData<HitchRouteAddress?> = MutableLiveData()
    var processingList: MutableLiveData<List<PassengerProcessingInfo>?> = MutableLiveData()

    suspend fun getSenderInfo() {
        DeliverRepo.fetchRealName().apply {
            if (isSuccess) {
                // On success the payload is read as GetRealNameInfo, so a success with no name in
                // it also gives null.
                realName.value = (data as GetRealNameInfo).realName
            } else {
                realName.value = null
            }
        }
        // The phone comes from the local user accessor and is set whether or not the name fetch
        // worked.
        userPhone.value = DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
    }

    /**
     * Copies the fields one to one, with no geocoding, and replaces any address set earlier.
     */
    fun updateRouteAddress(hitchRouteAddr: HitchRouteAddr) {
        val address = HitchRouteAddress()
        address.shortAddress = hitchRouteAddr.shortAddr
        address.longAddress = hitchRouteAddr.longAddr
        address.lat = hitchRouteAddr.lat
        address.lon = hitchRouteAddr.lon
        address.cityCode = hitchRouteAddr.cityCode
        address.cityName = hitchRouteAddr.cityName
        address.adCode = hitchRouteAddr.adCode
        address.poiId = hitchRouteAddr.poiId
        address.addrType = hitchRouteAddr.addrType
        routeAddress.value = address
    }

    suspend fun getCurrentLocation() {
        val lat = LocationManager.getInstance().getCurrentLatLng().latitude
        val lon = LocationManager.getInstance().getCurrentLatLng().longitude

        HitchLbsManager.getReGeoAddress(
            ContextProvider.getContext(),
            lat,
            lon,
            tag = "ExpressSheetViewModel"
        )?.let {
            // Prefers the first POI's name; with no POIs the formatted address serves as the short
            // address too.
            val shortAddress = it.pois?.firstOrNull()?.name ?: it.formatAddress
            val longAddress = it.formatAddress
            val cityCode = it.cityCode
            val adCode = it.adCode
            val cityName = it.cityName
            // With no POI the id is an empty string, not null.
            val poiId = it.pois?.firstOrNull()?.poiID ?: ""

            val address = HitchRouteAddress()
            address.shortAddress = shortAddress
            address.longAddress = longAddress
            // The device coordinates are stored as strings, not coordinates taken from the geocode
            // result.
            address.lat = lat.toString()
            address.lon = lon.toString()
            address.cityCode = cityCode
            address.cityName = cityName
            address.adCode = adCode
            address.poiId = poiId

            routeAddress.value = address
        } ?: run {
            // A failed reverse geocode clears any address set before.
            routeAddress.value = null
        }
    }

    suspend fun getProcessingList() {
        // The result is converted by MainRedPointManager before it is published.
        HitchPassengerRepo.getPassengerProcessingList(null, intArrayOf(2)).apply {
            if (isSuccess) {
                val processingList = MainRedPointManager.convertProcessingList(data as PassengerProcessingList)
                // A success with no list publishes an empty list, so observers can tell "no
                // orders" from a failed call, which gives null.
                this@ExpressSheetViewModel.processingList.value = processingList.list ?: arrayListOf()
            } else {
                processingList.value = null
            }
        }
    }
}
