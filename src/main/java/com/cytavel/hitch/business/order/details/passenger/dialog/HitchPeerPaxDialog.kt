package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PeerPersonInfo
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R

/** The journeys that ride along with the passenger, and the pooled peer. */
class HitchPeerPaxDialog(
    private val peers: List<DriverPaxJourney>,
    private val confirm: PeerPersonInfo?,
    private val ubt: HashMap<String, String>
) : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val lines = peers.map { "${it.name}  ${it.startPosition?.shortAddr ?: ""} → ${it.endPosition?.shortAddr ?: ""}" } +
            listOfNotNull(confirm?.let { "${it.title} ${it.subTitle}" })
        bind(getString(R.string.hitch_peer_passenger_title), lines.joinToString("\n"), null, getString(R.string.hitch_known))
        super.onViewCreated(view, savedInstanceState)
        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM.putAllBusinessInfo(ubt)?.let { HiUBT.getInstance().track(it) }
    }
}
