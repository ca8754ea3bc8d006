/*
 * Holds one optional position fix with accuracy, speed, bearing, time and type; every field may be
 * null.
 */
package com.cytavel.map.collection

class AMapLocationResult(
    val longitude: Double? = null,
    val latitude: Double? = null,
    val accuracy: Float? = null,
    val gpsAccuracyStatus: Int? = null,
    val speed: Float? = null,
    val bearing: Float? = null,
    val currentTime: Long? = null,
    val locationType: Int? = null
)
