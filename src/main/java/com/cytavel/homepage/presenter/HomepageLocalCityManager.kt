/*
 * Keeps the home page's local city in step with location fixes. updateLocalCity builds a
 * LocalCityInfo from an AMapLocation and stores it through the ILocalCityInfoService found by
 * HelloRouter, passing a Bundle whose showLocalChangeGuide flag says whether to prompt about the
 * change. A lazily created receiver takes local broadcasts that carry the city under localCity and
 * hands it, with that flag, to onLocalCityChange. When enabled is false the receiver is never
 * registered and updateLocalCity calls the callback itself.
 */
package com.cytavel.homepage.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.cytavel.homepage.utils.logError
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

class HomepageLocalCityManager(
    var context: Context,
    val onLocalCityChange: (LocalCityInfo, Boolean) -> Unit
) {

    /**
     * Read at each call: when false, register and unregister do nothing and updateLocalCity never
     * asks for the change guide.
     */
    var enabled = true

    /**
     * Previously stored city name, captured only on a manual-switch update and copied onto every
     * received city; empty until then.
     */
    var lastCityName = ""

    /**
     * Last city delivered by the receiver; null until the first broadcast with a localCity extra.
     */
    var cachedCityInfo: LocalCityInfo? = null

    private val localCityReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val city= intent?.getSerializableExtra("localCity")
                if(city != null){
                    cachedCityInfo = (city as LocalCityInfo)
                    // A missing or non-Boolean flag counts as false.
                    val showOpenDialog = intent?.extras?.get("showLocalChangeGuide") as? Boolean ?: false
                    city.lastCityName = lastCityName;
                    onLocalCityChange(city, showOpenDialog)
                    intent?.extras?.remove("showLocalChangeGuide")
                }
            }

        }
    }

    private fun isManualSwitch(): Boolean {
        return getLocalCityInfo()?.isManualSwitchSource() == true
    }

    fun updateLocalCity(location: AMapLocation, isFromRefresh: Boolean, isAuthDialogShowing: Boolean) {
        val localCityInfo = LocalCityInfo.createLocalCity(location, enabled)
        // Only a refresh or an open auth dialog stores a city; with neither, the call does
        // nothing. The guide is requested only when enabled and the stored city came from a manual
        // switch.
        if (enabled && ((isFromRefresh || isAuthDialogShowing) && isManualSwitch())) {
            // 手动切换过城市时，记录上次的城市名并提示城市变更
            lastCityName = getLocalCityInfo()?.adName.let {
                if (it.isNullOrEmpty()) {
                    getLocalCityInfo()?.cityName ?: ""
                } else {
                    it
                }
            }?: ""

            HelloRouter.getService(ILocalCityInfoService::class.java)?.saveLocalCity(context, localCityInfo, Bundle().apply {
                putBoolean("showLocalChangeGuide", true)
            })
        } else if (isFromRefresh || isAuthDialogShowing) {
            HelloRouter.getService(ILocalCityInfoService::class.java)?.saveLocalCity(context, localCityInfo, Bundle().apply {
                putBoolean("showLocalChangeGuide", false)
            })
            // A disabled manager has no registered receiver, so the callback is invoked directly
            // with the guide off.
            if (!enabled) {
                onLocalCityChange(localCityInfo, false)
            }
        }

    }
    /**
     * Null when HelloRouter finds no service.
     */
    fun getLocalCityInfo(): LocalCityInfo? {
        val localCityService = HelloRouter.getService(ILocalCityInfoService::class.java)
        return localCityService?.getLocalCityInfo(context)
    }

    /**
     * Failures are logged, not thrown.
     */
    fun registerLocalCityReceiver() {
        if (!enabled) return
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(localCityReceiver, IntentFilter("com.cytavel.userbundle.local_city"))
        } catch (e: Exception) {
            logError(e.message)
        }
    }

    fun unregisterLocalCityReceiver() {
        if (!enabled) return
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(localCityReceiver)
        } catch (e: Exception) {
            logError(e.message)
        }
    }


}
