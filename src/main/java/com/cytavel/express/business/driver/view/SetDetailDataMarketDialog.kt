/*
 * Dialog-queue step that shows an inserted ad at most once per order view, and only when the
 * journey's order status is 60.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

internal class SetDetailDataMarketDialog(
    private val paxJourney: DriverPaxJourney,
    private val orderView: ExpressDriverOrderView
) : () -> Unit {

    override fun invoke() {
        // In every other case the current queue entry is dismissed at once; on this path,
        // dismissal is left to SetDetailDataAdListener.
        if (paxJourney.orderStatus == 60 && !orderView.hasShowMagicDialog) {
            // The flag is set before loading, so a failed load still counts as shown.
            orderView.hasShowMagicDialog = true
            orderView.context.run {
                HBInsertAdView(this).apply {
                    setAdUnitId("YOUR_AD_UNIT_ID")
                    setOnAdInsertEventListener(SetDetailDataAdListener(orderView))
                    loadAd()
                }
            }
        } else
            orderView.dialogQueue.dismissCurrent()
    }
}
