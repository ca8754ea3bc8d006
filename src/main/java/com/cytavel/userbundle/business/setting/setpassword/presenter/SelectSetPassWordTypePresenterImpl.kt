package com.cytavel.userbundle.business.setting.setpassword.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.model.api.SecurityPSWStatusAction
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class SelectSetPassWordTypePresenterImpl(context: Context, private val view: SelectSetPassWordTypePresenter.View) :
    AbstractPresenter(context, view), SelectSetPassWordTypePresenter {

    /** On every return to the page: a password set meanwhile turns the entry into "change". */
    override fun onResume() {
        super.onResume()
        coroutine.launch {
            val response = UserNetClient.createService(UserSecurityPSWService::class.java)
                .getSecurityPSWStatus(SecurityPSWStatusAction()).await()
            if (response.isSuccess) {
                view.showSecurityPswEntry(response.data?.hasPassword == true)
            }
        }
    }
}
