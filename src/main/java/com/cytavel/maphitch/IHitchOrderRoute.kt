package com.cytavel.maphitch

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/** The map of an order's routes: the driver's route, the passenger's, peers' points, and the view over them. */
interface IHitchOrderRoute {

    /** The order's ends, kept for the next drawing. */
    fun setOrderInfo(driverInfo: HitchOrderRouteFragment.DriverInfo?, passengerInfo: HitchOrderRouteFragment.PassengerInfo?)

    /** The driver's route through [routePoints] (none: a straight line) with the four ends marked. */
    fun drawRoute(
        driverStartPoint: VehicleLatLng,
        driverEndPoint: VehicleLatLng,
        passengerStart: VehicleLatLng,
        passengerEnd: VehicleLatLng,
        routePoints: List<VehicleLatLng>
    )

    fun showPassengerPoints(start: VehiclePoi, end: VehiclePoi)

    fun drawPassengerRoute(start: VehiclePoi, end: VehiclePoi)

    fun drawDriverRoute(start: VehiclePoi, end: VehiclePoi)

    /** Marks another passenger sharing the ride. */
    fun addPeerPassenger(start: VehiclePoi, end: VehiclePoi)

    /** Moves the view so that all [points] show inside [padding]. */
    fun zoomToSpan(padding: IVehicleMap.Padding, points: List<VehicleLatLng>)

    /** Takes everything drawn off the map. */
    fun stop()
}
