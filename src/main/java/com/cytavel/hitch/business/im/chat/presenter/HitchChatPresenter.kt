/*
 * Defines the contract between a chat page and its presenter. The nested View lists what the page
 * can be told to show or update, and the outer interface lists the actions and queries the page
 * can hand to the presenter. The page passes in its starting intent through handleIntent and user
 * actions through the send, call and click methods. The presenter can report back through View
 * callbacks such as addMessage, onShowChatMessageList and onUpdateMessage, and read page state
 * through getInputText and getMessageList. Two members, queryTimeCardTemp and goToAuthEdit, are
 * suspend functions, so they can only be called from a coroutine or another suspend function.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.chat.adapter.HitchImTempEntity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.model.entity.ImVoiceMessage
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.imbundle.model.HitchImTimeCardMessage
import com.cytavel.imbundle.model.VehicleImQuickCardEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail

/**
 * The chat page: one conversation with [getTargetUserId] about one order, as the page shows it
 * ([View]) and as it talks to the IM and the server (the presenter).
 */
interface HitchChatPresenter : BasePresenter {
    /**
     * Also inherits MessageView, LoadingView and ErrorMessageView, so an implementation must
     * provide their members as well as the ones declared here.
     */
    interface View : MessageView, LoadingView, ErrorMessageView {
        fun closePage()

        fun onShowShieldDialog()

        fun showDefaultQuickReplies()

        fun showTopTips()

        fun showSafeAuthLoading()

        fun dismissSafeAuthLoading()

        fun onShowOrderInfo(order: HitchImPaxOrderDetail, isFree: Boolean, journeyStarted: Boolean)

        /**
         * The type is nullable, so an implementation has to handle a null value as well as every
         * Int.
         */
        fun updateJourneyJumpState(type: Int?)

        fun getInputText(): String

        fun addMessage(entity: HitchChatItemEntity)

        fun onShowChatMessageList(messages: List<HitchChatItemEntity>)

        fun onShowChatTitle(title: String)

        fun onUpdateArriveTime(paxJourneyId: String, time: String)

        fun onShowTempMessages(list: ArrayList<HitchImTempEntity>)

        fun greyUpdate(isGrey: Boolean)

        fun onChatEnableChanged(enable: Boolean, errMsg: String, loading: Boolean, showQuickReply: Boolean)

        fun getMessageList(): List<HitchChatItemEntity>

        fun onScrollToEnd()

        fun stopVoice()

        fun onUpdateMessage(message: ImMessage, fromQuery: Boolean)

        fun onShowImStatus(imStatusEntity: HitchImStatusEntity)

        /**
         * Both journey and detail are nullable, so the dialog has to cope with either or both of
         * them being absent.
         */
        fun showIMErrorDialog(code: Int, type: Int, journey: DriverPaxJourney?, detail: PassengerOrderDetail?)

        fun showAuthFailedDialog(code: Int, errorMsg: String)

        fun showOnlinePopTips(status: HitchImStatusEntity)

        fun dial(phone: String)

        fun updatePhoneEnable(enable: Boolean)

        fun showFreeOrderShareDialog(info: PassengerOrderTip.FreeOrderTipsInfo?)
    }

    fun handleIntent(intent: Intent)

    fun onImConnected()

    fun refreshChat()

    fun refreshOrder()

    fun onChatEnabled()

    fun loadQuickReplies()

    /**
     * Callers that leave out type get 0. Overrides of this method cannot declare their own default
     * value for it in Kotlin; they inherit this one.
     */
    fun sendTextMessage(content: String, type: Int = 0)

    /**
     * The info is nullable, so an implementation has to decide what happens when no address is
     * given.
     */
    fun sendAddress(info: SearchHisInfo?)

    fun sendTransfer(remark: String, amount: Int, transferGuid: String)

    /** Sends a recorded voice message. */
    fun playVoice(voiceMessage: ImVoiceMessage)

    fun resendMessage(message: ImMessage?)

    fun removeMessageAt()

    fun replyTimeCard(timeCard: HitchImTimeCardMessage)

    /**
     * The callback takes no arguments and returns Unit, so it can only signal that something
     * happened; when it runs is left to the implementation.
     */
    fun replyQuickCard(card: VehicleImQuickCardEntity, callback: () -> Unit)

    fun refuseInvite(message: ImMessage, type: Int)

    fun canSendTimeCard(): Boolean

    fun hasCheckedTimeCard(): Boolean

    fun markTimeCardChecked()

    /**
     * A null result means no HitchImTempEntity was returned.
     */
    suspend fun queryTimeCardTemp(): HitchImTempEntity?

    fun checkNetwork()

    fun onAvatarClick(type: Int)

    fun onTransferClick(entity: HitchChatItemEntity)

    fun onTransferOperationClick()

    fun makePhoneCall()

    fun callJourneyPhone(paxJourneyGuid: String)

    fun callOrderPhone(order: HitchImPaxOrderDetail)

    fun callForFreeOrder()

    fun isPhoneAvailable(): Boolean

    suspend fun goToAuthEdit()

    fun trackMoreClick()

    fun trackPositionClick()

    fun getUserRole(): Int

    fun getImBizType(): Int

    fun getTargetUserId(): String

    fun getPaxJourneyGuid(): String

    fun getDriverJourneyGuid(): String

    fun getOrderStatus(): Int

    fun getSourceType(): Int

    fun getPageFrom(): Int

    /**
     * This and the next three getters return HashMap<String, String>, which is a mutable type, so
     * a caller can change the map it receives.
     */
    fun getUbtParams(): HashMap<String, String>

    fun getTrackParams(): HashMap<String, String>

    fun getExtraParams(): HashMap<String, String>

    fun getFreeOrderUbtParams(): HashMap<String, String>
}
