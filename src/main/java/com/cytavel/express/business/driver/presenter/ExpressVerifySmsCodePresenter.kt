/*
 * Defines the contract between the verification screen and its presenter. The screen calls
 * parseIntent, then loadData, then sendSmsCode or resendSmsCode, and the presenter answers through
 * View.
 */
package com.cytavel.express.business.driver.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent

interface ExpressVerifySmsCodePresenter : BasePresenter {
    fun loadData()

    fun parseIntent(intent: Intent)

    fun sendSmsCode(code: String)

    fun resendSmsCode()

    /**
     * Besides loading, error and message display, the view shows countdowns, clears input, and
     * closes with or without a result.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {
        fun exitPage()

        fun updateSmsTimes(sum: Int)

        fun finishWithResult(extra: ExpressTimeBountyEvent)

        fun updateSmsCountdown(seconds: Int)

        fun clearInput()
    }
}
