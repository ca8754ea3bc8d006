/*
 * Opens the profile page of the passenger on the order at a given adapter position, using the
 * fragment's activity. It passes along the passenger and journey identifiers taken from that
 * order.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.userpage.UserPageStarter

/**
 * 打开档案页
 */
class OpenUserPageAction(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val fragment: HitchDriverAuthSuccessFragment
) : () -> Unit {
    override fun invoke() {
        (adapter.data.getOrNull(position) as? HitchMatchDriverEntity)?.orderInfo?.let {
            // requireActivity throws if the fragment is not attached when the action runs.
            UserPageStarter.create(fragment.requireActivity())
                .setIdentity(1)
                .setUserId(it.passengerId)
                .setOrderGuid(it.journeyId)
                .setUserType(10)
                .setUserGuid(it.passengerGuid)
                .setSourceType(1)
                .setPageStyle(it.journeyType)
                .openViewDetails()
        }
    }

}
