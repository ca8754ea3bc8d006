package com.cytavel.express.business.driver.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.business.driver.model.ExpressArrivalDestinationRequest
import com.cytavel.express.business.driver.model.ExpressArriveStartPlaceRequest
import com.cytavel.express.business.driver.model.ExpressConfirmDeliveryRequest
import com.cytavel.express.business.driver.model.ExpressConfirmGetOnCarRequest
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.h5.ExpressH5Helper
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.driver.HitchDriverAuthFailActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ExpressDriverOrderDetailPresenterImpl(
    context: Context,
    private val view: ExpressDriverOrderDetailPresenter.View
) : AbstractMustLoginPresenter(context, view), ExpressDriverOrderDetailPresenter {

    private var driverOrderDetail: DriverOrderDetail? = null
    private var currentPaxJourney: DriverPaxJourney? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var currentAddr: HitchRouteAddr? = null
    private var planTime: String = ""

    override fun setDriverOrderDetail(detail: DriverOrderDetail?) {
        driverOrderDetail = detail
    }

    override fun getDriverOrderDetail(): DriverOrderDetail? = driverOrderDetail

    override fun setCurrentPaxJourney(journey: DriverPaxJourney?) {
        currentPaxJourney = journey
    }

    override fun getCurrentPaxJourney(): DriverPaxJourney? = currentPaxJourney

    override fun setMatchDriverInfo(info: MatchDriverInfo?) {
        matchDriverInfo = info
    }

    override fun getMatchDriverInfo(): MatchDriverInfo? = matchDriverInfo

    override fun setCurrentAddr(addr: HitchRouteAddr?) {
        currentAddr = addr
    }

    override fun setPlanTime(planTime: String) {
        this.planTime = planTime
    }

    /** The new pickup time is the driver's own plan; the order page shows it after a reload. */
    override fun updatePlanTime() {
        driverOrderDetail?.planStartTime = planTime
        view.onOrderChanged()
    }

    override suspend fun arriveStart() {
        val response = step {
            DeliverRepo.arriveStartPlace(ExpressArriveStartPlaceRequest().apply {
                driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
                passengerJourneyGuid = currentPaxJourney?.passengerJourneyGuid
                lon = currentAddr?.lon
                lat = currentAddr?.lat
            })
        }
        if (response?.isSuccess == true) view.onOrderChanged()
    }

    override suspend fun confirmGetOnCar() {
        val response = step {
            DeliverRepo.confirmGetOnCar(ExpressConfirmGetOnCarRequest().apply {
                driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
                passengerJourneyGuid = currentPaxJourney?.passengerJourneyGuid
                lon = currentAddr?.lon
                lat = currentAddr?.lat
            })
        }
        if (response?.isSuccess == true) view.onOrderChanged()
    }

    override suspend fun arriveDest() {
        val response = step {
            DeliverRepo.arriveDestination(ExpressArrivalDestinationRequest().apply {
                driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
                passengerJourneyGuid = currentPaxJourney?.passengerJourneyGuid
                lon = currentAddr?.lon
                lat = currentAddr?.lat
            })
        }
        if (response?.isSuccess == true) view.onArriveDestSuccess()
    }

    override suspend fun finishGoodsOrderDirectly() {
        val response = step {
            DeliverRepo.confirmDelivery(ExpressConfirmDeliveryRequest().apply {
                driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
                paxJourneyGuid = currentPaxJourney?.passengerJourneyGuid
            })
        }
        if (response?.isSuccess == true) {
            val data = response.data
            EventBus.getDefault().post(ExpressTimeBountyEvent().apply {
                deliverOnTimeBounty = data?.deliverOnTimeBounty ?: 0
                deliverOnTimeBountyStatus = data?.deliverOnTimeBountyStatus ?: -1
            })
            view.onOrderChanged()
        }
    }

    /** Runs one step of the order with the loading dialog up; a failure shows the server's message. */
    private suspend fun <T : HiResponse<*>> step(call: suspend () -> T?): T? {
        view.showLoading()
        val response = call()
        view.hideLoading()
        if (response?.isSuccess != true) view.showError(response?.msg)
        return response
    }

    /** Calls the sender through the order's virtual number. */
    override fun fetchPassengerPhone() {
        val orderGuid = currentPaxJourney?.passengerJourneyGuid ?: return
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.getVirtualMobile(orderGuid, 2, this@ExpressDriverOrderDetailPresenterImpl)
            view.hideLoading()
            val phone = response.data
            if (response.isSuccess && !phone.isNullOrEmpty()) {
                VehicleSystemActivityDelegate.callPhone(context, phone)
            } else {
                view.onCallPassengerFailed()
            }
        }
    }

    /** The fee details of the taken order. */
    override fun checkExpenses() {
        HitchWebStarter.start(context, ExpressH5Helper.getExpensesUrl(currentPaxJourney?.passengerJourneyGuid ?: ""))
    }

    /** The fee details before the order is taken. */
    override fun preCheckExpense() {
        HitchWebStarter.start(context, ExpressH5Helper.getExpensesUrl(matchDriverInfo?.matchOrder?.journeyId ?: ""))
    }

    override suspend fun gotoEditAuthInfo() {
        HitchDriverAuthFailActivity.start(context)
    }

    /** Chats with the sender of the order shown before it is taken. */
    override fun openPreOrderChat() {
        val order = matchDriverInfo?.matchOrder ?: return
        HitchChatActivity.start(context, HitchImDataEntity().also {
            it.targetUserId = order.passengerId
            it.targetUserName = order.passengerName
            it.targetUserAvatarUrl = order.avatar
            it.targetUserAvatarIndex = order.avatarIndex
            it.orderId = order.journeyId
            it.journeyType = 2
            it.userRole = 2
            it.sourceType = 1
            it.driverOrderId = driverOrderDetail?.driverJourneyGuid ?: ""
        })
    }
}
