package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.im.call.model.api.MobileCalledRequest
import com.cytavel.hitch.business.im.call.model.entity.MobileCalledResult
import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest
import com.cytavel.hitch.business.im.chat.model.api.HitchImUserIdentifierRequest
import com.cytavel.hitch.business.im.chat.model.entity.HitchImQuickList
import com.cytavel.hitch.business.im.chat.model.entity.HitchImUserIdentifierEntity
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

/** The chat's server calls: relaying a message, quick replies, the peer's identity, call state. */
object HitchImRepo {

    private val service get() = HitchNetClient.getImService()

    /** Hands a chat message to the server, which relays it to [toUserGuid]. */
    suspend fun sendImMessage(
        bizType: Int,
        toUserGuid: String,
        messageJson: String,
        orderGuid: String,
        messageType: Int,
        msgId: String,
        sendType: Int,
        quickMsgType: Int
    ): HiResponse<Any> =
        service.sendImMessage(SendImMessageRequest().also {
            it.bizType = bizType
            it.toUserGuid = toUserGuid
            it.messageJson = messageJson
            it.orderGuid = orderGuid
            it.messageType = messageType
            it.msgId = msgId
            it.sendType = sendType
            it.quickMsgType = quickMsgType
        }).await()

    suspend fun getQuickList(request: HitchGetImQuickListRequest): HiResponse<HitchImQuickList> =
        service.getQuickList(request).await()

    suspend fun getHitchImUserIdentifier(request: HitchImUserIdentifierRequest): HiResponse<HitchImUserIdentifierEntity> =
        service.getHitchImUserIdentifier(request).await()

    /** The IM token of the signed-in user. */
    suspend fun getImToken(): HiResponse<ImTokenEntity> =
        service.getImToken(ImTokenRequest()).await()

    /** The order card of a chat about [orderGuid], seen as [role]. */
    suspend fun getImOrderInfo(orderGuid: String, role: Int): HiResponse<com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail> =
        service.getImOrderInfo(ImOrderInfoRequest().also {
            it.orderGuid = orderGuid
            it.role = role
        }).await()

    /** A short-lived upload token for the chat's files. */
    suspend fun getOssToken(): HiResponse<ImOssToken> =
        service.getOssToken(ImOssTokenRequest()).await()

    suspend fun getMobileCalled(request: MobileCalledRequest): HiResponse<MobileCalledResult> =
        service.getMobileCalled(request).await()
}
