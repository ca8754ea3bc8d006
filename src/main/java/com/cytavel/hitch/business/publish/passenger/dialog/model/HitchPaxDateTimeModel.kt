/*
 * Carries the start city, route addresses, distance, duration, departure time window, wait minutes
 * and time config into the passenger date-time dialog. Being Serializable, it needs every field
 * type to be serializable as well.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import java.io.Serializable

data class HitchPaxDateTimeModel(
    val startCityCode: String,
    val taxiStartCityIsOpen: Boolean,
    val depot: Boolean,
    val distance: Int,
    val duration: Int,

    val earliestPlanStartTime: Long,
    val latestPlanStartTime: Long,
    val waitMinutes: Int,
    val timeConfigModel: HitchPaxTimeConfigModel,

    val popType: Int,
    val startAddress:HitchRouteAddress,
    val endAddress:HitchRouteAddress,
    val nowStartFlag: Boolean

):Serializable
