package com.cytavel.recommend.utils

import android.content.Context
import com.cytavel.magiccube.StyleManager
import com.cytavel.recommend.recommend.HLIVehicleGeocode

/** The app context the recommended spots run in (null before the app set one up). */
fun getAppContext(): Context? = RecommendContext.context ?: StyleManager.context

/** Where the recommended-spot code finds the app context. */
object RecommendContext {
    @Volatile
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }
}

/** The on / off switch of the recommended spots (off while the location is unknown). */
object HLRecommendUtil {
    @Volatile
    private var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    /** Whether the recommended spots are on (the location is known and allowed). */
    fun isRecommendOpen(): Boolean = enabled

    /** The finder status that an attach stat (IVRecommendSpotManager.AttachRecommendSpotStat code) stands for. */
    fun convertToSpotStatus(stat: Int): HLIVehicleGeocode.RecommendSpotStatus = when (stat) {
        STAT_MAP_MOVING, STAT_MAP_SCALING -> HLIVehicleGeocode.RecommendSpotStatus.STATUS_MAP_MOVING
        STAT_ATTACH_FAILED, STAT_POI_PARSING -> HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOADING
        STAT_ATTACHED, STAT_POI_PARSED, STAT_REQUEST_SUCCESS ->
            HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_GET_SUCCESS
        STAT_REQUEST_FAILURE, STAT_REQUEST_TIMEOUT -> HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_REQUEST_FAIL
        STAT_CANCELLED -> HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION
        else -> HLIVehicleGeocode.RecommendSpotStatus.STATUS_IDLE
    }

    private const val STAT_MAP_MOVING = 1
    private const val STAT_ATTACHED = 2
    private const val STAT_ATTACH_FAILED = 3
    private const val STAT_POI_PARSING = 4
    private const val STAT_POI_PARSED = 5
    private const val STAT_MAP_SCALING = 6
    private const val STAT_REQUEST_SUCCESS = 8
    private const val STAT_REQUEST_FAILURE = 9
    private const val STAT_CANCELLED = 10
    private const val STAT_REQUEST_TIMEOUT = 11
}
