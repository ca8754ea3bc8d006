package com.cytavel.hitch.business.im.transfer.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.im.transfer.model.api.TransferDetailRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import kotlinx.coroutines.launch

class TransferDetailPresenterImpl(context: Context, private val view: TransferDetailPresenter.View) :
    AbstractMustLoginPresenter(context, view), TransferDetailPresenter {

    override fun loadDetail(transferGuid: String?) {
        coroutine.launch {
            val response = HitchPassengerRepo.getTransferDetail(TransferDetailRequest().apply {
                this.transferGuid = transferGuid ?: ""
            }, this@TransferDetailPresenterImpl)
            val data = response.data
            if (response.isSuccess && data != null) {
                view.showTransferDetail(data)
            } else {
                view.showError(response.msg ?: "")
            }
        }
    }
}
