/*
 * Handles a tap on the map's start marker: the view model first gets a ClickMapStartAddr action,
 * then a POI search starts for the START slot from the given address.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.lifecycleScope

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.vehiclemap.component.marker.IVehicleMarker

/**
 * 地图起点点击
 */
private fun HitchPublishPaxActivity.onStartMarkerClick(marker: IVehicleMarker, start: HitchRouteAddress) {
    // Both steps wait until the activity is at least CREATED.
    lifecycleScope.launchWhenCreated {
        mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ClickMapStartAddr)
        launchPoiSearch(SearchType.START, start)
    }
}
