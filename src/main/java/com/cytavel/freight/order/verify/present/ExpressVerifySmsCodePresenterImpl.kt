/*
 * Implements the express receipt-code presenter. parseIntent fills the journey and phone fields,
 * and each request method launches a coroutine that builds a request from those fields and calls
 * the freight network repository under a loading indicator. On failure it shows the server
 * message. parseIntent must therefore run before any request, or the journey ids are sent empty.
 * Resend and count queries both store the server's remaining count in remainSendTimes. Resend logs
 * a click event on success, and confirm logs one with result 1 or 0.
 */
package com.cytavel.freight.order.verify.present

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.freight.config.FreightSubBizTypeEnum
import com.cytavel.freight.net.model.request.ExpressConfirmDeliveryRequest
import com.cytavel.freight.net.model.request.ExpressGetDeliveryCodeNumRequest
import com.cytavel.freight.net.model.request.ExpressResendSmsRequest
import com.cytavel.freight.net.repo.FreightNetRepo
import com.cytavel.freight.ubt.Click
import com.cytavel.hiubt.HiUBT
import kotlinx.coroutines.launch

class ExpressVerifySmsCodePresenterImpl(
    context: Context,
    val view: ExpressVerifySmsCodePresenter.View
) : AbstractMustLoginPresenter(context, view), ExpressVerifySmsCodePresenter {

    // 虚拟手机号
    var virtualMobile: String? = null
    // 发货人虚拟手机号
    var virtualMobileSender: String? = null
    // 收货人虚拟手机号
    var virtualMobileReceiver: String? = null
    // 非空时联系发货人使用发货人虚拟号
    var senderPhoneFlag: String = ""
    // 乘客旅程号
    var passengerJourneyGuid: String = ""
    // 司机旅程号
    var driverJourneyGuid: String = ""
    // 计划开始时间
    var planStartTime: String = ""
    var channelCode: String = ""
    /**
     * Kept as a string; it holds the EXPRESS sub-business value until parseIntent overwrites it.
     */
    var subBizType: String = FreightSubBizTypeEnum.EXPRESS.subBizType.toString()
    // 剩余可重发次数
    var remainSendTimes: Int = 0

    /**
     * Being inline, action runs directly in the calling coroutine. Loading is shown before the
     * action and hidden after it returns, whether or not the response succeeded.
     */
    private inline fun <T> withLoading(action: () -> T): T {
        view.showLoading()
        val result = action()
        view.hideLoading()
        return result
    }

    override fun resendDeliveryCode() {
        coroutine.launch {
            val request = ExpressResendSmsRequest().apply {
                journeyGuid = passengerJourneyGuid
            }
            val response = withLoading { FreightNetRepo.resendDeliveryCode(request) }
            if (response.isSuccess) {
                // A missing data block resets the count to 0 rather than keeping the old value.
                remainSendTimes = response.data?.remainSendTimes ?: 0
                view.onResendSuccess()
                // putBusinessInfo yields a nullable event, so tracking happens only when one is
                // produced.
                Click.resend_code.putBusinessInfo("remain_number", response.data?.remainSendTimes ?: 0)
                    .putBusinessInfo("order_id", passengerJourneyGuid)
                    .putBusinessInfo("sub_biz_type", subBizType)?.let {
                        HiUBT.getInstance().track(it)
                    }
            } else {
                view.showError(response.msg)
            }
        }
    }

    override fun parseIntent(intent: Intent) {
        // The URI branch and the extras branch are exclusive. The let block ends in an assignment,
        // which yields Unit, so run executes only when the intent has no data URI.
        intent.data?.let { uri ->
            virtualMobileSender = uri.getQueryParameter("virtualMobileSender") ?: ""
            senderPhoneFlag = uri.getQueryParameter("senderPhoneFlag") ?: ""
            virtualMobileReceiver = uri.getQueryParameter("virtualMobileReceiver") ?: ""
            virtualMobile = uri.getQueryParameter("virtualMobile") ?: ""
            passengerJourneyGuid = uri.getQueryParameter("passengerJourneyGuid") ?: ""
            driverJourneyGuid = uri.getQueryParameter("driverJourneyGuid") ?: ""
            planStartTime = uri.getQueryParameter("planStartTime") ?: ""
            channelCode = uri.getQueryParameter("channelCode") ?: ""
            // Unlike the extras branch, subBizType is taken as a raw query string, falling back to
            // the EXPRESS value when absent.
            subBizType = uri.getQueryParameter("subBizType")
                ?: FreightSubBizTypeEnum.EXPRESS.subBizType.toString()
        } ?: kotlin.run {
            virtualMobile = intent.getStringExtra("virtualMobile") ?: ""
            virtualMobileSender = intent.getStringExtra("virtualMobileSender") ?: ""
            senderPhoneFlag = intent.getStringExtra("senderPhoneFlag") ?: ""
            virtualMobileReceiver = intent.getStringExtra("virtualMobileReceiver") ?: ""
            passengerJourneyGuid = intent.getStringExtra("passengerJourneyGuid") ?: ""
            driverJourneyGuid = intent.getStringExtra("driverJourneyGuid") ?: ""
            planStartTime = intent.getStringExtra("planStartTime") ?: ""
            channelCode = intent.getStringExtra("channelCode") ?: ""
            // Extras carry subBizType as an Int; a missing extra becomes "100".
            subBizType = intent.getIntExtra("subBizType", 100).toString()
        }
    }

    override fun confirmDelivery(smsCode: String) {
        coroutine.launch {
            val request = ExpressConfirmDeliveryRequest().apply {
                paxJourneyGuid = passengerJourneyGuid
                // Qualified with the presenter because the request's own driverJourneyGuid is the
                // implicit receiver inside apply and would otherwise shadow it.
                driverJourneyGuid = this@ExpressVerifySmsCodePresenterImpl.driverJourneyGuid
                this.smsCode = smsCode
            }
            val response = withLoading { FreightNetRepo.confirmDelivery(request) }
            if (response.isSuccess) {
                view.onConfirmSuccess()
                Click.confirm_finish_order.putBusinessInfo("result", "1")?.let {
                    HiUBT.getInstance().track(it)
                }
            } else {
                view.showError(response.msg)
                // The error message is shown first, then the view is told that the confirmation
                // failed.
                view.onConfirmFailed()
                Click.confirm_finish_order.putBusinessInfo("result", "0")?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }
    }

    /**
     * 获取收货码剩余可发送次数
     */
    override fun requestDeliveryCodeNum() {
        coroutine.launch {
            val request = ExpressGetDeliveryCodeNumRequest().apply {
                journeyGuid = passengerJourneyGuid
            }
            val response = withLoading { FreightNetRepo.getDeliveryCodeNum(request) }
            if (response.isSuccess) {
                // Reads sendCount here but remainSendTimes in the resend response. On failure the
                // previous count stays.
                remainSendTimes = response.data?.sendCount ?: 0
            } else {
                view.showError(response.msg)
            }
        }
    }

}
