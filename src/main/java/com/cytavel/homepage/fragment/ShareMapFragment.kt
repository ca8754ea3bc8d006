/*
 * Hosts an AMap MapView and forwards the fragment's lifecycle events to it. The view is built in
 * onCreate and passed to mapLoader once, so mapLoader must be set before onCreate runs, or it
 * never receives the view.
 */
package com.cytavel.homepage.fragment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.amap.api.maps.MapView
import com.cytavel.routerprotocol.service.homepage.IMapLoader

class ShareMapFragment:Fragment() {
    var mapView: MapView?= null
    var mapLoader: IMapLoader?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mapView = MapView(requireActivity())
        mapView?.onCreate(savedInstanceState)
        mapLoader?.getMapView(requireNotNull(mapView))
    }
    open fun onMapReady(){

    }

    override fun onResume() {
        super.onResume()

        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        mapView?.onSaveInstanceState(outState)
    }


    override fun onPause() {
        super.onPause()

        mapView?.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        mapView?.onLowMemory()
    }

    override fun onDestroy() {
        // Map content is cleared before the view is destroyed, and the reference is nulled so
        // later callbacks skip it.
        mapView?.map?.clear()
        mapView?.onDestroy()
        mapView = null
        super.onDestroy()
    }
}
