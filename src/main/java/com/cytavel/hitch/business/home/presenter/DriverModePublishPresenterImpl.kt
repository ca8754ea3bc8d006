package com.cytavel.hitch.business.home.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The start is where the driver is (reverse geocoded) until they pick another; the picks come back from the
 * address search (opened with source [SOURCE_PLATFORM_HOME]) as [HitchPlatformHomeEvent]: a start replaces the
 * card's start, a destination opens the driver's publishing with both ends.
 */
class DriverModePublishPresenterImpl(context: Context?, private val view: DriverModePublishPresenter.View) :
    AbstractPresenter(context, null), DriverModePublishPresenter {

    private var startAddress: HitchRouteAddress? = null

    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun loadStartAddress() {
        val latLng = LocationManager.getInstance().currentLatLng ?: return
        if (latLng.latitude == 0.0 && latLng.longitude == 0.0) return
        coroutine.launch {
            val address = HitchLbsManager.getReGeoAddress(context, latLng.latitude, latLng.longitude, tag = TAG) ?: return@launch
            val poi = address.pois.firstOrNull { it != null }
            val start = HitchRouteAddress(latLng.longitude.toString(), latLng.latitude.toString(), address.formatAddress,
                poi?.name?.takeIf { it.isNotEmpty() } ?: address.formatAddress, address.cityCode, address.cityName,
                address.adCode, poi?.poiID)
            startAddress = start
            view.showStartAddrTxt(start.shortAddress ?: "", start.isOpenSfc == false)
        }
    }

    override fun getStartAddress(): HitchRouteAddress? = startAddress

    override fun selectStartAddress() {
        val ctx = context ?: return
        SearchAddressActivity.startActivity(ctx, SearchType.START.type, startAddress?.shortAddress ?: "", 0,
            businessType = BUSINESS_DRIVER, startRouteInfo = startAddress?.toSearchHisInfo(), source = SOURCE_PLATFORM_HOME)
    }

    override fun selectEndAddress() {
        val ctx = context ?: return
        SearchAddressActivity.startActivity(ctx, SearchType.END.type, "", 0, businessType = BUSINESS_DRIVER,
            startRouteInfo = startAddress?.toSearchHisInfo(), source = SOURCE_PLATFORM_HOME)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressPicked(event: HitchPlatformHomeEvent) {
        val info: SearchHisInfo = event.getSearchHisInfo() ?: return
        val picked = SearchAddressManager.hisInfoToRouteAddress(info)
        if (info.type == SearchType.END.type) {
            val ctx = context ?: return
            HitchPublishDriverActivity.startWithAddresses(ctx, startAddress, picked, PUB_SOURCE)
        } else {
            startAddress = picked
            view.showStartAddrTxt(picked.shortAddress ?: "", picked.isOpenSfc == false)
        }
    }

    private companion object {
        const val TAG = "DriverModePublish"
        const val BUSINESS_DRIVER = 2
        /** The search's source for the platform home: it answers by HitchPlatformHomeEvent. */
        const val SOURCE_PLATFORM_HOME = 10
        const val PUB_SOURCE = "8"
    }
}
