/*
 * Pairs an optional location with a GPS status and a satellite count that defaults to -1.
 */
package com.cytavel.map.collection

class HLSystemLocactionResult(
    val location: HLSystemLocationInfo? = null,
    val gpsStatus: Int = 0,
    val satelliteNum: Int = -1
)
