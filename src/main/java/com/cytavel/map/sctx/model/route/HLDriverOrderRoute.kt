/*
 * Pairs a driver order id with its drive route path, which is null until it is set.
 */
package com.cytavel.map.sctx.model.route

data class HLDriverOrderRoute(
    var driverOrderId: String = "",
    var driveRoutePath: HLDriveRoutePath? = null
)
