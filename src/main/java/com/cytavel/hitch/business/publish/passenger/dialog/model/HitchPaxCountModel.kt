package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

/** What the people count dialog opens with. [popType] 1 opened by the user, 2 shown automatically. */
data class HitchPaxCountModel(
    val adults: Int,
    val children: Int,
    val youngChildren: Int,
    val phoneNum: String?,
    val config: HitchPaxCountConfigModel?,
    val isInCity: Boolean,
    val distance: Int,
    val popType: Int,
    val depCity: String
) : Serializable
