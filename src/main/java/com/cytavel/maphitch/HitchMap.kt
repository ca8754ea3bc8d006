package com.cytavel.maphitch

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.IVGeocodeSearch
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode
import com.cytavel.vehiclemap.component.poi.IVehicleGeocode.RecommendSpotStatus
import com.cytavel.vehiclemap.component.poi.VGeocodeSearch
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.poi.VehicleGeocodeGD
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The hitch home pages' map pin: the place under it (found from the user's position by reverse
 * geocoding, or put there by the user) and where finding it stands. One per page host (activity),
 * kept in the host's view models, so the page and its presenter share it: get it with [of].
 */
class HitchMap(application: Application) : AndroidViewModel(application), IHitchMap {

    private val appContext: Context = application
    private val search: IVGeocodeSearch = VGeocodeSearch(application)
    private val poi = MutableLiveData<VehiclePoi?>()
    private val status = MutableLiveData<RecommendSpotStatus>()
    private var poiClickListener: ((VehiclePoi?) -> Unit)? = null
    private var addressSource = SOURCE_MOVED
    private var searchJob: Job? = null
    private var relocateRequest = 0

    override fun moveToCurrentPosition() {
        val latLng = LocationManager.getInstance().getCurrentLatLng()
        if (latLng == null) {
            relocate()
            return
        }
        findPlace(VehicleLatLng(latLng.latitude, latLng.longitude), SOURCE_USER_POSITION)
    }

    override fun relocate() {
        status.value = RecommendSpotStatus.STATUS_LOCATION_LOADING
        val request = ++relocateRequest
        LocationManager.getInstance().requestLocation(appContext, object : LocationListener {
            override fun onLocationSuccess(location: AMapLocation?) {
                if (location == null) {
                    status.postValue(RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL)
                    return
                }
                viewModelScope.launch {
                    if (request != relocateRequest) return@launch
                    status.value = RecommendSpotStatus.STATUS_MAP_RELOCATE
                    findPlace(VehicleLatLng(location.latitude, location.longitude), SOURCE_USER_POSITION)
                }
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                status.postValue(RecommendSpotStatus.STATUS_LOCATION_LOAD_FAIL)
            }
        })
    }

    override fun refreshLocation() {
        // A place the user chose stays where it is.
        if (addressSource == SOURCE_MOVED && poi.value != null) return
        relocate()
    }

    /** The pin shows no map of its own, so [moveMap] changes nothing here. */
    override fun moveToPoi(poi: VehiclePoi, moveMap: Boolean) {
        searchJob?.cancel()
        relocateRequest++
        addressSource = SOURCE_MOVED
        status.value = RecommendSpotStatus.STATUS_MAP_MOVE_POI
        this.poi.value = poi
        status.value = RecommendSpotStatus.STATUS_MAP_MOVED
    }

    override fun getRecommendPoiLiveData(): LiveData<VehiclePoi?> = poi

    override fun getRecommendSpotStatus(): LiveData<RecommendSpotStatus> = status

    override fun setOnPoiClickListener(listener: (VehiclePoi?) -> Unit) {
        poiClickListener = listener
    }

    /** The user tapped the place shown at the pin. */
    fun clickPoi() {
        poiClickListener?.invoke(poi.value)
    }

    override fun getAddressSource(): Int = addressSource

    /** This map itself, for the pages that hold it as the host's map view model. */
    fun getHitchMap(): IHitchMap = this

    private val geocode = VehicleGeocodeGD()

    /** The station areas around the pin (none until they are set on it). */
    override fun getGeocode(): IVehicleGeocode = geocode

    private fun findPlace(latLng: VehicleLatLng, source: Int) {
        searchJob?.cancel()
        status.value = RecommendSpotStatus.STATUS_RECOMMEND_LOADING
        searchJob = viewModelScope.launch {
            val found = search.searchPoi(latLng, null)
            if (found == null) {
                status.value = RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL
                return@launch
            }
            addressSource = source
            poi.value = found
            status.value = RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_SUCCESS
        }
    }

    companion object {
        const val SOURCE_MOVED = 0
        const val SOURCE_USER_POSITION = 1
        const val SOURCE_RECOMMEND = 2

        /** The map of the page host [owner] (made on first use). */
        fun of(context: Context, owner: ViewModelStoreOwner): HitchMap {
            val application = context.applicationContext as Application
            return ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
                .get(HitchMap::class.java)
        }
    }
}
