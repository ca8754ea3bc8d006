/*
 * Shows the free-pay loading message before payment proceeds, but only for orders with agreePay
 * set. Nothing is emitted into the collector here.
 */
package com.cytavel.hitch.business.order.details.passenger

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.jingyao.freight.R
import kotlinx.coroutines.flow.FlowCollector

internal class GoPayLoadingCollector(
    private val detail: PassengerOrderDetail,
    private val activity: HitchOrderDetailPassengerConfirmActivity
) {
    suspend fun invoke(collector: FlowCollector<PrePaymentOrderInfo?>) {
        if (detail.agreePay) {
            activity.showLoading(activity.getString(R.string.hitch_free_pay_loading))
        }
    }
}
