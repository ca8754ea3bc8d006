/*
 * Routes a pre-payment result by freePayStatus into a single flow that is collected into the
 * caller's collector. Status 1 starts a free-pay check whose results go through
 * FreePayStatusCollector. Status 2 passes the info through, and -1 or any other value falls back
 * to vm.checkout, with -1 also showing an error.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.jingyao.freight.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

class PrePayStatusCollector(private val activity: HitchOrderDetailPassengerConfirmActivity) {

    suspend fun invoke(
        collector: FlowCollector<PrePaymentOrderInfo?>, info: PrePaymentOrderInfo
    ) {
        // Free-pay status: 1 needs checking, 2 succeeded, -1 failed
        when (info.freePayStatus) {
            1 -> {
                // transformLatest cancels handling of an earlier check result when a newer one
                // arrives. Loading is not hidden on this branch until FreePayStatusCollector runs.
                activity.vm.checkFreePay().transformLatest<PrePaymentOrderInfo, PrePaymentOrderInfo?> {
                    FreePayStatusCollector(activity).invoke(this, it)
                }
            }
            2 -> {
                activity.hideLoading()
                flowOf(info)
            }
            -1 -> {
                activity.hideLoading()
                activity.showError(activity.getString(R.string.hitch_free_pay_failed))
                activity.vm.checkout(activity, info)
            }
            else -> {
                activity.hideLoading()
                activity.vm.checkout(activity, info)
            }
        }.collect(collector)
    }
}
