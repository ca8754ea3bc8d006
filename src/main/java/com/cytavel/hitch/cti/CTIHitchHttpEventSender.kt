package com.cytavel.hitch.cti

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.sender.CTIBaseHttpEventSender
import com.teldatro.cti.utils.Constant

/** Sends the hitch pages' CTI events (business "hitch") to the cloud over the hitch gateway. */
object CTIHitchHttpEventSender : CTIBaseHttpEventSender() {

    /** Router provider: every lookup shares this one sender. */
    @RouterProvider
    @JvmStatic
    fun provider(): CTIHitchHttpEventSender = CTIHitchHttpEventSender

    override fun bizType(): String = BizTypeEnum.HITCH.bizType

    override fun loginAction(): String = "hitch.cloud.invoke.login"

    override fun logoutAction(): String = "hitch.cloud.invoke"

    override suspend fun sendEventByHttp(event: CTIEvent): HiResponse<CTIEvent?> {
        event.bizType = BIZ_TYPE
        return super.sendEventByHttp(event)
    }

    override fun supportSenderType(clientType: Constant.CTIClientType, bizType: String): Boolean =
        clientType is Constant.CTIClientType.CTIClientTypeCloud && BIZ_TYPE == bizType

    private const val BIZ_TYPE = "hitch"
}
