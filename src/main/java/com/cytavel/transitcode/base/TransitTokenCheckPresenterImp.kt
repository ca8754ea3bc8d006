/*
 * Checks the user's token against the transit server. On a token-invalid code it broadcasts a
 * local login-invalid intent, opens the login screen and notifies the view. Only the latest call
 * is tracked: a new check cancels the previous one, and cancelCall or onPause cancels the current
 * one.
 */
package com.cytavel.transitcode.base

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCheckTokenRequest
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * token失效的公共处理
 *
 */
class TransitTokenCheckPresenterImp(
    context: Context,
    private val view: TransitTokenCheckPresenter.View
) : AbstractPresenter(context, view), TransitTokenCheckPresenter {
    /**
     * Holds only the most recent check call. Earlier calls are cancelled before being replaced.
     */
    private var activeCall: Call<HiResponse<Any>>? = null

    override fun checkToken() {
        // Cancels first, so repeated resumes or shows leave only the newest request running.
        activeCall?.cancel()
        var checkCall = BusNetClient.createService(TransitApi::class.java)
            .checkToken(TransitCheckTokenRequest())
        activeCall = checkCall

        checkCall?.let {
            coroutine.launch {
                    val result = it.await()
                    // Only CODE_TOKEN_INVALID triggers a reaction. Any other code, including
                    // success, ends quietly. The order is fixed: broadcast first, then the login
                    // screen, then the view callback.
                    if (result.code == HiResponse.CODE_TOKEN_INVALID) {
                        //发送登录失效广播
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().also {
                            // Receivers must register for exactly this action string to hear about
                            // the invalid login.
                            it.action = "com.cytavel.transitcode.LOGIN_TOKEN_INVALID"
                        })
                        LoginActivity.start(context)
                        getView().onTokenInvalid()
                    }

            }
        }
    }


    fun getView(): TransitTokenCheckPresenter.View = view

    fun cancelCall() {
        activeCall?.cancel()
    }

    override fun onPause() {
        super.onPause()
        cancelCall()
    }

}
