/*
 * Validates a security password, encrypts it, and submits it to the server. setPsw maps the
 * matcher's status to an error message, and any mapped status stops the flow at that point.
 * Otherwise it hides the error and shows loading. It then encrypts asynchronously through
 * HelloSecurityKit. If the result's encryptList has entries, requestSetSecurityPSW sends its first
 * item with the kToken in a coroutine. It then shows success or failure and finishes the view.
 * Callbacks that arrive after the activity has finished are ignored.
 */
package com.cytavel.userbundle.business.securitypsw.set.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R

import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.securitypsw.datesource.UserSecurityPSWService
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class SetUserSecurityPSWPresenterImpl(context: Context, val view: SetUserSecurityPSWPresenter.View) : AbstractPresenter(context, view), SetUserSecurityPSWPresenter
{
    // The kit is created only on the first setPsw call that gets past validation.
    private val helloSecurityKit by lazy {

        HelloSecurityKit(context)
    }

    // Returns true only for the three statuses that have a message, after showing that message;
    // every other status returns false, and setPsw then continues.
    private fun checkPswError(status: SecurityPSWMatchStatus): Boolean
    {
        val pswInputErrorText = when (status)
        {
            SecurityPSWMatchStatus.LENGTH_ERROR -> getString(R.string.user_string_security_psw_input_length_error_text)
            SecurityPSWMatchStatus.CONTENT_ERROR -> getString(R.string.user_string_security_psw_input_content_error_text)
            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> getString(R.string.user_string_security_psw_input_error_text)
            else -> return false
        }
        view.showInputError(pswInputErrorText)
        return true
    }

    override fun setPsw(pswText: String?)
    {
        val status = SecurityPSWMatcherUtil.mathPSW(pswText)
        if (checkPswError(status))
        {
            return
        }
        view.setInputErrorVisible(false)
        view.showLoading()
        // Loading stays visible until a branch below or the network request hides it.
        helloSecurityKit.encryptText(pswText!!, object : OnSecurityInfoListener
        {
            override fun onSuccess(data: SecurityInfo)
            {
                // The screen may have closed while encryption ran; the cast requires the
                // presenter's context to be a BaseActivity.
                if (UserUtils.isActivityFinished(context as BaseActivity))
                    return
                // An empty list is treated as a failure, because the request needs its first
                // element.
                if (EmptyUtils.isNotEmpty(data.encryptList)) {
                    requestSetSecurityPSW(data)
                } else {
                    view.hideLoading()
                    view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                }
            }

            override fun onFail(code: Int, msg: String?)
            {
                if (UserUtils.isActivityFinished(context as BaseActivity))
                    return
                view.showMessage(msg)
                view.hideLoading()
            }
        })
    }

    private fun requestSetSecurityPSW(data: SecurityInfo)
    {
        coroutine.launch {
            val service = UserNetClient.createService(UserSecurityPSWService::class.java)
            // Only the first encrypted entry is sent, paired with the kToken from the same
            // SecurityInfo.
            val action = SetSecurityPSWAction(data.encryptList[0])
            action.kToken = data.kToken
            val response = service.setSecurityPSW(action).await(this@SetUserSecurityPSWPresenterImpl)
            view.hideLoading()
            // The message is chosen from response.isSuccess alone; the screen finishes in both
            // cases.
            val message = if (response.isSuccess) R.string.user_string_security_psw_set_success else R.string.user_string_security_psw_set_fail
            view.showMessage(getString(message))
            view.finish()
        }
    }
}
