package com.cytavel.hitch.business.order.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.utils.MapAppNavUtils
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope

/**
 * Hands a driver's trip to a navigation app: to the start of the passenger's trip or to its end
 * (navigation itself is the host's; the trip goes as a geo address the installed app opens).
 */
class HitchNavigationManager private constructor(private val context: Context) {

    private var entity: HitchMapNavigationEntity = HitchMapNavigationEntity()
    private var orderStatus: Int = 0
    private var params: Map<String, String> = emptyMap()
    private var navigationType: Int = 0
    private var launchMode: Int = 0
    /** The map app picked for the next navigation; null lets the phone choose. */
    private var appPackage: String? = null

    fun setNavigationEntity(entity: HitchMapNavigationEntity): HitchNavigationManager {
        this.entity = entity
        return this
    }

    fun setEntity(entity: HitchMapNavigationEntity): HitchNavigationManager = setNavigationEntity(entity)

    fun setOrderStatus(status: Int): HitchNavigationManager {
        orderStatus = status
        return this
    }

    fun setParams(params: Map<String, String>?): HitchNavigationManager {
        this.params = params ?: emptyMap()
        return this
    }

    fun setNavigationType(type: Int): HitchNavigationManager {
        navigationType = type
        return this
    }

    fun setLaunchMode(mode: Int): HitchNavigationManager {
        launchMode = mode
        return this
    }

    /** Whether an app on the phone can navigate. */
    fun isAvailable(): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")).resolveActivity(context.packageManager) != null

    /**
     * Navigates with the map app the user picked ([appType] "2" Gaode, "3" Baidu, "4" Tencent) to
     * the start ([toStart]) or to the end; the entity's point is already in [coordType], the system
     * that app reads (GCJ02 or BD09).
     */
    fun navigate(appType: String, toStart: Boolean, params: Map<String, String>?, coordType: String?): Boolean {
        setParams(params)
        appPackage = when (appType) {
            "2" -> MapAppNavUtils.PACKAGE_GAODE
            "3" -> MapAppNavUtils.PACKAGE_BAIDU
            "4" -> MapAppNavUtils.PACKAGE_TENCENT
            else -> null
        }
        return navigate(toStart)
    }

    /** Navigates to the start ([toStart]) or to the end. */
    fun navigate(toStart: Boolean = false): Boolean {
        val lat = if (toStart) entity.startLat else entity.endLat
        val lon = if (toStart) entity.startLon else entity.endLon
        val name = if (toStart) entity.startAddress else entity.endAddress
        if (lat.isNullOrEmpty() || lon.isNullOrEmpty()) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(name ?: "")})"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPackage(appPackage)
        return if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            true
        } else {
            context.showToast(context.getString(R.string.hitch_navigation_unavailable))
            false
        }
    }

    fun startNavigation(toStart: Boolean): Boolean = navigate(toStart)

    fun launch(toStart: Boolean, withPassengers: Boolean = true): Boolean = navigate(toStart)

    fun launchInner(toStart: Boolean): Boolean = navigate(toStart)

    fun launchWithPassengers(toStart: Boolean, withPassengers: Boolean): Boolean = navigate(toStart)

    /** Navigates when possible and tells [callback] that it was tried. */
    fun launchWithCallback(toStart: Boolean, callback: () -> Unit) {
        navigate(toStart)
        callback()
    }

    /** The driver takes the route recommended for the current passenger. */
    suspend fun clickRecommendSelf(wrapper: HitchMapNavigationEntity, scope: Any? = null): Boolean {
        entity = wrapper
        return navigate(true)
    }

    /** The driver picks up the other pooled passenger first. */
    suspend fun clickRecommendOther(wrapper: HitchMapNavigationEntity, scope: Any? = null): Boolean {
        entity = wrapper
        return navigate(true)
    }

    companion object {
        @JvmStatic
        fun create(context: Context): HitchNavigationManager = HitchNavigationManager(context)

        @JvmStatic
        fun getInstance(context: Context?): HitchNavigationManager =
            HitchNavigationManager(context ?: throw IllegalArgumentException("no context"))
    }
}
