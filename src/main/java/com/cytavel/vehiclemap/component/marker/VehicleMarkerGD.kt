package com.cytavel.vehiclemap.component.marker

import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD

/** [IVehicleMarker] as an AMap marker; it is put on the map once it has a position. */
class VehicleMarkerGD(private val map: VehicleMapGD) : IVehicleMarker {
    private var option = VehicleMarkerOption()
    private var marker: Marker? = null
    private var extra: Bundle? = null
    private var target: VehicleLatLng? = null
    private var visible = true
    private var clickListener: ((IVehicleMarker) -> Unit)? = null
    private var clickRegistered = false
    private var markerClickListener: AMap.OnMarkerClickListener? = null

    /** Uses [option]; a position in it puts the marker on the map now. */
    fun marker(option: VehicleMarkerOption): VehicleMarkerGD = setOption(option)

    fun setOption(option: VehicleMarkerOption): VehicleMarkerGD {
        this.option = option
        option.position?.let { setPosition(it) }
        return this
    }

    fun getMarker(): Marker? = marker

    override fun getPosition(): VehicleLatLng? = VehicleLatLng.fromLatLng(marker?.position) ?: option.position

    override fun setPosition(latLng: VehicleLatLng) {
        option.position(latLng)
        val current = marker
        if (current == null || current.isRemoved) {
            marker = map.aMap.addMarker(option.toMarkerOptions().visible(visible)).also { it.`object` = this }
            if (clickListener != null) registerClick()
        } else {
            current.position = latLng.toALatLng()
        }
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
        marker?.isVisible = visible
    }

    override fun isVisible(): Boolean = visible && marker?.isRemoved == false

    override fun setExtraInfo(extra: Bundle?) {
        this.extra = extra
    }

    override fun getExtraInfo(): Bundle? = extra

    override fun withTargetLatLng(latLng: VehicleLatLng?): IVehicleMarker = apply { target = latLng }

    override fun getTargetLatLng(): VehicleLatLng? = target

    override fun setOnClickListener(listener: ((IVehicleMarker) -> Unit)?) {
        clickListener = listener
        registerClick()
    }

    private fun registerClick() {
        if (clickRegistered) return
        clickRegistered = true
        val listener = AMap.OnMarkerClickListener { clicked ->
            if (clicked.`object` === this && clickListener != null) {
                clickListener?.invoke(this)
                true
            } else {
                false
            }
        }
        markerClickListener = listener
        map.aMap.addOnMarkerClickListener(listener)
    }

    override fun remove() {
        marker?.remove()
        marker = null
        markerClickListener?.let { map.aMap.removeOnMarkerClickListener(it) }
        markerClickListener = null
        clickRegistered = false
    }
}
