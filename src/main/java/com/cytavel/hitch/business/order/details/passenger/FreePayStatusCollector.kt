/*
 * Handles the result of a free-pay check. It clears the loading state, then passes the info on
 * unchanged when freePayStatus is 2. Otherwise it shows a failure message and switches to the
 * checkout flow, emitting into the given collector.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.jingyao.freight.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

class FreePayStatusCollector(private val activity: HitchOrderDetailPassengerConfirmActivity) {
    suspend fun invoke(collector: FlowCollector<PrePaymentOrderInfo?>, info: PrePaymentOrderInfo) {
        activity.hideLoading()
        when (info.freePayStatus) {
            2 -> {
                flowOf(info)
            }
            else -> {
                activity.showError(activity.getString(R.string.hitch_free_pay_failed))
                activity.vm.checkout(activity, info)
            }
        }.collect(collector)
    }
}
