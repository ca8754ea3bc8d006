package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/** A driver route to publish without opening the publish page: the two ends and the two time marks. */
class AutoPublishData(
    val startAddress: HitchRouteAddress?,
    val endAddress: HitchRouteAddress?,
    val startTime: String?,
    val endTime: String?
)
