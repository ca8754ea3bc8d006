/*
 * Four integer flags for push, location service and location permissions, each 1 by default.
 */
package com.cytavel.freight.grabOrder.ui.state

import java.io.Serializable

data class TrackLocalParams(
    val isPushOpen: Int = 1,
    val isLocationServiceOn: Int = 1,
    val isLocationPermissionOn: Int = 1,
    val alwaysAllowLocationPermission: Int = 1,
):Serializable
