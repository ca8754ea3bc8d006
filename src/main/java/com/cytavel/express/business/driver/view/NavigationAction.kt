/*
 * Serves the navigation click for either the preview or the order view. Each public constructor
 * fills exactly one of the two fields, and invoke branches on which one is set.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlin.jvm.functions.Function0

/**
 * The navigation click of the preview (before the order is taken) or of the order view (after).
 */
internal class NavigationAction private constructor(
    private val preView: ExpressDriverOrderPreView?,
    private val orderView: ExpressDriverOrderView?
) : Function0<Unit> {

    constructor(preView: ExpressDriverOrderPreView) : this(preView, null)

    constructor(orderView: ExpressDriverOrderView) : this(null, orderView)

    override fun invoke() {
        // The preview branch passes true and tracks a click with the sender journey id, or an
        // empty string when it is null. The order-view branch calls the no-argument
        // clickNavigation and tracks nothing.
        if (preView != null) {
            preView.callBack?.clickNavigation(true)
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EXPRESS_DRIV_SENDER_DETAIL_PRE_NAVI,
                "sender_journey_guid" to (preView.senderJourneyId ?: "")
            )
        } else {
            orderView?.callBack?.clickNavigation()
        }
    }
}
