/*
 * Drives the screen where a sender views a matched driver and invites them to carry a delivery
 * order. handleIntent must run first, because it fills the two lateinit fields that every other
 * method reads: driver match info and the sender's order detail. The user can either chat with the
 * driver before the order is accepted, which opens a chat screen built from both records. Or they
 * can send an invite request in a coroutine; its response either refreshes listeners through
 * EventBus, sends the user to an unpaid journey, or shows an error on the view.
 */
package com.cytavel.express.business.match.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.req.ExpressInviteDriverRequest
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.wmrouter.transformPaxOrderDetail
import com.cytavel.hiubt.HiUBT
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ExpressInviteDriverPresenterImpl(context: Context, val view: ExpressInviteDriverPresenter.View) :
    AbstractMustLoginPresenter(context, view), ExpressInviteDriverPresenter {

    private lateinit var driverInfo: PassengerMatchOrderInfo

    private lateinit var senderInfo: PassengerOrderDetail

    /**
     * Opens the driver's user page using driverInfo, so it throws if called before handleIntent
     * has set that field.
     */
    override fun init() {
        UserPageStarter.create(context).setIdentity(2)
            .setUserId(driverInfo.driverId)
            .setUserGuid(driverInfo.driverUserGuid)
            .setSourceType(1)
            .setPageStyle(2)
            .openViewDetails()
    }

    override fun handleIntent(intent: Intent) {
        // Casting with as to a non-null type throws if either extra is missing or of another type,
        // so the launching Intent must carry both.
        driverInfo = intent.getSerializableExtra("param_order_driver_info") as PassengerMatchOrderInfo
        senderInfo =
            intent.getSerializableExtra("param_order_sender_info") as PassengerOrderDetail
        showDriverInfo(driverInfo)
    }

    override fun loadOrder() {
        // Shows a fixed toast message and loads nothing.
        HMUIToast.toast(context, "接单前不可电话联系")
    }

    /**
     * Opens a chat with the driver flagged as a pre-order, attaching an order card built from the
     * sender's times and addresses and a converted passenger detail; no server request is made
     * here.
     */
    override fun inviteDriver() {
        HitchImDataEntity().apply {
            targetUserName = driverInfo.name
            targetUserAvatarUrl = driverInfo.avatar
            targetUserAvatarIndex = driverInfo.avatarIndex
            targetUserId = driverInfo.driverId
            orderId = senderInfo.orderGuid
            userRole = 1
            sourceType = 1
            journeyType = 2
            preOrder = true
        }.also {
            val imAddressStart = HitchChatActivity.toImAddress(senderInfo.startPosition)
            val imAddressEnd = HitchChatActivity.toImAddress(senderInfo.endPosition)
            val msg = ImOrderMessage(
                senderInfo.planStartTime,
                imAddressStart,
                imAddressEnd,
                senderInfo.orderGuid,
                "当前送货行程",
                senderInfo.startPlanStartTime,
                senderInfo.endPlanStartTime
            )
            it.imOrderMsg = msg
            it.paxOrderDetail = transformPaxOrderDetail(senderInfo)
            HitchChatActivity.start(context, it)
        }
    }

    override fun clickInvite() {
        view.showLoading()
        // The click is tracked only when the built event is non-null, because of the safe-call
        // run.
        Click.senderInviteDriver
            .putBusinessInfo("sender_journey_guid", senderInfo.orderGuid)
            .putBusinessInfo("driv_journey_guid", driverInfo.driverGuid)
            ?.run {
                HiUBT.getInstance().track(this)
            }
        coroutine.launch {
            ExpressInviteDriverRequest().apply {
                passengerJourneyGuid = senderInfo.orderGuid
                // The driver journey guid is set only when non-empty, and hitchPercent only when
                // positive; for example, 15 is sent as "15".
                if (driverInfo.driverGuid.isNotEmpty())
                    driverJourneryGuid = driverInfo.driverGuid
                driverId = driverInfo.driverId
                journeyLineId = driverInfo.journeyLineId
                if (driverInfo.hitchPercent > 0)
                    hitchPercent = driverInfo.hitchPercent.toString()
            }.let {
                DeliverRepo.inviteDriver(it)
            }.let { response ->
                view.hideLoading()
                if (response.isSuccess) {
                    view.clearRoute()
                    // After a successful invite, the route is cleared and a refresh event with
                    // argument 1 is posted.
                    EventBus.getDefault().post(RefreshEvent(1))
                } else if (response.isApiFailed) {
                    if (response.code == UNPAID_JOURNEY_CODE) {
                        // Open the unpaid journey's detail page for the role the user had in it
                        coroutine.launch {
                            GetUnpaidJourneyManager.getBlameBalance(context) { item ->
                                when (item.role) {
                                    // Role 1 opens the passenger detail page and role 2 opens the
                                    // driver detail page; any other role opens nothing.
                                    1 ->
                                        HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                            context, item.paxJourneyGuid, -1
                                        )
                                    2 ->
                                        HitchOrderDetailDriverActivity.startByGuids(
                                            context, item.paxJourneyGuid, item.driverJourneyGuid
                                        )
                                }
                            }
                        }
                    } else {
                        // Any API failure code other than UNPAID_JOURNEY_CODE shows the server
                        // message.
                        view.showError(response.msg)
                    }
                }
            }
        }
    }

    override fun showRouteInfo() {
        // Draws nothing if either sender position is null.
        val startPosition = senderInfo.startPosition ?: return
        val endPosition = senderInfo.endPosition ?: return
        view.showRoute(startPosition, endPosition)
    }

    /**
     * Exposes the sender detail to callers; it throws if read before handleIntent.
     */
    fun requireSenderInfo(): PassengerOrderDetail {
        return senderInfo
    }

    override fun onResume() {
        // All four positions must be non-null. If any is missing, neither the sender route nor the
        // full route is drawn.
        val startPosition = senderInfo.startPosition ?: return
        val endPosition = senderInfo.endPosition ?: return
        val driverStartPosition = driverInfo.startPosition ?: return
        val driverEndPosition = driverInfo.endPosition ?: return
        view.showRoute(startPosition, endPosition)
        view.showFullRoute(startPosition, endPosition, driverStartPosition, driverEndPosition)
    }

    private fun showDriverInfo(info: PassengerMatchOrderInfo) {
        view.showOrderInfo(info)
    }

    companion object {
        private const val UNPAID_JOURNEY_CODE = 217
    }

}
