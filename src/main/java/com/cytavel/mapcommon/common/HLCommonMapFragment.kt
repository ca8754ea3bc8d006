package com.cytavel.mapcommon.common

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.common.model.HLRouteInfo
import com.cytavel.mapcommon.common.model.HLRouteOverlayInfo
import com.cytavel.mapcommon.common.model.HLRoutePlanConfig
import com.cytavel.mapcommon.common.model.HLRoutePointConfig
import com.cytavel.mapcommon.common.model.HLTrackInfo
import com.cytavel.mapcommon.ui.route.RouteFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.component.route.VehicleOverlayManager
import com.cytavel.vehiclemap.component.route.VehicleRouteGD

/**
 * The map of an order page: markers at given places, a planned route or a driven track between the
 * order's start and end, kept in view inside the page's padding. What the drawn route covers is told
 * through [getOverlayLiveData]. Calls made before the map exists are carried out once it does.
 */
class HLCommonMapFragment : VehicleMapFragment() {

    private val overlayManager = VehicleOverlayManager()
    private val markers = mutableMapOf<Int, IVehicleMarker>()
    private val overlayLiveData = MutableLiveData<HLRouteOverlayInfo>()
    private val pending = mutableListOf<(VehicleMapGD) -> Unit>()
    private var padding = IVehicleMap.Padding(0, 0, 0, 0)
    private var map: VehicleMapGD? = null

    override fun onMapInit() {
        map = getMapDelegate().getMap() as VehicleMapGD
        val calls = pending.toList()
        pending.clear()
        calls.forEach { it(map!!) }
    }

    override fun onDestroyView() {
        map = null
        markers.clear()
        overlayManager.clearRoutes()
        super.onDestroyView()
    }

    private fun onMap(call: (VehicleMapGD) -> Unit) {
        val current = map
        if (current != null) call(current) else pending.add(call)
    }

    /** Removes every marker, route and track this fragment put on the map. */
    fun clearMap() = onMap {
        markers.values.forEach { it.remove() }
        markers.clear()
        overlayManager.clearAll()
    }

    /** Puts the icon [resId] at [latLng]; a marker added earlier with the same [index] is replaced. */
    fun addMarker(@DrawableRes resId: Int, latLng: VehicleLatLng, index: Int) = onMap { map ->
        markers.remove(index)?.remove()
        markers[index] = map.addMarker(
            VehicleMarkerOption().icon(BitmapDescriptorFactory.fromResource(resId)).position(latLng)
        )
        map.zoomToSpan(markers.values.mapNotNull { it.getPosition() }, padding)
    }

    /** Plans the route of [info] from its start to its end and draws it with the end icons. */
    fun drawRoute(info: HLRouteInfo) {
        val plan = info.routePlanConfig ?: return
        draw(plan, info.routePointConfig, emptyList())
    }

    /**
     * Draws the track of [info]: the vehicle drives it from the start to the end, passing where
     * it is now (when its position is known).
     */
    fun drawTrack(info: HLTrackInfo) {
        val plan = info.routePlanConfig ?: return
        onMap { map ->
            val here = VehicleLatLng.fromLocation(map.getCurrentLocation())
            draw(plan, info.routePointConfig, listOfNotNull(here))
        }
    }

    private fun draw(plan: HLRoutePlanConfig, points: HLRoutePointConfig?, wayPoints: List<VehicleLatLng>) {
        val start = plan.startPoint ?: return
        val end = plan.endPoint ?: return
        onMap { map ->
            overlayManager.clearRoutes()
            val overlay = VehicleRouteGD(map, overlayManager).drawRoute(
                start, end, RouteFactoryGD.createRouteOptions(RouteFactoryGD.ROUTE_TYPE_1), wayPoints
            )
            points?.let {
                if (it.startImageResId != 0) addMarker(it.startImageResId, start, START_INDEX)
                if (it.endImageResId != 0) addMarker(it.endImageResId, end, END_INDEX)
            }
            val route = overlay.getRoutePoints(true).orEmpty()
            map.zoomToSpan(route, padding)
            val length = route.zipWithNext { a, b -> AMapUtils.calculateLineDistance(a.toALatLng(), b.toALatLng()) }.sum()
            // The route is drawn as straight lines between its points: no road on it is a highway.
            overlayLiveData.value = HLRouteOverlayInfo(length, 0f)
        }
    }

    /** Space kept free at the map's edges when what is drawn is fitted in view. */
    fun setMapPadding(padding: IVehicleMap.Padding) {
        this.padding = padding
        onMap { map -> map.zoomToSpan(markers.values.mapNotNull { it.getPosition() }, padding) }
    }

    /** What the route drawn last covers, each time one is drawn. */
    fun getOverlayLiveData(): LiveData<HLRouteOverlayInfo> = overlayLiveData

    companion object {
        private const val START_INDEX = 0
        private const val END_INDEX = 1

        /** Shows a new map fragment in the container [containerId] of the page. */
        @JvmStatic
        fun attach(@IdRes containerId: Int, fragmentManager: FragmentManager): HLCommonMapFragment {
            val fragment = HLCommonMapFragment()
            fragmentManager.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss()
            return fragment
        }
    }
}
