package com.cytavel.mapcommon.lbs

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/**
 * The city the app works in for a page: the one the user is in, as the local-city service keeps
 * it (located, or picked by hand).
 */
class PlatformCityMonitor(private val owner: LifecycleOwner) {

    private val context
        get() = when (owner) {
            is Fragment -> owner.context
            is android.content.Context -> owner
            else -> null
        }

    fun getCityInfo(): LocalCityInfo? =
        HelloRouter.getService(ILocalCityInfoService::class.java)?.getLocalCityInfo(context)

    fun getLocalCityInfo(): LocalCityInfo? = getCityInfo()

    fun isCityAvailable(): Boolean = getCityInfo() != null

    /** True when the city in use is not the one the user's position is in (picked by hand). */
    fun isUsingPlatformCity(): Boolean {
        val city = getCityInfo() ?: return false
        val located = LocationManager.getInstance().getCurrentCityCode()
        return !TextUtils.isEmpty(city.cityCode) && city.cityCode != located
    }
}
