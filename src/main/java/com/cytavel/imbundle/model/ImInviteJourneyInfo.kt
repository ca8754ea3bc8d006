package com.cytavel.imbundle.model

import java.io.Serializable

/** The journey an invitation card is about. Times are epoch milliseconds as text. */
class ImInviteJourneyInfo : Serializable {
    var paxJourneyGuid: String? = null
    var driverJourneyGuid: String? = null
    var journeyLineId: String? = null
    var startPosition: ImPosition? = null
    var endPosition: ImPosition? = null
    /** Distance to the start, as text (meters). */
    var distance: String? = null
    var endDistance: String? = null
    /** How well the journeys match, 0..1. */
    var hitchPercent: Double? = null
    var planStartTime: String? = null
    var startPlanStartTime: String? = null
    var endPlanStartTime: String? = null
    var freeSeat: String? = null
    var carPool: String? = null
    /** The remark of the journey. */
    var noteInfo: String? = null
    var priceInfo: ImPriceInfo? = null
}
