/*
 * Watches passenger order details. For a detail with status 30, with agentCall set and the
 * per-order HitchSp flag unset, it collects the driver card view model's share config flow and
 * passes each emission to the card's agent-call share method.
 */
package com.cytavel.hitch.business.order.details.passenger

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AgentCallDetailObserver(private val card: OrderDetailMainCard) : Observer<PassengerOrderDetail?> {

    override fun onChanged(detail: PassengerOrderDetail?) {
        onAgentCallDetailChanged(detail)
    }

    private fun onAgentCallDetailChanged(detail: PassengerOrderDetail?) {
        if (detail != null) {
            if (detail.status == 30) {
                if (detail.agentCall) {
                    // The flag is keyed by orderGuid, so a true value for this order skips the
                    // share entirely.
                    if (!HitchSp.getDataSp().getPassengerAgentCallShareDialog(detail.orderGuid)) {
                        // The trip is shared once the share config arrives, while the card's
                        // lifecycleScope is active.
                        card.driverCardViewModel.shareConfig().onEach {
                            // Each config is rewrapped as a success Resource, and this observer is
                            // passed along with the detail.
                            card.shareAgentCallDetail(detail, this@AgentCallDetailObserver, com.cytavel.vehicle.aac.Resource.success(it.data))
                        }.launchIn(card.lifecycleScope)
                    }
                }
            }
        }
    }
}
