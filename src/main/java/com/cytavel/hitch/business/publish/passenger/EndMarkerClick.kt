/*
 * Handles a tap on the map's end marker: the view model first gets a ClickMapEndAddr action, then
 * a POI search starts for the END slot from the given address.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.lifecycleScope

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.vehiclemap.component.marker.IVehicleMarker

/**
 * 地图终点点击
 */
private fun HitchPublishPaxActivity.onEndMarkerClick(marker: IVehicleMarker, end: HitchRouteAddress) {
    // Both steps wait until the activity is at least CREATED.
    lifecycleScope.launchWhenCreated {
        mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ClickMapEndAddr)
        launchPoiSearch(SearchType.END, end)
    }
}
