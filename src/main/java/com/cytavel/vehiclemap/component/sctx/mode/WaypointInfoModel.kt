package com.cytavel.vehiclemap.component.sctx.mode

/** How far (m) and how long (s) to the via point [viaIndex]. */
data class WaypointInfoModel(val viaIndex: Int, val distance: Int, val time: Long)
