package com.cytavel.map.sctx.driver

/** Hears what the driver's shared-trip engine sent to the server. */
interface HLSCTXDriverCallback {
    /** The driver's position went up ([success]) or failed. */
    fun onPositionUploaded(success: Boolean) {}

    /** A route for [driverOrderId] went up ([success]) or failed. */
    fun onRouteUploaded(driverOrderId: String, success: Boolean) {}
}
