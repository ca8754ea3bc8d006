package com.cytavel.hitch.business.model.model.api

import com.cytavel.networking.http.core.ActionValue

/** Publishes a passenger's cancelled or expired order again. */
@ActionValue("hitch.passenger.rePublishJourney")
class HitchRouteRePublishPassengerRequest : HitchRoutePublishPassengerRequest() {
    var oldPaxJourneyGuid: String? = null
}
