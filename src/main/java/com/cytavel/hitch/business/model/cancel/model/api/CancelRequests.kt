package com.cytavel.hitch.business.model.cancel.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

/** What cancelling the order would mean ([userType] 1 passenger, 2 driver). */
@ActionValue("hitch.common.cancelTips")
class CancelTipsRequest : HitchApiModel() {
    var orderGuid: String = ""
    var driverJourneyGuid: String = ""
    var userType: Int = 1
    var status: Int = 0
}

/** The "are you sure" step of the cancel page. */
@ActionValue("hitch.common.preCancelInfo")
class PreCancelInfoRequest : HitchApiModel() {
    var orderGuid: String = ""
    var driverJourneyGuid: String = ""
    var userType: Int = 1
}

/** Asks the other party to agree that the cancellation costs nothing. */
@ActionValue("hitch.common.sponsorCancel")
class SponsorCancelRequest : HitchApiModel() {
    var orderGuid: String = ""
    var userType: Int = 1
}

/** The open request of the other party to cancel without a fee ([orderGuid] empty: any open one). */
@ActionValue("hitch.common.sponsorBlameInfo")
class SponsorBlameInfoRequest : HitchApiModel() {
    var orderGuid: String = ""
}

/** The answer to the other party's request to cancel without a fee. */
@ActionValue("hitch.common.sponsorBlameReply")
class SponsorBlameReplyRequest : HitchApiModel() {
    var orderGuid: String = ""
    var agree: Boolean = false
}
