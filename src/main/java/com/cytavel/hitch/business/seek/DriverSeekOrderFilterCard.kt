package com.cytavel.hitch.business.seek

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.seek.vm.HitchDriverSeekOrderVM
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * The filter card of the driver's order search: its start and end rows. Tapping the start searches a
 * start from the located address, tapping the end searches a destination around it; a picked address
 * replaces that end of the search, the route between both ends is planned and the orders along it are
 * loaded again.
 */
class DriverSeekOrderFilterCard(
    private val activity: AppCompatActivity,
    private val viewModel: HitchDriverSeekOrderVM,
    startView: View,
    endView: View
) {

    companion object {
        private const val REQUEST_CODE_SEARCH_ADDRESS = 2
    }

    private val poiPageStarter by lazy { activity.createPoiPageStarter() }

    init {
        startView.setOnClickListener { activity.lifecycleScope.launch { loadCurrentLocationAddress() } }
        endView.setOnClickListener { activity.lifecycleScope.launch { selectLocationAddress() } }
    }

    fun getViewModelOf(): HitchDriverSeekOrderVM = viewModel

    fun getContextOf(): Context = activity

    /**
     * Opens the address search for the start ([isStart]) or the end, with [text] typed in and centred on
     * [info] (the current location when null); the picked address becomes that end of the search.
     */
    suspend fun selectAddress(text: String, info: SearchHisInfo?, isStart: Boolean) {
        val location = LocationManager.getInstance()
        val latLng = location.currentLatLng
        val intent = poiPageStarter.startForResult(
            REQUEST_CODE_SEARCH_ADDRESS,
            "",
            text,
            info?.cityName ?: location.cityName.orEmpty(),
            info?.cityCode ?: location.currentCityCode.orEmpty(),
            info?.lat ?: latLng?.latitude ?: 0.0,
            info?.lng ?: latLng?.longitude ?: 0.0,
            text,
            if (isStart) 1 else 2,
            1
        )
        val item = intent?.getSerializableExtra(SearchAddrActivity.KEY_RESULT) as? SearchResultItem ?: return
        val address = HitchRouteAddress.fromSearchHisInfo(item.toHisInfo())
        if (isStart) viewModel.startAddressLive.value = address else viewModel.endAddressLive.value = address
        planRouteAndLoad()
    }

    /** With both ends known the orders along the planned route are loaded; a failed plan shows why. */
    private suspend fun planRouteAndLoad() {
        val start = viewModel.startAddressLive.value
        val end = viewModel.endAddressLive.value
        viewModel.routePlanKey = null
        if (start != null && end != null) {
            val key = viewModel.planRoute(start, end).firstOrNull()?.data
            if (key.isNullOrEmpty()) {
                openSeekOrderAfterRoutePlan()
                return
            }
            viewModel.routePlanKey = key
        }
        viewModel.loadMatchData()
    }
}
