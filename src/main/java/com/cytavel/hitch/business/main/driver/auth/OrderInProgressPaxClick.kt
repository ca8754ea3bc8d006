/*
 * Opens a screen for a tapped passenger order. When the experiment flag is on and the order is a
 * valid package order, it routes to the pool page with both journey ids. Otherwise it starts the
 * driver order-detail activity, passing 201.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.router.HelloRouter

private fun HitchDriverAuthSuccessFragmentNew.onPaxOrderClick(
    paxOrder: PaxOrder
) {

    activity ?: return
    if (HitchSp.getExperimentSp().intoPackageNewPage && paxOrder.validPackageOrder) {
        HelloRouter.build(context, "/hitch_driver_pool_after_order")
            .putExtra("driverJourneyGuid", paxOrder.driverJourneyGuid)
            .putExtra("passengerJourneyGuid", paxOrder.passengerJourneyGuid)
            .start()
        return
    }

    HitchOrderDetailDriverActivity.start(
        activity ?: return,
        paxOrder.passengerJourneyGuid,
        paxOrder.driverJourneyGuid,
        201
    )
}
