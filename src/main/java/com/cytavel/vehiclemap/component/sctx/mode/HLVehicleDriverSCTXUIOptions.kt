package com.cytavel.vehiclemap.component.sctx.mode

import com.cytavel.vehiclemap.component.map.IVehicleMap

/** How the driver's trip map is laid out: space kept free at its edges, and the buttons' bottom margin (px). */
class HLVehicleDriverSCTXUIOptions(
    var padding: IVehicleMap.Padding? = null,
    var bottomMargin: Int = 0
)
