/*
 * Opens a tapped passenger order only while the fragment has an activity. With the
 * intoPackageNewPage experiment on and a valid package order, it routes to the pool-after-order
 * page with both journey ids; otherwise it starts the driver order detail screen.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.router.HelloRouter

internal class PaxOrderClickAction(
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val info: PaxOrder
) {
  fun execute() {
    fragment.activity?.let {
      if (HitchSp.getExperimentSp().intoPackageNewPage && info.validPackageOrder) {
        HelloRouter.build(fragment.context, "/hitch_driver_pool_after_order")
            .putExtra("driverJourneyGuid", info.driverJourneyGuid)
            .putExtra("passengerJourneyGuid", info.passengerJourneyGuid)
            .start()
      } else {
        HitchOrderDetailDriverActivity.start(
            it,
            info.passengerJourneyGuid,
            info.driverJourneyGuid,
            201
        )
      }
    }
  }
}
