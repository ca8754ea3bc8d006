/*
 * Logs an exposure event for a package-order item at most once per position, keeping reported
 * positions in the presenter's packageOrderExposeMap.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class HitchMatchDriverPackageOrderExpose(val activity: HitchMatchDriverActivity) : (PackageOrderInfo, Int) -> Unit {

    override fun invoke(orderInfo: PackageOrderInfo, position: Int) {
        // The key is the position, not the order, so a different order later shown at an already
        // reported position is not logged.
        if (!activity.presenter.packageOrderExposeMap.contains(position)) {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_ORDER_PACKAGE,activity.presenter.packageOrderClickEvent(position,orderInfo))
            activity.presenter.packageOrderExposeMap.add(position)
        }
    }
}
