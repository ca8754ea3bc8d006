/*
 * Singleton CTI HTTP event sender for freight. It stamps each outgoing event with the business
 * type "freight" and then hands it to the base sender. It accepts only cloud clients whose
 * business type is "freight".
 */
package com.cytavel.freight.cti

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.sender.CTIBaseHttpEventSender
import com.teldatro.cti.utils.Constant

object CTIFreightHttpEventSender : CTIBaseHttpEventSender() {

    /**
     * Gives the router the single object instance.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): CTIFreightHttpEventSender {

        return CTIFreightHttpEventSender
    }

    override fun bizType(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun loginAction(): String {
        return "goods.cloud.invoke.login"
    }

    override fun logoutAction(): String {
        return "goods.cloud.invoke"
    }

    override suspend fun sendEventByHttp(event: CTIEvent): HiResponse<CTIEvent?> {
        // Any business type already on the event is overwritten, so the base sender always
        // receives "freight" here.
        event.bizType = "freight"

        return super.sendEventByHttp(event)
    }

    override fun supportSenderType(clientType: Constant.CTIClientType, bizType: String): Boolean {
        return clientType is Constant.CTIClientType.CTIClientTypeCloud && "freight" == bizType
    }


}
