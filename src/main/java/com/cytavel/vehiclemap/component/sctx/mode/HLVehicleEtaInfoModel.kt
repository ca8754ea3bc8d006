package com.cytavel.vehiclemap.component.sctx.mode

/** What is left to the next stop: [distance] m and [time] s (-1, -1 when unknown). */
data class HLVehicleEtaInfoModel(val distance: Int, val time: Long) {
    /** The navigation SDK gives the time left as an Int. */
    constructor(distance: Int, time: Int) : this(distance, time.toLong())
}
