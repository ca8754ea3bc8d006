/*
 * Runs a money transfer started from the chat. setTransferData has to be called before
 * startTransfer, because the request and the pay sheet both read transferData. startTransfer turns
 * the amount typed in the view into fen and sends the request through the repository in a
 * coroutine. On success, it passes the returned order to the aggregate pay SDK. When payment
 * succeeds, it tracks an event, returns the remark, amount and id to the caller through setResult,
 * and finishes. When payment fails, it shows an error.
 */
package com.cytavel.hitch.business.im.transfer.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.transfer.model.TransferData
import com.cytavel.hitch.business.im.transfer.model.api.PaxTransferRequest
import com.cytavel.hitch.business.im.transfer.model.entity.PaxTransferResult
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.fenToYuan
import com.cytavel.hitch.utils.fen2Yuan
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class ImTransferAccountPresenterImpl(context: Context, var view: ImTransferAccountPresenter.View) : AbstractMustLoginPresenter(context, view), ImTransferAccountPresenter {
    /**
     * Stays null until setTransferData is called. In that case the request sends an empty journey
     * guid and the title names nobody.
     */
    private var transferData: TransferData? = null

    override fun setTransferData(transferData: TransferData?) {
        this.transferData = transferData
    }


    override fun startTransfer() {
        coroutine.launch {
            view.showLoading()
            // The remark is read from the view at request time and read again after payment
            // succeeds.
            val response = HitchPassengerRepo.paxTransferAccount(PaxTransferRequest().apply {
                passengerJourneyGuid = transferData?.orderGuid ?: ""
                freePay = false
                amount = getAmountInFen()
                remark = view.getTransferRemark()
            }, this@ImTransferAccountPresenterImpl)
            // hideLoading runs whatever the outcome. Only a successful response with non-null data
            // goes on to payment, and a failed response shows nothing here.
            view.hideLoading()
            response.takeIf { it.isSuccess }?.data?.apply {
                payWithResult(this)
            }
        }
    }

    private fun payWithResult(result: PaxTransferResult) {
        val list = ArrayList<OrderInfoBean>()
        val orderInfoBean = OrderInfoBean()
        // The server amount is in fen and is converted to yuan for both the order and payMoney.
        orderInfoBean.amount = result.amount.fen2Yuan()
        orderInfoBean.guid = result.guid
        orderInfoBean.type = "1"
        orderInfoBean.businessType = "5"

        list.add(orderInfoBean)

        val coreModel = AllPayCoreModel()
        coreModel.businessType = orderInfoBean.businessType
        coreModel.businessScene = result.chargeType
        coreModel.payMoney = result.amount.fen2Yuan()
        coreModel.orderInfoBean = list

        coreModel.title = "转账给${transferData?.targetName ?: ""}"
        // bizType 2: parcel delivery
        coreModel.subTitle = if (transferData?.bizType == 2) {
            "开始送件前请拒绝任何转账要求"
        } else {
            "上车前请拒绝任何转账要求"
        }

        // Uses the brief pay sheet when the server reports that a historical pay channel is
        // supported.
        coreModel.displayMode = if (result.supportHistoryPayChannel) DisplayModeEnum.BRIEF else DisplayModeEnum.NORMAL
        // The context is cast to Activity, so this presenter must be built with an Activity.
        HelloAllPay.pay(this@ImTransferAccountPresenterImpl.context as Activity, coreModel, object : AggregateResultListener {
            override fun onSuccess() {
                //ubt上报
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_IM_CHAT_TRANSFER_SUCCESS, view.getTrackParams().apply {
                    put("transfer_amount", result.amount.toString())
                    put("transfer_remark", view.getTransferRemark())
                    put("transfer_id", result.guid)
                })
                // moneyKey carries result.amount unconverted, as the server returned it.
                this@ImTransferAccountPresenterImpl.view.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(remarkKey, view.getTransferRemark())
                    putExtra(moneyKey, result.amount)
                    putExtra(transferIdKey, result.guid)
                })
                this@ImTransferAccountPresenterImpl.view.finish()
            }

            override fun onFail(code: Int, msg: String?) {
                // Falls back to the generic pay-failure string when msg is null or empty.
                this@ImTransferAccountPresenterImpl.view.showError(if (msg.isNullOrEmpty()) getString(R.string.hitch_pay_fail) else msg)
            }
        })
    }

    /**
     * Converts the typed yuan amount to whole fen. For example, "12.5" becomes 1250.0, which
     * rounds to 1250. Unparsable text such as "abc" becomes 0.0, which gives 0.
     */
    private fun getAmountInFen(): Int {
        val amount = view.getTransferAmount()
        return Math.round(amount.toDoubleOrDefault(0.0) * 100).toInt()
    }

    /**
     * These are the extra keys that the calling screen reads from the result intent.
     */
    companion object {
        const val remarkKey = "key_im_remark"
        const val moneyKey = "key_im_money"
        const val transferIdKey = "key_im_transfer_id"
    }


}
