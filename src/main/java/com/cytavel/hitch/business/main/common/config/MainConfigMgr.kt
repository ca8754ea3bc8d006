package com.cytavel.hitch.business.main.common.config

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.api.MainConfigRequest
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.utils.getLocationAdCode
import com.cytavel.hitch.utils.getLocationCityCode
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The hitch main configuration of the user's city (intervals, limits, filters, pictures), kept
 * in the hitch preferences: pages read the copy last fetched while a fetch runs in the background.
 * The home banners of each role are kept beside it.
 */
object MainConfigMgr {

    private const val KEY_MAIN_CONFIG = "hitch_main_config"
    private const val KEY_DRIVER_BANNERS = "hitch_main_driver_banners"
    private const val KEY_PAX_BANNERS = "hitch_main_pax_banners"

    private val scope = MainScope()

    @Volatile
    private var config: MainConfigInfo? = null

    /** The config last fetched (null before the first fetch ever). */
    fun getMainConfig(context: Context?): MainConfigInfo? {
        config?.let { return it }
        val ctx = context ?: return null
        val json = HitchSPConfig.getCreateSpHandle(ctx).getString(KEY_MAIN_CONFIG, "")
        if (json.isNullOrEmpty()) return null
        return JsonUtils.fromJson(json, MainConfigInfo::class.java)?.also { config = it }
    }

    /** Fetches the config again; answers the copy at hand meanwhile. */
    fun loadConfig(context: Context): MainConfigInfo? {
        val appContext = context.applicationContext ?: context
        scope.launch {
            val response = HitchConfigNet.service.getMainConfig(MainConfigRequest().apply {
                cityCode = getLocationCityCode()
                adCode = getLocationAdCode()
            }).await(catchError = true)
            val fetched = response.data
            if (response.isSuccess && fetched != null) {
                config = fetched
                HitchSPConfig.getCreateSpHandle(appContext).putString(KEY_MAIN_CONFIG, JsonUtils.toJson(fetched))
            }
        }
        return getMainConfig(appContext)
    }

    fun saveDriverBanners(banners: List<MainMarketAnnounceItem>) {
        HitchSPConfig.defaultSpHandle.putString(KEY_DRIVER_BANNERS, JsonUtils.toJson(banners))
    }

    fun savePaxBanners(banners: List<MainMarketAnnounceItem>) {
        HitchSPConfig.defaultSpHandle.putString(KEY_PAX_BANNERS, JsonUtils.toJson(banners))
    }
}
