package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

/** A row of the people count dialog: [itemType] 1 adults, 2 children, 3 young children. */
data class PaxCountItem(
    val itemType: Int,
    val peopleName: String?,
    val peopleDesc: String?,
    val defaultValue: Int
) : Serializable
