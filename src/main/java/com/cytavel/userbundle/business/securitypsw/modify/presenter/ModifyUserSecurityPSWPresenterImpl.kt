package com.cytavel.userbundle.business.securitypsw.modify.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.encryptPassword
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class ModifyUserSecurityPSWPresenterImpl(context: Context, private val view: ModifyUserSecurityPSWPresenter.View) :
    AbstractPresenter(context, view), ModifyUserSecurityPSWPresenter {

    override fun modifySecurityPsw(oldPsw: String, newPsw: String) {
        val error = when (SecurityPSWMatcherUtil.mathPSW(newPsw)) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> R.string.user_string_security_psw_input_length_error_text
            SecurityPSWMatchStatus.CONTENT_ERROR -> R.string.user_string_security_psw_input_content_error_text
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> R.string.user_string_security_psw_input_error_text
            else -> 0
        }
        if (error != 0) {
            view.showInputError(getString(error), true)
            return
        }
        view.showNewInputError(false)
        view.showLoading()
        coroutine.launch {
            val oldInfo = encryptPassword(context, oldPsw)
            val newInfo = encryptPassword(context, newPsw)
            if (oldInfo == null || newInfo == null) {
                view.hideLoading()
                view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                return@launch
            }
            val action = ModifySecurityPSWAction(oldInfo.encryptList[0], newInfo.encryptList[0])
            action.kToken = newInfo.kToken
            action.oldKToken = oldInfo.kToken
            val response = UserNetClient.createService(UserSecurityPSWService::class.java)
                .modifySecurityPSW(action).await()
            view.hideLoading()
            when {
                response.isSuccess -> {
                    view.showMessage(getString(R.string.user_string_security_psw_modify_success))
                    view.onModifySuccess()
                }
                response.code == CODE_OLD_PASSWORD_WRONG ->
                    view.showInputError(response.msg ?: getString(R.string.user_string_security_psw_old_wrong), false)
                else -> view.showMessage(response.msg ?: getString(R.string.network_error))
            }
        }
    }

    companion object {
        /** The server's answer when the current password does not match. */
        const val CODE_OLD_PASSWORD_WRONG = 1101
    }
}
