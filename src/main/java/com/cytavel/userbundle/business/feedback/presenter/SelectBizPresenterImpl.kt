package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.feedback.model.api.FeedbackBizListAction
import com.cytavel.userbundle.business.feedback.model.api.FeedbackService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class SelectBizPresenterImpl(context: Context, private val view: SelectBizPresenter.View) :
    AbstractPresenter(context, view), SelectBizPresenter {

    override fun setBusinessType(businessType: Int) {
        coroutine.launch {
            val response = UserNetClient.createService(FeedbackService::class.java)
                .getBizList(FeedbackBizListAction()).await(this@SelectBizPresenterImpl)
            val list = response.data ?: return@launch
            list.forEach { it.select = it.type == businessType }
            view.showBizList(list)
        }
    }
}
