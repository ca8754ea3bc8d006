/*
 * Shows a map centred on the start point of a navigation entity passed in the intent. It marks
 * that point and shows its short and long address. It also offers buttons to re-centre on the
 * device location, go back, or hand the point to HitchNavigationManager. The map view follows the
 * activity lifecycle through the onCreate, onResume, onPause, onLowMemory and onDestroy overrides.
 * pendingLocationListener holds at most one waiting one-shot location callback, and onDestroy
 * removes it.
 */
package com.cytavel.hitch.business.im.address

import android.content.Context
import android.location.Location
import android.os.Bundle
import com.amap.api.maps.LocationSource
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.address.view.IconMarkerItem
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapbundle.MapManager
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_activity_im_navigation.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

/**
 * desc : 当前定位 打点  返回  上部地址
 */
class HitchImNavigationActivity : BaseActivity() {
    private var mapManager: MapManager? = null

    private var navigationEntity: HitchMapNavigationEntity? = null

    private var pendingLocationListener: LocationSource.OnLocationChangedListener? = null

    override fun getContentView(): Int = R.layout.hitch_activity_im_navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        // The cast is nullable, so a missing extra leaves the entity null; the marker, camera
        // move, address text and navigation click then do nothing.
        navigationEntity = intent.getSerializableExtra(KEY_NAVIGATION_ADDRESS) as HitchMapNavigationEntity?

        val longAddress = intent.getStringExtra(KEY_LONG_ADDRESS) ?: ""

        // The map view receives the saved state before mapView.map is used below.
        mapView.onCreate(savedInstanceState)
        mapView.map.isMyLocationEnabled = true
        mapManager = MapManager(this, mapView.map, true)

        navigationEntity?.let {
            val item = IconMarkerItem(this@HitchImNavigationActivity)
            // The coordinate strings are converted with a fallback of 0.0, so an unparseable
            // latitude or longitude places the marker at 0.
            item.setPosition((PositionData(it.startLat.toDoubleOrDefault(.0), it.startLon.toDoubleOrDefault(.0))))
            item.init(mapView.map)
            item.updateCover()
            item.draw()

            MapHelper.moveCameraTo(it.startLat.toDoubleOrDefault(.0), it.startLon.toDoubleOrDefault(.0), mapView.map)

            tvShortAddress.text = it.startAddress
            tvLongAddress.text = longAddress
        }

        ivCurPos.setOnClickListener { centerMapOnLocation() }
        ivBack.setOnClickListener { finish() }
        tvNavigation.setOnClickListener {
            navigationEntity?.apply {

                // With no business type extra, this defaults to 2, which takes the coroutine
                // branch below.
                val trackInType =
                    intent.getIntExtra(KEY_BUSINESS_TYPE, 2)

                HitchNavigationManager
                    .create(this@HitchImNavigationActivity)
                    .setNavigationEntity(HitchMapNavigationEntity(startLat = startLat, startLon = startLon, startAddress = startAddress))
                    .apply {
                        // For type 2, the suspending startNavigation runs in the coroutine; every
                        // other type goes through setNavigationType and navigate.
                        if (trackInType == 2) {
                            coroutine.launch {
                                startNavigation(true)
                            }
                        } else {
                            // In this branch trackInType is never 2, so the navigation type set
                            // here is always 2.
                            setNavigationType(if (trackInType == 2) 1 else 2)
                                .navigate(true)
                        }
                    }
            }
        }
    }

    /**
     * A known current location moves the camera at once. Otherwise a one-shot listener is
     * registered, but only if none is pending, so repeated taps before a fix add just one
     * listener.
     */
    private fun centerMapOnLocation() {
        LocationManager.getInstance().apply {
            if (getCurrentLocation() != null)
                MapHelper.moveCameraTo(getCurrentLocation().latitude, getCurrentLocation().longitude, mapView.map)
            else if (pendingLocationListener == null)
                addOnLocationChangedListener(object : LocationSource.OnLocationChangedListener {
                    override fun onLocationChanged(location: Location) {
                        // The listener removes itself and clears the field, so a later tap without
                        // a location can register again.
                        removeOnLocationChangedListener(this)
                        pendingLocationListener = null
                        MapHelper.moveCameraTo(location.latitude, location.longitude, mapView.map)
                    }
                }.also { pendingLocationListener = it })
        }
    }

    override fun onDestroy() {
        // A listener still waiting for a fix is unregistered, so it cannot move the camera of a
        // destroyed map view.
        pendingLocationListener?.let { LocationManager.getInstance().removeOnLocationChangedListener(it) }
        pendingLocationListener = null
        mapView?.onDestroy()
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    companion object {
        const val KEY_BUSINESS_TYPE = "key_business_type"
        const val KEY_NAVIGATION_ADDRESS = "key_navigation_address"
        const val KEY_LONG_ADDRESS = "key_long_address"
        /**
         * Packs the entity, business type and long address into the extras that onCreate reads
         * back under the same keys.
         */
        fun start(context: Context, naviEntity: HitchMapNavigationEntity,businessType:Int, longAddress: String) {
            context.startActivity<HitchImNavigationActivity>(
                KEY_NAVIGATION_ADDRESS to naviEntity,
                KEY_BUSINESS_TYPE to businessType,
                KEY_LONG_ADDRESS to longAddress
            )
        }
    }
}
