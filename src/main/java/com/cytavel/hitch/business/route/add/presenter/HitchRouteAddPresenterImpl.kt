package com.cytavel.hitch.business.route.add.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.route.model.HitchRouteAddRequest
import com.cytavel.hitch.business.route.model.HitchRouteService
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.utils.PoiAddressManager
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The user's saved home and company (the common addresses) fill the page; the routes are saved one after the
 * other (hitch.common.routeAdd).
 */
class HitchRouteAddPresenterImpl(context: Context, private val view: HitchRouteAddPresenter.View) :
    AbstractPresenter(context, view), HitchRouteAddPresenter {

    private var homeAddr: SearchHisInfo? = null
    private var companyAddr: SearchHisInfo? = null
    private var loginPending = false
    private var started = false

    override val scope: CoroutineScope get() = coroutine

    override fun onCreate() {
        super.onCreate()
        start()
    }

    override fun start() {
        if (started) return
        started = true
        if (isLogin()) loadAddresses()
    }

    override fun onResume() {
        super.onResume()
        if (loginPending && isLogin()) {
            loginPending = false
            loadAddresses()
        }
    }

    override fun loadAddresses() {
        coroutine.launch {
            PoiAddressManager().fetchCommonAddress { response ->
                response?.homeAddress?.takeIf { it.isSet }?.let {
                    homeAddr = it.toSearchHisInfo()
                    view.showHomeAddr(it.toRouteAddress())
                }
                response?.companyAddress?.takeIf { it.isSet }?.let {
                    companyAddr = it.toSearchHisInfo()
                    view.showCompanyAddr(it.toRouteAddress())
                }
            }
        }
    }

    override fun getHomeAddr(): SearchHisInfo? = homeAddr

    override fun getCompanyAddr(): SearchHisInfo? = companyAddr

    override fun setLoginPending(pending: Boolean) {
        loginPending = pending
    }

    override fun submitRoutes(isPassenger: Boolean, routes: Pair<HitchRoute?, HitchRoute?>) {
        save(isPassenger, routes, SOURCE_ROUTE_ADD_PAGE, true)
    }

    override fun addRoute(isPassenger: Boolean, routes: Pair<HitchRoute?, HitchRoute?>, showLoading: Boolean) {
        save(isPassenger, routes, SOURCE_DRIVER_HOME, showLoading)
    }

    private fun save(isPassenger: Boolean, routes: Pair<HitchRoute?, HitchRoute?>, sourceType: Int, showLoading: Boolean) {
        val list = listOfNotNull(routes.first, routes.second)
        if (list.isEmpty()) {
            view.onAddFailed(false)
            return
        }
        if (showLoading) view.showLoading()
        coroutine.launch {
            val service = HitchNetClient.getService<HitchRouteService>()
            var saved = 0
            for (route in list) {
                val response = service.addRoute(HitchRouteAddRequest(route, if (isPassenger) 1 else 2, sourceType))
                    .await(this@HitchRouteAddPresenterImpl)
                if (!response.isSuccess) break
                saved++
            }
            if (saved == list.size) view.onAddSuccess() else view.onAddFailed(saved > 0)
        }
    }

    private fun PoiCommonAddressInfo.toSearchHisInfo() = SearchHisInfo(
        name = shortAddr, address = longAddr, lat = lat?.toDoubleOrNull() ?: 0.0, lng = lon?.toDoubleOrNull() ?: 0.0,
        cityCode = cityCode, adCode = adCode, poiId = poiId
    )

    private fun PoiCommonAddressInfo.toRouteAddress() =
        HitchRouteAddress(lon, lat, longAddr, shortAddr, cityCode, null, adCode, poiId)

    private companion object {
        const val SOURCE_ROUTE_ADD_PAGE = 1
        const val SOURCE_DRIVER_HOME = 8
    }
}
