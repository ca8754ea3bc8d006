package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.details.model.entity.DisablePublishJourneyTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.MorningRushTimeConfig
import com.cytavel.hitch.business.model.details.model.entity.TimeComponentConfig
import java.io.Serializable

/** The time settings of the date-time dialog. */
data class HitchPaxTimeConfigModel(
    val morningRushTimeConfig: MorningRushTimeConfig? = null,
    val disablePublishJourneyTimeConfig: DisablePublishJourneyTimeConfig? = null,
    val timeComponentConfig: TimeComponentConfig? = null
) : Serializable
