/*
 * Defines the contract between the express receipt-code screen and its presenter. The screen
 * passes the launching intent, asks to resend codes or fetch their count, and submits a code to
 * confirm delivery. The presenter answers through View's success and failure callbacks, plus the
 * inherited loading, message and error hooks.
 */
package com.cytavel.freight.order.verify.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * 快递收货码验证页面
 */
interface ExpressVerifySmsCodePresenter : BasePresenter {

    /**
     * 重发收货码
     */
    fun resendDeliveryCode()

    /**
     * 解析参数
     */
    fun parseIntent(intent: Intent)

    /**
     * 确认送达
     */
    fun confirmDelivery(smsCode: String)

    /**
     * 获取收货码次数
     */
    fun requestDeliveryCodeNum()

    interface View : ErrorMessageView, LoadingView, MessageView {
        /**
         * 重发收货码成功
         */
        fun onResendSuccess()

        /**
         * 收货成功
         */
        fun onConfirmSuccess()

        /**
         * 收货失败
         */
        fun onConfirmFailed()
    }
}
