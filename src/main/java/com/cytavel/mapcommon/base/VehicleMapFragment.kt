package com.cytavel.mapcommon.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.amap.api.maps.TextureMapView
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.jingyao.freight.R

/**
 * Base of the map pages: a map filling a container, with a marker view ([R.id.vehicle_map_center])
 * at its center that pins and bubbles are placed against. The map view gets the fragment's
 * lifecycle; the map follows the user's position while the page is shown.
 */
open class VehicleMapFragment : Fragment() {
    private var mapType = MAP_TYPE_NORMAL
    private var mapView: TextureMapView? = null
    private var mapContainer: RelativeLayout? = null
    private var mapDelegate: VehicleMapDelegate? = null

    /** What the page shows the map for ([MAP_TYPE_NORMAL], [MAP_TYPE_PICKUP]); set before the view exists. */
    fun setMapType(type: Int) {
        mapType = type
    }

    fun getMapType(): Int = arguments?.getInt(ARG_MAP_TYPE, mapType) ?: mapType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.vehicle_map_fragment, container, false)
        mapContainer = root.findViewById(R.id.vehicle_map_container)
        mapView = root.findViewById<TextureMapView>(R.id.vehicle_map_view).also { view ->
            view.onCreate(savedInstanceState)
            mapDelegate = VehicleMapDelegate(this, VehicleMapGD(view))
        }
        onMapInit()
        return root
    }

    /** Called once the map exists, before the view is shown. */
    open fun onMapInit() {}

    fun getMapDelegate(): VehicleMapDelegate =
        mapDelegate ?: throw IllegalStateException("the map exists only while the fragment has its view")

    fun getMapContainer(): RelativeLayout =
        mapContainer ?: throw IllegalStateException("the map exists only while the fragment has its view")

    fun getMapView(): TextureMapView? = mapView

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
        context?.let { (mapDelegate?.getMap() as? VehicleMapGD)?.startLocation(it) }
    }

    override fun onPause() {
        mapView?.onPause()
        (mapDelegate?.getMap() as? VehicleMapGD)?.stopLocation()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        mapContainer = null
        mapDelegate = null
        super.onDestroyView()
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_PICKUP = 2
        const val ARG_MAP_TYPE = "vehicle_map_type"
    }
}
