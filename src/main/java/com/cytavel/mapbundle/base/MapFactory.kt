package com.cytavel.mapbundle.base

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.navi.AMapNavi
import com.amap.pickupspot.RecommendSpotManager
import com.amap.pickupspot.RecommendSpotOptions
import com.amap.sctx.DriverRouteManager
import com.amap.sctx.PassengerRouteManager
import com.amap.sctx.RouteOverlayOptions
import com.amap.sctx.SCTXNaviView

/**
 * Builds the map SDK's managers for the app.
 */
object MapFactory {

    @JvmStatic
    fun createRecommendSpotManager(context: Context, map: AMap, options: RecommendSpotOptions): RecommendSpotManager =
        RecommendSpotManager(context, map, options, null)

    @JvmStatic
    fun createDriverRouteManager(context: Context?, view: SCTXNaviView?, options: RouteOverlayOptions?): DriverRouteManager =
        DriverRouteManager(context, view, options)

    @JvmStatic
    fun createDriverRouteManager(context: Context?, map: AMap?, options: RouteOverlayOptions?): DriverRouteManager =
        DriverRouteManager(context, map, options)

    @JvmStatic
    fun createPassengerRouteManager(context: Context, map: AMap?, options: RouteOverlayOptions?): PassengerRouteManager =
        PassengerRouteManager(context, map, options)

    /** The navigation engine, or null without a context. */
    @JvmStatic
    fun getAMapNavi(context: Context?): AMapNavi? = context?.let { AMapNavi.getInstance(it) }
}
