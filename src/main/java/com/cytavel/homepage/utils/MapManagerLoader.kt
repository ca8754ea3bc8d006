/*
 * Queues requests for a MapView and serves them from one ShareMapFragment, added without a view to
 * an AppCompatActivity under the tag shareMapFragment. loadMap enqueues the loader and registers
 * this object as the fragment's mapLoader. When the fragment already exposes a mapView, the queue
 * is drained at once. The lambda variant and the blocking variant both go through the same loadMap
 * path.
 */
package com.cytavel.homepage.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.amap.api.maps.MapView
import com.cytavel.homepage.fragment.ShareMapFragment
import com.cytavel.routerprotocol.service.homepage.IMapLoader
import com.cytavel.routerprotocol.service.homepage.IMapManager

class MapManagerLoader : IMapLoader, IMapManager {

    /**
     * Set when the first transaction begins and never reset here, so a second loadMap made before
     * the tag lookup finds the fragment adds no second fragment.
     */
    private var transaction: FragmentTransaction? = null
    private val loaders = mutableListOf<IMapLoader>()

    override fun getMapView(map: MapView) {
        loaders.forEach {
            it.getMapView(map)
        }
        // Clearing after dispatch means each enqueued loader receives at most one MapView.
        loaders.clear()
    }

    override fun loadMap(context: Context, loader: IMapLoader) {
        loaders.add(loader)
        // For any other context, the loader stays queued and no fragment is created.
        if (context is AppCompatActivity) {
            val fr = context.supportFragmentManager
            var fragment = fr.findFragmentByTag("shareMapFragment") as ShareMapFragment?
            if (fragment == null && transaction == null) {
                fragment = ShareMapFragment()
                fragment.mapLoader = this
                transaction = fr.beginTransaction()
                transaction?.add(fragment, "shareMapFragment")?.commitAllowingStateLoss()
            }

            // If the fragment or its mapView is still null, the loader waits in the queue until
            // getMapView is called with a view.
            fragment?.mapView?.let {
                getMapView(it)
            }
        }
    }

    override fun loadMap(context: Context, loader: (MapView) -> Unit) {
        loadMap(context, object : IMapLoader {
            override fun getMapView(map: MapView) {
                loader.invoke(map)
            }
        })
    }

    override fun loadMapView(context: Context): MapView? {
        return try {
            val future = AMapFuture()
            loadMap(context, future)
            future.awaitMapView()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
