package com.cytavel.hitch.business.im.chat.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.im.helper.ImMessageSendHelper
import com.cytavel.hitch.business.im.helper.ImQuickListHelper
import com.cytavel.hitch.business.im.transfer.HitchImTransferAccountActivity
import com.cytavel.hitch.business.im.transfer.HitchTransferDetailActivity
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchImTransferMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.ImMapMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The chat's work: reads the conversation from the IM store, sends what the user writes (text,
 * place, voice, transfer, card answers) through [ImMessageSendHelper], hears new messages while
 * the page is open, and shows the order the chat is about.
 */
class HitchChatPresenterImpl(
    context: Context,
    private val view: HitchChatPresenter.View
) : AbstractMustLoginPresenter(context, view), HitchChatPresenter {

    private var data = HitchImDataEntity()
    private var order: HitchImPaxOrderDetail? = null
    private var orderJob: Job? = null
    private var timeCardChecked = false
    private val sendHelper by lazy { ImMessageSendHelper() }
    private val quickListHelper by lazy { ImQuickListHelper() }

    private val messageListener = object : HitchImMessageListener {
        override fun onReceived(msg: ImMessage) {
            if (msg.fromUserGuid == data.targetUserId) {
                refreshChat()
            }
        }
    }

    override fun handleIntent(intent: Intent) {
        (intent.getSerializableExtra(HitchChatActivity.KEY_IM_DATA) as? HitchImDataEntity)?.let { data = it }
            ?: intent.data?.let { data = fromLink(it) }
        view.onShowChatTitle(getChatTitle())
        data.paxOrderDetail?.let { showOrder(it) }
        view.onChatEnableChanged(true, "", false, true)
    }

    /** A router link "/hitch_chat?userId=..." (sent here as "/chat/detail"), read as the carpool dispatcher reads it. */
    private fun fromLink(uri: Uri) = HitchImDataEntity().apply {
        targetUserId = uri.getQueryParameter("userId") ?: ""
        imBizType = uri.getQueryParameter("bizType")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        journeyType = uri.getQueryParameter("journeyType")?.toIntOrNull() ?: 1
        orderId = uri.getQueryParameter("passengerOrderGuid") ?: ""
        driverOrderId = uri.getQueryParameter("driverOrderGuid") ?: ""
        preOrder = (uri.getQueryParameter("orderStatus")?.toIntOrNull() ?: 0) < 20
        sourceType = 4
    }

    private fun getChatTitle(): String = data.targetUserName

    override fun onImConnected() {
        ImManager.removeListener(messageListener)
        ImManager.addListener(messageListener)
        refreshChat()
    }

    override fun refreshChat() {
        if (data.targetUserId.isEmpty()) return
        val items = ImData.getMessages(data.targetUserId)
            .filter { it.bizType == data.imBizType }
            .sortedBy { it.ts }
            .map { toItem(it) }
            .filter { it.type != -1 }
        view.onShowChatMessageList(items)
        ImData.markAsRead(data.targetUserId)
        HitchImManager.refresh()
    }

    private fun toItem(message: ImMessage): HitchChatItemEntity {
        val mine = message.fromUserGuid != data.targetUserId
        val type = if (mine) HitchChatItemEntity.getSenderMessageType(message.type)
        else HitchChatItemEntity.getReceiverMessageType(message.type)
        return HitchChatItemEntity(type, message, businessType = data.imBizType)
    }

    override fun refreshOrder() {
        val guid = getPaxJourneyGuid()
        if (guid.isEmpty()) return
        orderJob = coroutine.launch {
            val response = HitchImRepo.getImOrderInfo(guid, getUserRole())
            response.data?.takeIf { response.isSuccess }?.let { showOrder(it) }
        }
    }

    private fun showOrder(detail: HitchImPaxOrderDetail) {
        order = detail
        view.onShowOrderInfo(detail, false, detail.status in 30..55)
    }

    override fun onChatEnabled() {
        refreshOrder()
    }

    /**
     * Asked once the trip has answered, as the page checks for the driver's time card when the replies show; the
     * driver's time reply is that card (queryTimeCardTemp), so his list is asked without the trip.
     */
    override fun loadQuickReplies() {
        coroutine.launch {
            orderJob?.join()
            val list = quickListHelper.getQuickList(context, getImBizType(), getUserRole(), getPaxJourneyGuid(), order.takeUnless { canSendTimeCard() })
            view.onShowTempMessages(ArrayList(list))
        }
    }

    private fun send(type: Int, body: Any, quickMsgType: Int = 0) {
        coroutine.launch {
            sendHelper.sendMessage(
                context,
                bizType = getImBizType(),
                targetUserId = data.targetUserId,
                data = JsonUtils.toJson(body),
                type = type,
                identityType = getUserRole(),
                passengerOrderGuid = getPaxJourneyGuid(),
                driverOrderGuid = getDriverJourneyGuid(),
                quickMsgType = quickMsgType,
                targetUserName = data.targetUserName
            )
            refreshChat()
            view.onScrollToEnd()
        }
    }

    override fun sendTextMessage(content: String, type: Int) {
        if (content.isBlank()) return
        send(1, HitchImMessageData(content = content), type)
    }

    override fun sendAddress(info: SearchHisInfo?) {
        info ?: return
        send(2, ImMapMessage().apply {
            lat = info.lat
            lon = info.lng
            shortAddress = info.name ?: ""
            longAddress = info.address ?: ""
        })
    }

    override fun sendTransfer(remark: String, amount: Int, transferGuid: String) {
        send(8, HitchImTransferMessage().apply {
            transferAmount = amount.toLong()
            transferRemarks = remark
            this.transferGuid = transferGuid
        })
    }

    override fun playVoice(voiceMessage: ImVoiceMessage) {
        send(13, voiceMessage)
    }

    override fun resendMessage(message: ImMessage?) {
        message ?: return
        coroutine.launch {
            val response = HitchImRepo.sendImMessage(
                message.bizType, message.toUserGuid ?: "", message.data ?: "",
                getPaxJourneyGuid(), message.type, message.msgId ?: "", 1, message.quickMsgType
            )
            if (response.isSuccess) ImData.markMessageSent(message.msgId) else ImData.markMessageFailed(message.msgId)
            refreshChat()
        }
    }

    /** Drops the unsent draft rows the page keeps no more (none stay after a reload). */
    override fun removeMessageAt() {
        refreshChat()
    }

    override fun replyTimeCard(timeCard: HitchImTimeCardMessage) {
        send(10, timeCard)
    }

    override fun replyQuickCard(card: VehicleImQuickCardEntity, callback: () -> Unit) {
        coroutine.launch {
            sendHelper.sendMessage(
                context, getImBizType(), data.targetUserId, JsonUtils.toJson(card), 23, getUserRole(),
                getPaxJourneyGuid(), getDriverJourneyGuid(), targetUserName = data.targetUserName
            )
            callback()
        }
    }

    override fun refuseInvite(message: ImMessage, type: Int) {
        send(1, HitchImMessageData(content = getString(com.jingyao.freight.R.string.hitch_im_refuse_invite)))
    }

    override fun canSendTimeCard(): Boolean = getUserRole() == 2 && getOrderStatus() in 1..30

    override fun hasCheckedTimeCard(): Boolean = timeCardChecked

    override fun markTimeCardChecked() {
        timeCardChecked = true
    }

    override suspend fun queryTimeCardTemp(): HitchImTempEntity? =
        quickListHelper.getQuickList(context, getImBizType(), getUserRole(), getPaxJourneyGuid(), order)
            .firstOrNull { it.type == 1 }

    override fun checkNetwork() {
        if (ImManager.getConnectionStatusValue() != 1) {
            view.showMessage(getString(com.jingyao.freight.R.string.hitch_im_not_connected))
        }
    }

    override fun onAvatarClick(type: Int) {
        // the avatars show no profile page in this chat
    }

    override fun onTransferClick(entity: HitchChatItemEntity) {
        val transfer = entity.messageBody as? HitchImTransferMessage ?: return
        HitchTransferDetailActivity.start(context, transfer.transferGuid.ifEmpty { getPaxJourneyGuid() })
    }

    override fun onTransferOperationClick() {
        val activity = context as? Activity ?: return
        HitchImTransferAccountActivity.launch(activity, TransferData().apply {
            orderGuid = getPaxJourneyGuid()
            targetUserId = data.targetUserId
            targetName = data.targetUserName
            targetAvatarIndex = data.targetUserAvatarIndex
            selfName = HitchImManager.getUserInfo(context, getUserRole()).nickname
            bizType = getImBizType()
            role = getUserRole()
        })
    }

    override fun makePhoneCall() {
        val phone = otherPhone()
        if (phone.isNotEmpty()) view.dial(phone)
    }

    override fun callJourneyPhone(paxJourneyGuid: String) {
        makePhoneCall()
    }

    override fun callOrderPhone(order: HitchImPaxOrderDetail) {
        this.order = order
        makePhoneCall()
    }

    override fun callForFreeOrder() {
        makePhoneCall()
    }

    override fun isPhoneAvailable(): Boolean = otherPhone().isNotEmpty()

    /** The number of the chat's other side: a driver calls the passenger, a passenger the driver. */
    private fun otherPhone(): String = (if (getUserRole() == 2) order?.passengerPhone else order?.driverInfo?.phone) ?: ""

    override suspend fun goToAuthEdit() {
        view.closePage()
    }

    override fun trackMoreClick() {
        HitchUbt.trackClickHash(HitchClickEvent("im_chat_more"), getUbtParams())
    }

    override fun trackPositionClick() {
        HitchUbt.trackClickHash(HitchClickEvent("im_chat_position"), getUbtParams())
    }

    override fun getUserRole(): Int = data.userRole

    override fun getImBizType(): Int = data.imBizType

    override fun getTargetUserId(): String = data.targetUserId

    override fun getPaxJourneyGuid(): String = data.orderId

    override fun getDriverJourneyGuid(): String = data.driverOrderId

    override fun getOrderStatus(): Int = order?.status ?: 0

    override fun getSourceType(): Int = data.sourceType

    override fun getPageFrom(): Int = data.journeyType

    override fun getUbtParams(): HashMap<String, String> = hashMapOf(
        "pax_journey_guid" to getPaxJourneyGuid(),
        "user_role" to getUserRole().toString(),
        "pax_order_status" to getOrderStatus().toString()
    )

    override fun getTrackParams(): HashMap<String, String> = getUbtParams()

    override fun getExtraParams(): HashMap<String, String> = hashMapOf(
        "im_source" to getSourceType().toString(),
        "im_role" to getUserRole().toString()
    )

    override fun getFreeOrderUbtParams(): HashMap<String, String> = getUbtParams()

    override fun onDestroy() {
        ImManager.removeListener(messageListener)
        super.onDestroy()
    }
}
