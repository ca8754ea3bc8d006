package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** Lists the other passengers of a pooled trip ([type] 1 seen by a passenger, 2 by the driver). */
class HitchPeerPassengerDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        val peers = arguments?.getSerializable(KEY_PEERS) as? ArrayList<DriverPaxJourney?> ?: arrayListOf()
        val text = peers.filterNotNull().joinToString("\n") { p ->
            "${p.name}  ${p.startPosition?.shortAddr ?: ""} → ${p.endPosition?.shortAddr ?: ""}"
        }
        bind(getString(R.string.hitch_peer_passenger_title), text, null, getString(R.string.hitch_known))
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_PEERS = "peers"

        @JvmStatic
        fun newInstance(type: Int, peers: ArrayList<DriverPaxJourney?>): HitchPeerPassengerDialog =
            HitchPeerPassengerDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TYPE, type)
                    putSerializable(KEY_PEERS, peers)
                }
            }
    }
}
