/*
 * Listener that ignores the selected passenger and always shows the Always Location guide for the
 * pool's first received passenger.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/**
 * Always Location 引导：选择乘客后的监听
 *
 * 无论选中哪位乘客，都以拼单中第一个已接乘客展示引导
 */
class AlwaysLocationPaxListener(
    private val fragment: HitchDriverPoolAfterOrderDetailFragment
) : (DriverPaxJourney) -> Unit {
    override fun invoke(journey: DriverPaxJourney) {
        // firstPax is null when vm.detail holds no value yet.
        val firstPax = fragment.vm.detail.value?.poolFirstReceivePax()
        fragment.showAlwaysLocation(firstPax)
    }
}
