package com.cytavel.hitch.business.main.passenger.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.jingyao.freight.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * A sheet for a passenger who has not published a first trip yet but started one: "continue"
 * opens the publish page, where the started trip is waiting.
 */
class HitchPassengerFirstPublishDialog : HitchBaseDialog() {

    companion object {
        /** The publish source of the passenger home. */
        private const val PUB_SOURCE_HOME = "1"

        @JvmStatic
        fun newInstance() = HitchPassengerFirstPublishDialog()
    }

    override fun useBottomSheet(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        messageWithButtons(R.string.hitch4_pax_first_publish_tips, R.string.hitch_cancel, R.string.hitch4_pax_first_publish_go, {
            dismissAllowingStateLoss()
            HitchPaxPublishManager.publish(requireContext(), HitchPaxPublishEntity(pubSource = PUB_SOURCE_HOME))
        })
}
