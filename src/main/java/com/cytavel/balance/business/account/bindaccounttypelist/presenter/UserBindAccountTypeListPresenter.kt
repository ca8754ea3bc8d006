/*
 * Contract between the account-type list screen and its presenter. The presenter is handed the
 * launch intent and each selected type, and it talks back through View, which adds list display
 * and finish to the shared message and loading views.
 */
package com.cytavel.balance.business.account.bindaccounttypelist.presenter

import android.content.Intent

import com.cytavel.balance.business.account.model.entity.UserAccountTypeBean
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserBindAccountTypeListPresenter: BasePresenter {
    fun handleIntent(intent: Intent)
    fun onAccountTypeSelected(data: UserAccountTypeBean)
    interface View: ErrorMessageView, LoadingMessageView, LoadingView, MessageView{
        fun showAccountTypeList(data: MutableList<UserAccountTypeBean>)
        fun finish()
    }
}
