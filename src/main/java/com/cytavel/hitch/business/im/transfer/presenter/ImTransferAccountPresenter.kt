package com.cytavel.hitch.business.im.transfer.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.transfer.model.TransferData

/** The passenger's money transfer to the driver from the chat: amount, remark, pay. */
interface ImTransferAccountPresenter : BasePresenter {
    interface View : LoadingView, ErrorMessageView {
        fun getTransferAmount(): String
        fun getTransferRemark(): String
        fun getTrackParams(): HashMap<String, String>
        fun setResult(resultCode: Int, data: Intent?)
        fun finish()
    }

    fun setTransferData(transferData: TransferData?)

    /** Asks the server for the transfer order and opens the cashier for it. */
    fun startTransfer()
}
