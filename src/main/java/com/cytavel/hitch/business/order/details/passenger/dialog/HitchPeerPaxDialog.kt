package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PeerPersonInfo
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R

/**
 * The journeys that ride along with the passenger, and the pooled peer. The defaults give the
 * no-argument constructor the system uses to make the dialog again.
 */
class HitchPeerPaxDialog(
    peers: List<DriverPaxJourney> = emptyList(),
    confirm: PeerPersonInfo? = null,
    ubt: HashMap<String, String> = HashMap()
) : HitchSimpleDialog() {

    // Kept in the arguments, so the dialog the system makes again lists the same journeys.
    @Suppress("UNCHECKED_CAST")
    private var peers: List<DriverPaxJourney>
        get() = arguments?.getSerializable("peers") as List<DriverPaxJourney>
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("peers", ArrayList(value)) }
        }
    private var confirm: PeerPersonInfo?
        get() = arguments?.getSerializable("confirm") as PeerPersonInfo?
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("confirm", value) }
        }
    @Suppress("UNCHECKED_CAST")
    private var ubt: HashMap<String, String>
        get() = arguments?.getSerializable("ubt") as HashMap<String, String>
        set(value) {
            arguments = (arguments ?: Bundle()).apply { putSerializable("ubt", value) }
        }

    init {
        this.peers = peers
        this.confirm = confirm
        this.ubt = ubt
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val lines = peers.map { "${it.name}  ${it.startPosition?.shortAddr ?: ""} → ${it.endPosition?.shortAddr ?: ""}" } +
            listOfNotNull(confirm?.let { "${it.title} ${it.subTitle}" })
        bind(getString(R.string.hitch_peer_passenger_title), lines.joinToString("\n"), null, getString(R.string.hitch_known))
        super.onViewCreated(view, savedInstanceState)
        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM.putAllBusinessInfo(ubt)?.let { HiUBT.getInstance().track(it) }
    }
}
