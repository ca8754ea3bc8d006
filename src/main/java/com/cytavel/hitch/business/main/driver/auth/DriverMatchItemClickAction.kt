/*
 * Opens the passenger's user detail page when a driver match list item is tapped, taking the
 * passenger id, guid, journey id and journey type from the item's order info.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.userpage.UserPageStarter

internal class DriverMatchItemClickAction(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val fragment: HitchDriverAuthSuccessFragmentV1
) : () -> Unit {
    override fun invoke() {
        // A position outside the adapter data, an item of another type or an item without order
        // info ends the click silently.
        val data = adapter.data.getOrNull(position) as? HitchMatchDriverEntity ?: return
        val info = data.orderInfo ?: return
        UserPageStarter
            .create(fragment.requireActivity())
            .setIdentity(1)
            .setUserId(info.passengerId)
            .setOrderGuid(info.journeyId)
            .setUserType(10)
            .setUserGuid(info.passengerGuid)
            .setSourceType(1)
            .setPageStyle(info.journeyType)
            .openViewDetails()
    }
}
