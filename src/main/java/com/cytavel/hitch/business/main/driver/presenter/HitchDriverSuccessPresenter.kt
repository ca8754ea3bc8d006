/*
 * Declares the contract between a driver-side map page and its presenter. The presenter takes map
 * moves, driver picks, route and multi-task requests, incoming messages and control over matching.
 * The nested View receives what to render: address lists, filters, match progress, matched
 * drivers, dialogs, and loading or error states. Only signatures are declared here, so this file
 * sets no shared state or call order.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult

import java.util.ArrayList

/**
 * Unlike its nested View, this presenter interface does not extend HitchBaseMapPresenter, so
 * implementing it brings in none of the base presenter's members.
 */
interface HitchDriverSuccessPresenter {

    /**
     * Coordinates are Float, so a caller holding Double positions must narrow them first.
     */
    fun moveToLocation(latitude: Float, longitude: Float)

    fun onDriverSelected(entity: HitchMatchDriverEntity, x: Int, y: Int)

    fun onMessageReceived(message: String)

    fun requestRoute(address: String, x: Int, y: Int)

    fun loadMultiTasks(routes: List<MultiTask>)

    fun onDriversLoaded(drivers: List<HitchMatchDriverEntity>)

    fun stopMatching()

    fun onPageShow()

    fun isAutoMatchEnabled(): Boolean

    fun clearRoute()

    fun refreshOrder()

    interface View : HitchBaseMapPresenter.View {

        // Parameters typed as java.util.ArrayList require callers to pass that concrete class; a
        // read-only List will not compile here.
        fun showFilterOptions(items: ArrayList<QuickFilterInfo>)

        fun showMatchProgress(progress: Int, completed: Boolean)

        fun onCommonAddressShow(list: HitchRouteList)

        fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress>)

        fun showMultiTask(multiTaskResult: MultiTaskResult?)

        fun showTip(message: String)

        fun showRouteAddress(type: Int, address: HitchRouteAddress?)

        fun showAddressHistory(history: ArrayList<HitchDriverMainAddress>)

        fun isPageVisible(): Boolean

        fun showCompanyAddresses(addresses: ArrayList<HitchDriverMainAddress>)

        fun getCurrentPage(): Int

        fun showFavoriteAddresses(favorites: ArrayList<HitchDriverMainAddress>)

        fun showSavedAddresses(type: Int, address: HitchDriverMainAddress, recent: ArrayList<HitchDriverMainAddress>)

        fun showLoading2()

        fun hideLoading()

        fun showNetworkError()

        fun showRetryView()

        fun showDialog(icon: String?, desc: String?)

        fun showConfirmDialog(message: String, text: String, icon: String)

        // Defaults on interface members apply to calls made through this type, and overriding
        // implementations inherit them but may not redeclare them.
        fun showAcrossCityHistory(title: String, list: Boolean = false)

        fun showMatchedDrivers(items: List<HitchMatchDriverEntity>)

        fun showMapView()

        fun hideMapView()

        fun showNoticeBanner(show: Boolean, url: String)

        fun showErrorMessage(message: String)

        fun showQuickFilters(filters: ArrayList<QuickFilterInfo>)

        fun showCityList(cities: ArrayList<HitchCityEntity>, select: ArrayList<String>)

        fun showMarketAnnounce(items: List<MainMarketAnnounceItem>?)

        fun isLoginRequired(): Boolean

        // A bare call passes recent as true.
        fun onServerError(recent: Boolean = true)

        // A bare call passes empty as true.
        fun onShowEmpty(empty: Boolean = true)

        fun showHomeAddresses(addresses: ArrayList<HitchDriverMainAddress>)

        // When position is omitted, the implementation receives -1.
        fun showDriverOrderList(drivers: ArrayList<HitchMatchDriverEntity>, recent: Boolean, position: Int = -1)

        fun showProcessingInfo(info: List<DriverProcessingInfo>)

        fun onDataCleared()

        fun onHideLoading()

        fun onDataReady()

        fun resetFilter()
    }

}
