package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/** The passenger picked in the call sheet of a pooled order is called (through the one who booked for them when booked by an agent). */
class RemindPaxSelectListener(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : (DriverPaxJourney) -> Unit {
    override fun invoke(journey: DriverPaxJourney) {
        if (journey.agentType == 1) {
            fragment.callAgentDirectly(journey)
        } else {
            fragment.callPaxDirectly(journey)
        }
    }
}
