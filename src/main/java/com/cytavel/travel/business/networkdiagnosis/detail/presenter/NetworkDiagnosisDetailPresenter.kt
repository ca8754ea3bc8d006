/*
 * Defines the contract between the diagnosis detail screen and its presenter. The screen calls
 * runDiagnosis with its launching intent, and the presenter answers through the View setters, one
 * setter for each displayed result.
 */
package com.cytavel.travel.business.networkdiagnosis.detail.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface NetworkDiagnosisDetailPresenter : BasePresenter {
    fun runDiagnosis(intent: Intent)

    /**
     * Each setter receives ready-to-show text. The implementation passes an empty string when a
     * check fails or is skipped.
     */
    interface View: ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
        fun setNetworkStatus(string: String)
        fun setPing(string: String)
        fun setDnsServerIp(string: String)
        fun setNetIp(string: String)
        fun setLocalIp(string: String)
        fun setIsp(string: String)
        fun finish()
        fun setLocalDns(string: String)
        fun setDnsResult(string: String)
    }
}
