package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import java.io.Serializable

/** The remark dialog's config: titles, remark groups and the trip it is for. */
data class HitchPaxRemarkConfigModel(
    val mainTitle: String?,
    val subTitle: String?,
    val paxRemarkItems: List<PaxRemarkItem>?,
    val isHasHighWayFee: Boolean,
    val pubSource: String?,
    val startAddress: HitchRouteAddress?,
    val endAddress: HitchRouteAddress?
) : Serializable
