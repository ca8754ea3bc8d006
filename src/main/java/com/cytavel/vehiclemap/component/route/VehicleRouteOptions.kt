package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.BitmapDescriptor

/**
 * 路线样式：单纹理 [bitmapCustomTexture]，或按路段取用的多纹理 [bitmapDescriptorList]（非空时优先），线宽与层级
 */
data class VehicleRouteOptions(
    val bitmapCustomTexture: BitmapDescriptor? = null,
    val bitmapDescriptorList: ArrayList<BitmapDescriptor> = arrayListOf(),
    val line_width: Float = 96f,
    val z_Index: Float = 0f
)
