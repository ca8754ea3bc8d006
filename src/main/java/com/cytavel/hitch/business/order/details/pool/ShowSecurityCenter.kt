/*
 * Opens the security center check for the pool detail. It passes the child fragment manager, the
 * current detail and the selected passenger's journey guid.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager

/**
 * 显示安全中心
 *
 * @param ctx 上下文
 * @param paxJourney 当前选中的乘客
 */
internal suspend fun HitchDriverPoolAfterOrderDetailFragment.showSecurityCenter(
    ctx: Context,
    paxJourney: DriverPaxJourney?,
) {
    // With no passenger selected, the guid passed is empty; the detail passed is null until it
    // loads.
    HitchSecurityCenterManager.checkSecurity(
        ctx, childFragmentManager,
        vm.detail.value,
        paxJourney?.passengerJourneyGuid.orEmpty()
    )
}
