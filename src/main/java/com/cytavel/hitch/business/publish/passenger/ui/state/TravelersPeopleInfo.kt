package com.cytavel.hitch.business.publish.passenger.ui.state

import java.io.Serializable

/** Who travels: adults, children and young children, and the phone of the person booked for. */
data class TravelersPeopleInfo(
    val adults: Int = 1,
    val children: Int = 0,
    val youngChildren: Int = 0,
    val vicariousCallPhone: String? = null
) : Serializable {
    val count: Int get() = adults + children + youngChildren
}
