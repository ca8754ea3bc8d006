package com.cytavel.hitch.business.publish.passenger.ui.state

import java.io.Serializable

/**
 * When the passenger leaves: the earliest and latest start (ms), how long to wait (minutes) and
 * whether to leave now.
 */
data class TravelersTimeInfo(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val waitingTime: Int = 0,
    val isSendImmediately: Boolean = false
) : Serializable {
    val time: Long? get() = startTime
}
