package com.cytavel.mapcommon.lbs

import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * Keeps the start place of each business (taxi, hitch, ...) so that the map pages of the other
 * businesses can open on it, and places shared between businesses.
 */
object VehicleLocSync {
    private val startPois = mutableMapOf<String, VehiclePoi>()
    private val sharePois = mutableMapOf<String, VehiclePoi>()

    /** The start place [bizName] picked last. */
    @JvmStatic
    fun sync(bizName: String, poi: VehiclePoi?) {
        synchronized(startPois) {
            startPois.remove(bizName)
            if (poi != null) startPois[bizName] = poi
        }
    }

    /** The start place to open [bizName]'s map on: the latest one any business picked. */
    @JvmStatic
    fun getStartPoi(bizName: String): VehiclePoi? = synchronized(startPois) { startPois.values.lastOrNull() }

    @JvmStatic
    fun getSharePoi(bizName: String): VehiclePoi? = synchronized(sharePois) { sharePois[bizName] }

    @JvmStatic
    fun setSharePoi(bizName: String, poi: VehiclePoi?) {
        synchronized(sharePois) { if (poi == null) sharePois.remove(bizName) else sharePois[bizName] = poi }
    }

    @JvmStatic
    fun saveSharePoi(bizName: String, poi: VehiclePoi?) = setSharePoi(bizName, poi)
}
