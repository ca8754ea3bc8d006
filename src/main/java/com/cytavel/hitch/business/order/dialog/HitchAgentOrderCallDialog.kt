package com.cytavel.hitch.business.order.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.jingyao.freight.R

/** The trip was booked for someone else: whom the driver calls (the rider's number). */
class HitchAgentOrderCallDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val journey = arguments?.getSerializable(KEY_JOURNEY) as? DriverPaxJourney
        val phone = journey?.virtualMobile ?: ""
        bind(
            getString(R.string.hitch_agent_order_call_title), getString(R.string.hitch_agent_order_call_content),
            getString(R.string.hitch_cancel), getString(R.string.hitch_call), null,
            { if (phone.isNotEmpty()) startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
        )
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_JOURNEY = "journey"

        @JvmStatic
        fun newInstance(journey: DriverPaxJourney): HitchAgentOrderCallDialog =
            HitchAgentOrderCallDialog().apply { arguments = Bundle().apply { putSerializable(KEY_JOURNEY, journey) } }
    }
}
