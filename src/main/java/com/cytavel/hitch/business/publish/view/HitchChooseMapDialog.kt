package com.cytavel.hitch.business.publish.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.utils.MapAppNavUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.jingyao.freight.R

/**
 * Which navigation app takes the driver to the trip's next point: the map apps on the phone
 * (each opened with the way through [wayPoints] where it takes one); none installed says so.
 * Navigation itself is the app's.
 */
class HitchChooseMapDialog : HitchBaseDialog() {

    private var navigation: HitchMapNavigationEntity? = null
    private var wayPoints: List<VehicleLatLng> = emptyList()
    private var orderStatus = ""

    fun setOrderStatus(status: String) {
        orderStatus = status
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_choose_map

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<LinearLayout>(R.id.llChooseMap)
        val ctx = view.context
        val apps = listOfNotNull(
            (R.string.hitch_map_gaode to ::gaodeUri).takeIf { MapAppNavUtils.isGaodeInstalled(ctx) },
            (R.string.hitch_map_baidu to ::baiduUri).takeIf { MapAppNavUtils.isBaiduInstalled(ctx) },
            (R.string.hitch_map_tencent to ::tencentUri).takeIf { MapAppNavUtils.isTencentInstalled(ctx) }
        )
        if (apps.isEmpty()) {
            list.addView(row(getString(R.string.hitch_navigation_unavailable)) { dismiss() })
        }
        apps.forEach { (name, uri) ->
            list.addView(row(getString(name)) {
                val target = uri() ?: return@row
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target))) }
                    .onFailure { showToast(ctx, getString(R.string.hitch_navigation_unavailable)) }
                dismiss()
            })
        }
        view.findViewById<TextView>(R.id.tvChooseMapCancel).setOnClickListener { dismiss() }
    }

    private fun row(text: String, click: () -> Unit) = TextView(requireContext()).apply {
        this.text = text
        textSize = 16f
        gravity = android.view.Gravity.CENTER
        setPadding(0, 36, 0, 36)
        setOnClickListener { click() }
    }

    private fun end(): Triple<String, String, String>? {
        val nav = navigation ?: return null
        val lat = nav.endLat.takeUnless { it.isNullOrEmpty() } ?: return null
        val lon = nav.endLon.takeUnless { it.isNullOrEmpty() } ?: return null
        return Triple(lat, lon, nav.endAddress.orEmpty())
    }

    private fun gaodeUri(): String? = end()?.let { (lat, lon, name) ->
        // the stops between the start and the end, as the app takes them
        val via = wayPoints.drop(1).dropLast(1)
        val viaPart = if (via.isEmpty()) "" else
            "&vian=${via.size}&vialat=${via.joinToString("|") { it.lat.toString() }}&vialon=${via.joinToString("|") { it.lng.toString() }}"
        "amapuri://route/plan/?dlat=$lat&dlon=$lon&dname=${Uri.encode(name)}&dev=0&t=0$viaPart"
    }

    private fun baiduUri(): String? = end()?.let { (lat, lon, name) ->
        "baidumap://map/direction?destination=latlng:$lat,$lon|name:${Uri.encode(name)}&coord_type=gcj02&mode=driving"
    }

    private fun tencentUri(): String? = end()?.let { (lat, lon, name) ->
        "qqmap://map/routeplan?type=drive&tocoord=$lat,$lon&to=${Uri.encode(name)}"
    }

    companion object {
        fun newInstance(navigation: HitchMapNavigationEntity?, wayPoints: List<VehicleLatLng>?): HitchChooseMapDialog =
            HitchChooseMapDialog().also {
                it.navigation = navigation
                it.wayPoints = wayPoints.orEmpty()
            }
    }
}
