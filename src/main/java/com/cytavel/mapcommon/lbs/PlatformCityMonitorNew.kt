package com.cytavel.mapcommon.lbs

import android.content.Context
import androidx.lifecycle.LiveData
import com.amap.api.location.AMapLocation
import com.cytavel.mapbundle.LocationListener
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/**
 * The city a page works in, as a LiveData: while observed it gives the local-city service's city at once and
 * again each time a location fix puts the user in another city.
 */
class PlatformCityMonitorNew(private val context: Context) {

    private val cityInfo = object : LiveData<LocalCityInfo?>() {
        private var cityCode: String? = null

        private val listener = object : LocationListener {
            override fun onLocationSuccess(location: AMapLocation?) {
                val code = location?.cityCode
                if (!code.isNullOrEmpty() && code != cityCode) update(code)
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String?) {}
        }

        fun update(code: String?) {
            cityCode = code
            postValue(HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context))
        }

        override fun onActive() {
            LocationManager.getInstance().addLocationListener(listener)
            val code = LocationManager.getInstance().getCurrentCityCode()
            if (value == null || code != cityCode) update(code)
        }

        override fun onInactive() {
            LocationManager.getInstance().removeLocationListener(listener)
        }
    }

    fun getCityInfoLiveData(): LiveData<LocalCityInfo?> = cityInfo
}
