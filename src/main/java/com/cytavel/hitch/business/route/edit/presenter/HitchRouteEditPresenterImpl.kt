package com.cytavel.hitch.business.route.edit.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import com.cytavel.hitch.business.route.model.HitchRouteAddRequest
import com.cytavel.hitch.business.route.model.HitchRouteDeleteRequest
import com.cytavel.hitch.business.route.model.HitchRouteEditRequest
import com.cytavel.hitch.business.route.model.HitchRouteService
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * Saves the route page's work on the gateway (hitch.common.routeAdd / routeUpdate / routeDelete). A new route
 * (no [route] given, opened to add one) starts where the user is.
 */
class HitchRouteEditPresenterImpl(
    context: Context,
    private val view: HitchRouteEditPresenter.View,
    private val route: HitchRoute?
) : AbstractPresenter(context, context as? ErrorMessageView), HitchRouteEditPresenter {

    private var entrance = HitchRouteEditActivity.ENTRANCE_NONE
    private var saving = false

    private val service: HitchRouteService get() = HitchNetClient.getService()

    override fun setEntrance(entrance: Int) {
        this.entrance = entrance
        if (route == null && (entrance == HitchRouteEditActivity.ENTRANCE_NONE || entrance == HitchRouteEditActivity.ENTRANCE_ADD_ROUTE ||
                    entrance == HitchRouteEditActivity.ENTRANCE_GO_TO_WORK)) {
            showCurrentAddress()
        }
    }

    private fun showCurrentAddress() {
        val latLng = LocationManager.getInstance().currentLatLng ?: return
        coroutine.launch {
            val address = HitchLbsManager.getReGeoAddress(context, latLng.latitude, latLng.longitude, tag = TAG) ?: return@launch
            val poi = address.pois.firstOrNull { it != null }
            view.showAddress(HitchRouteAddress(
                latLng.longitude.toString(), latLng.latitude.toString(), address.formatAddress,
                poi?.name ?: address.formatAddress, address.cityCode, address.cityName, address.adCode, poi?.poiID
            ))
        }
    }

    private fun roleType(isPassenger: Boolean) = if (isPassenger) 1 else 2

    override fun addRoute(isPassenger: Boolean, route: HitchRoute) {
        save { service.addRoute(HitchRouteAddRequest(route, roleType(isPassenger), entrance)).await(this@HitchRouteEditPresenterImpl).isSuccess.also { if (it) view.onAddSuccess() } }
    }

    override fun updateRoute(isPassenger: Boolean, route: HitchRoute) {
        save { service.updateRoute(HitchRouteEditRequest(route, roleType(isPassenger))).await(this@HitchRouteEditPresenterImpl).isSuccess.also { if (it) view.onUpdateSuccess() } }
    }

    override fun deleteRoute(isPassenger: Boolean, journeyId: Long) {
        save { service.deleteRoute(HitchRouteDeleteRequest(journeyId, roleType(isPassenger))).await(this@HitchRouteEditPresenterImpl).isSuccess.also { if (it) view.onDeleteSuccess() } }
    }

    /** One request at a time, with the page's loading shown meanwhile. */
    private fun save(block: suspend () -> Boolean) {
        if (saving) return
        saving = true
        (view as? LoadingView)?.showLoading()
        coroutine.launch {
            try {
                block()
            } finally {
                saving = false
                (view as? LoadingView)?.hideLoading()
            }
        }
    }

    private companion object {
        const val TAG = "HitchRouteEdit"
    }
}
