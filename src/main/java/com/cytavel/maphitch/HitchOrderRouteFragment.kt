package com.cytavel.maphitch

import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.ui.marker.MarkerFactoryGD
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.component.route.IVehicleOverlay
import com.cytavel.vehiclemap.component.route.VehicleOverlayManager
import com.cytavel.vehiclemap.component.route.VehicleRouteGD
import com.cytavel.vehiclemap.component.route.VehicleRouteOptions

/**
 * The map of a hitch order before it starts: the driver's route with the passenger's pick-up and drop-off on it,
 * the passenger's own route, and the points of peers riding along. What is drawn before the map exists is drawn
 * once it does.
 */
open class HitchOrderRouteFragment : VehicleMapFragment(), IHitchOrderRoute {

    /** The driver's trip ends. */
    data class DriverInfo(val driverStartPoint: VehicleLatLng, val driverEndPoint: VehicleLatLng)

    /** The passenger's trip ends. */
    data class PassengerInfo(val passengerStart: VehicleLatLng, val passengerEnd: VehicleLatLng)

    private var map: VehicleMapGD? = null
    private var markerFactory: MarkerFactoryGD? = null
    private val overlayManager = VehicleOverlayManager()
    private val markers = mutableListOf<IVehicleMarker>()
    private val routes = mutableListOf<IVehicleOverlay>()
    private val pending = mutableListOf<() -> Unit>()

    var driverInfo: DriverInfo? = null
        private set
    var passengerInfo: PassengerInfo? = null
        private set

    override fun onMapInit() {
        val map = getMapDelegate().getMap() as VehicleMapGD
        this.map = map
        markerFactory = MarkerFactoryGD(map, requireContext())
        pending.forEach { it() }
        pending.clear()
    }

    override fun onDestroyView() {
        map = null
        markerFactory = null
        markers.clear()
        routes.clear()
        super.onDestroyView()
    }

    /** Runs [draw] on the map now, or once it exists. */
    private fun onMap(draw: (VehicleMapGD, MarkerFactoryGD) -> Unit) {
        val map = map
        val factory = markerFactory
        if (map != null && factory != null) draw(map, factory) else pending.add { onMap(draw) }
    }

    override fun setOrderInfo(driverInfo: DriverInfo?, passengerInfo: PassengerInfo?) {
        this.driverInfo = driverInfo
        this.passengerInfo = passengerInfo
    }

    override fun drawRoute(
        driverStartPoint: VehicleLatLng,
        driverEndPoint: VehicleLatLng,
        passengerStart: VehicleLatLng,
        passengerEnd: VehicleLatLng,
        routePoints: List<VehicleLatLng>
    ) {
        setOrderInfo(DriverInfo(driverStartPoint, driverEndPoint), PassengerInfo(passengerStart, passengerEnd))
        onMap { map, factory ->
            clear()
            routes += VehicleRouteGD(map, overlayManager).drawRoute(driverStartPoint, driverEndPoint, VehicleRouteOptions(), routePoints)
            mark(map, factory.buildStartPointOption(), driverStartPoint)
            mark(map, factory.buildEndPointOption(), driverEndPoint)
            mark(map, factory.buildStartPointOption(), passengerStart)
            mark(map, factory.buildEndPointOption(), passengerEnd)
        }
    }

    override fun showPassengerPoints(start: VehiclePoi, end: VehiclePoi) {
        onMap { map, factory ->
            mark(map, factory.buildStartPointOption(), start.latLng())
            mark(map, factory.buildEndPointOption(), end.latLng())
        }
    }

    override fun drawPassengerRoute(start: VehiclePoi, end: VehiclePoi) {
        onMap { map, _ -> routes += VehicleRouteGD(map, overlayManager).drawRoute(start.latLng(), end.latLng(), VehicleRouteOptions(line_width = 24f)) }
    }

    override fun drawDriverRoute(start: VehiclePoi, end: VehiclePoi) {
        onMap { map, _ -> routes += VehicleRouteGD(map, overlayManager).drawRoute(start.latLng(), end.latLng(), VehicleRouteOptions()) }
    }

    override fun addPeerPassenger(start: VehiclePoi, end: VehiclePoi) {
        showPassengerPoints(start, end)
    }

    override fun zoomToSpan(padding: IVehicleMap.Padding, points: List<VehicleLatLng>) {
        if (points.isEmpty()) return
        onMap { map, _ -> map.zoomToSpan(points, padding) }
    }

    override fun stop() {
        pending.clear()
        clear()
    }

    private fun clear() {
        markers.forEach { it.remove() }
        markers.clear()
        routes.forEach { it.remove() }
        routes.clear()
    }

    private fun mark(map: VehicleMapGD, option: VehicleMarkerOption, at: VehicleLatLng) {
        markers += map.addMarker(option.position(at))
    }

    private fun VehiclePoi.latLng(): VehicleLatLng = VehicleLatLng(lat, lon, poiId)
}
