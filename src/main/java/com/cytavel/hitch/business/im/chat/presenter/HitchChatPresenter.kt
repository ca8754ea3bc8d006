package com.cytavel.hitch.business.im.chat.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchImMessageData
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchCallPhoneMessage
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.ImImageMessage
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

/**
 * Defaults declared on these members are fixed by this interface: Kotlin forbids overriding
 * implementations from redeclaring them, so changing a default here changes it for every caller
 * that goes through this type.
 */
interface HitchChatPresenter : BasePresenter {
    interface View : MessageView, LoadingView, ErrorMessageView {
        fun showChatItems(items: List<HitchChatItemEntity>)

        fun appendChatItem(item: HitchChatItemEntity)

        fun showTitle(title: String)

        fun showTip(title: String, content: String)

        /**
         * Takes a concrete ArrayList rather than List, so callers holding a read-only List must
         * convert before calling.
         */
        fun showTempMessages(items: ArrayList<HitchImTempEntity>)

        /**
         * count is nullable, so View implementations must handle a null count as well as zero.
         */
        fun showUnreadCount(count: Int?)

        fun showJourneyDetail(type: Int, status: Int, journey: DriverPaxJourney, detail: PassengerOrderDetail)

        fun showToastMessage(string: String)

        /**
         * isFromOrderNotice defaults to false when omitted.
         */
        fun showTopMsgOrderInfo(detail: HitchImPaxOrderDetail, isDriver: Boolean, isFromOrderNotice: Boolean = false)

        /**
         * isDriver and isFromOrderNotice both default to false when omitted.
         */
        fun onAllowSendMsg(result: Boolean, msg: String, isDriver: Boolean = false, isFromOrderNotice: Boolean = false)

        fun setInputEnabled(isFromOrderNotice: Boolean)

        fun getMessageList(): List<HitchChatItemEntity>

        fun updateImStatus(stateEntity: HitchImStatusEntity)

        fun refreshListImItem(imMessage: ImMessage, statusbar: Boolean = false)

        fun showImStatusBar(stateEntity: HitchImStatusEntity)

        fun setRefreshing(flag: Boolean)

        fun getInputText(): String?

        fun showFreeOrderTips(freeOrderTipsInfo: PassengerOrderTip.FreeOrderTipsInfo)

        fun hideKeyboard()

        fun showEmptyView()

        fun showStatusMessage(orderStatus: Int, title: String)

        fun finishPage()

        fun scrollToLast()

        fun notifyDataChanged()

        fun showBlockedView()

        fun hideRefreshing()
    }

    fun loadHistory()

    fun addChatItem(chatItemEntity: HitchChatItemEntity?)

    /**
     * Callers that omit type send with type 0.
     */
    fun sendTextMessage(content: String, type: Int = 0)

    fun handleIntent(intent: Intent)

    fun markAllRead()

    /**
     * The result is nullable, so callers must handle a null return.
     */
    fun sendImgMsg(msg: ImImageMessage?, extra: String = ""): String?

    fun refreshChat()

    fun clearInput()

    fun showToast(text: String)

    fun setDraftText(text: String)

    fun onTextInput(text: String)

    /**
     * Callers that omit noticeType send with type 0.
     */
    fun sendNotice(noticeType: Int = 0)

    fun startPolling()

    fun stopPolling()

    fun scrollToBottom()

    fun refreshOrderState()

    fun clearHistory()

    fun getOrderNo(): String

    fun getCommonEntry(): String

    fun getPageIndex(): Int

    fun isSending(): Boolean

    fun getOrderStatus(): Int

    fun getMessageCount(): Int

    fun getBusinessType(): Int

    fun checkNetwork()

    fun onConnected()

    fun onDisconnected()

    fun onSendPermissionResult(allow: Boolean, message: String)

    fun getCurrentIndex(): Int

    fun removeMessageAt(index: Int)

    fun showTimeCard(imVirtualMessage: HitchImTimeCardMessage)

    fun showQuickCard(imVirtualMessage: VehicleImQuickCardEntity)

    fun showOrderDetail(imPaxOrderDetailEntity: HitchImPaxOrderDetail)

    fun handleQuickCardClick(quickCardEntity: VehicleImQuickCardEntity, callback: (Int) -> Unit)

    fun showRiskTip(tipItem: HitchImMessageData.RiskTipItem?, orderNo: String)

    /**
     * itemMessage defaults to null, so implementations must accept a call with no message.
     */
    fun reSendMessage(itemMessage: ImMessage? = null)

    fun refreshImStatus()

    fun showJourneyInfo(journeyDetail: DriverPaxJourney?, orderDetail: PassengerOrderDetail?)

    fun handleCallPhone(message: HitchCallPhoneMessage?)

    fun playVoice(imVoiceMessage: ImVoiceMessage?)

    fun isChatEnabled(): Boolean

    /**
     * Callers that omit time get 2000; the unit is defined by the implementation.
     */
    fun imRefuseOrder(imMessage: ImMessage, time: Int = 2000)

    fun sendSearchHistory(searchHisInfo: SearchHisInfo?)

    fun getChatTitle(): String

    fun sendMessageWithExtra(content: String?, msgType: Int, extra: String?)

    fun isOrderClosed(): Boolean

    fun getReportParams(): HashMap<String, String>

    fun getCommonParams(): HashMap<String, String>

    fun getTrackParams(): HashMap<String, String>

    fun getExtraParams(): HashMap<String, String>
}
