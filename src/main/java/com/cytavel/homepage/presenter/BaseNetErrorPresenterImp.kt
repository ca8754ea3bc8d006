package com.cytavel.homepage.presenter

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager

/**
 * Base of the home page presenters: the page's location (a fix is asked for when the page is
 * created and on [refreshLocation]; each result reaches [onCityLocationChanged], then
 * [onLocationStopped]) and the refresh / release steps the page drives.
 */
abstract class BaseNetErrorPresenterImp(
    context: Context,
    private val homeView: IHomeView
) : AbstractPresenter(context, homeView), LocationListener {

    private var locationLoaded = false
    private var firstLocation = true
    private var refreshingLocation = false

    /** A fix arrived since the flag was last cleared. */
    fun isLocationLoaded(): Boolean = locationLoaded

    fun setLocationLoaded(loaded: Boolean) {
        locationLoaded = loaded
    }

    abstract fun loadWeather()

    abstract fun fetchAppConfig()

    abstract fun loadModules(isTopArea: Boolean)

    override fun onCreate() {
        super.onCreate()
        refreshLocation()
    }

    /** Asks for a new location fix. */
    fun refreshLocation() {
        val ctx = context ?: return
        refreshingLocation = true
        LocationManager.getInstance().requestLocation(ctx, this)
    }

    override fun onLocationSuccess(location: AMapLocation) {
        val fromRefresh = refreshingLocation || firstLocation
        refreshingLocation = false
        firstLocation = false
        locationLoaded = true
        onCityLocationChanged(location, fromRefresh, false)
        onLocationStopped()
    }

    override fun onLocationFail(errorCode: Int, errorInfo: String?) {
        refreshingLocation = false
        onLocationStopped()
    }

    /**
     * A fix arrived. [firstFlag]: it answers a refresh (or is the first one); [secondFlag]: the
     * location permission prompt is on screen.
     */
    open fun onCityLocationChanged(aMapLocation: AMapLocation, firstFlag: Boolean, secondFlag: Boolean) {
    }

    /** The location request is over, with or without a fix. */
    open fun onLocationStopped() {
    }

    /** Pull-to-refresh: modules from the network, weather and config again. */
    fun refresh() {
        loadModules(false)
        loadWeather()
        fetchAppConfig()
    }

    fun release() {
        onDestroy()
    }

    /** The home tab was left (another tab shown). */
    fun onFragmentHide() {
        onPageStop()
    }

    open fun onPageStop() {
    }

    /** The sign-in changed: the message dots are cleared until new counts arrive. */
    fun updateLoginMsgTab() {
        homeView.updateMsgCount(0, 0)
    }

    override fun onDestroy() {
        LocationManager.getInstance().removeLocationListener(this)
        super.onDestroy()
    }
}
