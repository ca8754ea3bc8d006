package com.cytavel.express.business.driver.view

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlin.jvm.functions.Function0

internal class NavigationAction(private val preView: ExpressDriverOrderPreView) :
    Function0<Unit> {
    override fun invoke() {
        preView.callBack?.clickNavigation(true)
        // A missing senderJourneyId is sent as an empty string, so the key is always present.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_PRE_NAVI,
            "sender_journey_guid" to (preView.senderJourneyId ?: "")
        )
    }
}
