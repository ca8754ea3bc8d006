/*
 * Runs a screen where the driver enters an SMS code to confirm a delivery. parseIntent must run
 * first, because it fills the journey and order fields from the launching Intent, and the three
 * network methods read their GUIDs from those fields. Each network method launches a coroutine and
 * wraps a DeliverRepo call between showLoading and hideLoading. On success it updates the view;
 * otherwise it shows the response message as an error. A successful resend is tracked with HiUBT,
 * and so is every delivery confirmation, whether it succeeds or fails.
 */
package com.cytavel.express.business.driver.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.business.driver.model.ExpressConfirmDeliveryRequest
import com.cytavel.express.business.driver.model.ExpressGetDeliveryCodeNumRequest
import com.cytavel.express.business.driver.model.ExpressResendSmsRequest
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.ubt.Click
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hiubt.HiUBT
import kotlinx.coroutines.launch

class ExpressVerifySmsCodePresenterImpl(context: Context, val view : ExpressVerifySmsCodePresenter.View)
    : AbstractMustLoginPresenter(context, view), ExpressVerifySmsCodePresenter {
    /**
     * These fields stay null until parseIntent runs. While they are null, the requests are built
     * with null GUIDs because every read uses a safe call.
     */
    var passengerJourney : DriverPaxJourney? = null
    var orderDetail : DriverOrderDetail? = null
    var routeAddr : HitchRouteAddr? = null
    var virtualMobile : String? = null
    var virtualMobileSender : String? = null
    var virtualMobileReceiver : String? = null

    private fun <T> runWithLoading(function: () ->T) : T{
        view.showLoading()
        val result = function()
        view.hideLoading()
        return result
    }

    override fun resendSmsCode() {
        coroutine.launch {
            val rq = ExpressResendSmsRequest()
            rq.journeyGuid = passengerJourney?.passengerJourneyGuid
            view.showLoading()
            val response = DeliverRepo.resendSms(rq)
            view.hideLoading()
            if (response.isSuccess){
                // If the response has no data, the remaining send count falls back to 0. The same
                // value is sent both to the view and to the tracking event.
                view.updateSmsTimes(response.data?.remainSendTimes ?: 0)
                Click.resend_code.putBusinessInfo("remain_number",
                        response.data?.remainSendTimes ?: 0)?.run { HiUBT.getInstance().track(this) }
            }else {
                view.showError(response.msg)
            }
        }
    }

    override fun parseIntent(intent: Intent) {
        virtualMobile = intent.getStringExtra("virtualMobile")
        virtualMobileSender = intent.getStringExtra("virtualMobileSender")
        virtualMobileReceiver = intent.getStringExtra("virtualMobileReceiver")
        // The nullable cast turns a missing extra into null. An extra of another type would still
        // throw ClassCastException.
        orderDetail = intent.getSerializableExtra("driverOrderDetail") as DriverOrderDetail?
        passengerJourney = intent.getSerializableExtra("currentPassengerOrderInfo") as DriverPaxJourney?
    }

    /**
     * The code is passed to the request unchanged, with no length or format check here.
     */
    override fun sendSmsCode(code : String) {
        coroutine.launch {
            val rq = ExpressConfirmDeliveryRequest()
            rq.paxJourneyGuid = passengerJourney?.passengerJourneyGuid
            rq.driverJourneyGuid = orderDetail?.driverJourneyGuid
            rq.smsCode = code
            view.showLoading()
            val response = DeliverRepo.confirmDelivery(rq)
            view.hideLoading()
            if (response.isSuccess){
                val bounty = ExpressTimeBountyEvent()
                val data = response.data
                // When the response carries no data, the view still receives a result event, with
                // a bounty of 0 and a status of -1.
                if (data != null){
                    bounty.deliverOnTimeBounty = data.deliverOnTimeBounty
                    bounty.deliverOnTimeBountyStatus = data.deliverOnTimeBountyStatus
                }else {
                    bounty.deliverOnTimeBounty = 0
                    bounty.deliverOnTimeBountyStatus = -1
                }
                // The view gets the result before the click event is tracked, so tracking comes
                // after the screen is asked to finish.
                view.finishWithResult(bounty)

                Click.confirm_finish_order.putBusinessInfo("result","1")
                        ?.run { HiUBT.getInstance().track(this) }
            }else {
                view.showError(response.msg)
                // Clearing the input after a failed confirmation lets the driver type the code
                // again from scratch.
                view.clearInput()
                Click.confirm_finish_order.putBusinessInfo("result","0")
                        ?.run { HiUBT.getInstance().track(this) }
            }
        }
    }

    /**
     * Fetches the send count for the current passenger journey so the view can set its countdown.
     * Unlike the other methods, this one reads data without a null fallback.
     */
    override fun loadData() {
        coroutine.launch {
            val rq = ExpressGetDeliveryCodeNumRequest()
            rq.journeyGuid = passengerJourney?.passengerJourneyGuid
            view.showLoading()
            val response = DeliverRepo.fetchDeliveryCodeNum(rq)
            view.hideLoading()
            if (response.isSuccess){
                view.updateSmsCountdown(response.data.sendCount)
            }else{
                view.showError(response.msg)
            }
        }
    }
}
