package com.cytavel.hitch.business.im.transfer.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.im.transfer.model.entity.TransferDetailResult

/** One money transfer's details. */
interface TransferDetailPresenter : BasePresenter {
    interface View : ErrorMessageView {
        fun showTransferDetail(result: TransferDetailResult)
    }

    fun loadDetail(transferGuid: String?)
}
