package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

/** The people count dialog's titles and rows, from the publish config. */
data class HitchPaxCountConfigModel(
    val mainTitle: String?,
    val subTitle: String?,
    val items: List<PaxCountItem>?
) : Serializable
