package com.cytavel.hitch.flutter.pay

import android.app.Activity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.repo.PaxFreePayStatusRequest
import com.cytavel.hitch.business.model.repo.PaxPrePaymentRequest
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

/**
 * Paying a passenger order from outside the order page (the Flutter pages and other modules): creating the pay
 * order (password-free when asked), asking how the password-free payment went, and paying in the cashier.
 */
object FlutterPayHelper {

    /**
     * Creates the pay order of [payOrderId]; [isIgnorePwd] asks to pay it password-free at once. The answer's
     * freePayStatus says how that went (2 paid, 1 still paying, -1 failed).
     */
    fun payOrder(channelId: Int, isIgnorePwd: Boolean, payOrderId: String): Flow<Resource<PrePaymentOrderInfo>> = flow {
        val response = HitchPassengerRepo.prePayment(PaxPrePaymentRequest().apply {
            orderGuid = payOrderId
            payType = channelId
            agreePay = isIgnorePwd
        })
        val data = response.data
        emit(if (response.isSuccess && data != null) Resource.success(data) else Resource.error(msg = response.msg, code = response.code))
    }

    /** How the password-free payment of [orderGuid] stands now (an empty order when it could not be asked). */
    fun prePayOrderInfo(orderGuid: String): Flow<PrePaymentOrderInfo> = flow {
        val response = HitchPassengerRepo.getFreePayStatus(PaxFreePayStatusRequest().apply { this.orderGuid = orderGuid })
        emit(response.data ?: PrePaymentOrderInfo())
    }

    /** Pays [paymentOrderInfo] in the cashier under the given titles; success once paid, an error otherwise. */
    fun pay(
        activity: Activity,
        paymentOrderInfo: PrePaymentOrderInfo,
        mainTitle: String,
        subtitle: String
    ): Flow<Resource<PrePaymentOrderInfo>> = callbackFlow {
        val bean = OrderInfoBean().apply {
            amount = paymentOrderInfo.amount
            guid = paymentOrderInfo.guid
            type = "1"
            businessType = "5"
        }
        val model = AllPayCoreModel().apply {
            businessType = bean.businessType
            businessScene = paymentOrderInfo.chargeType.toString()
            payMoney = paymentOrderInfo.amount
            orderInfoBean = arrayListOf(bean)
            title = mainTitle
            subTitle = subtitle
            displayMode = if (paymentOrderInfo.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
        }
        HelloAllPay.pay(activity, model, object : AggregateResultListener {
            override fun onSuccess() {
                trySend(Resource.success(paymentOrderInfo))
                close()
            }

            override fun onFail(code: Int, result: String?) {
                trySend(Resource.error(msg = result, code = code))
                close()
            }
        })
        awaitClose { }
    }
}
