/*
 * Acts as a callback for the pre-bind result of one recommended pool order. On a null result it
 * shows a retry toast. Otherwise it copies the order's passenger and agent fields into a
 * DriverMatchOrderInfo and passes that object, the allow-call info and the response to the
 * fragment's call dialog with isPool set.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo

/**
 * Handles the DriverPreBindVM result for a recommended pool order.
 */
internal class PoolOrderCallHandler(
    private val fragment: HitchDriverOrderDetailPreFragment,
    private val excellentInfo: DriverCheckAllowCallResponse,
    private val order: RecommendPoolOrder
) : (DriverPreBindVMResponse?) -> Unit {

    override fun invoke(response: DriverPreBindVMResponse?) {
        // A null response is the only failure case, and no dialog is opened for it.
        if (response == null) {
            fragment.showToast("呼叫失败，请重试")
            return
        }

        // journeyType is fixed at 1, while every other field comes straight from the pool order
        // given to the constructor.
        val orderInfo = DriverMatchOrderInfo().apply {
            this.journeyType = 1
            this.agentType = order.agentType
            this.journeyId = order.journeyId
            this.passengerId = order.passengerId
            this.passengerName = order.passengerName
            this.avatar = order.avatar
            this.avatarIndex = order.avatarIndex
            this.agentVirtualPopTitle = order.agentVirtualPopTitle
            this.agentVirtualPopSubTitle = order.agentVirtualPopSubTitle
        }

        // isPool is always true here because this handler only serves pool orders.
        fragment.handleCallDialog(
            driverOrderInfo = orderInfo,
            excellentInfo = excellentInfo,
            response = response,
            isPool = true
        )
    }
}
