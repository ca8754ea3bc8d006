/*
 * Shows the user's transit cards and handles revoking their transit authorization.
 * prioritizeCurrentCard moves the card matching the held current card to the front of the list.
 * cancelAuth first checks the login token on the server. If the token is invalid, it broadcasts
 * that and opens login; otherwise it confirms with the user, revokes authorization, deletes the
 * server token, posts a cancel event and finishes the view.
 */
package com.cytavel.transitcode.business.card.presenter

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.core.TransitCodeOperator
import com.cytavel.transitcode.core.model.MyTransitCards
import com.cytavel.transitcode.network.BusNetClient
import com.cytavel.transitcode.network.TransitApi
import com.cytavel.transitcode.network.model.request.TransitCheckTokenRequest
import com.cytavel.transitcode.network.model.request.TransitDeleteTokenRequest
import com.cytavel.transitcode.utils.HMDialogUtils
import com.cytavel.transitcode.utils.TransitCancelAuthEvent
import com.cytavel.userbundle.business.login.LoginActivity

import org.greenrobot.eventbus.EventBus

import kotlinx.coroutines.launch

class TransitMyCardPresenterImpl(context: Context, view: TransitMyCardPresenter.View) : AbstractPresenter(context, view as ErrorMessageView), TransitMyCardPresenter {

    var view: TransitMyCardPresenter.View = view


    /**
     * Matches are found by card type. Each match replaces currentCard, so with several matches
     * only the last one is kept and the earlier ones are dropped. Example: types [A, B, C] with
     * current type B gives [B, A, C].
     */
    override fun prioritizeCurrentCard(cards: ArrayList<MyTransitCards.Card>): List<MyTransitCards.Card> {
        val priorityCards = mutableListOf<MyTransitCards.Card>()
        var currentCard: MyTransitCards.Card? = null

        // This is null when no current card is held.
        val tickCode = TransitCodeDataHolder.obtainCurrentCard()?.type

        cards.forEach { card ->
            if (card.cardType == tickCode) {
                currentCard = card
            } else {
                priorityCards.add(card)
            }
        }

        currentCard?.let {
            // The cast is needed because a var captured by a lambda cannot be smart-cast.
            priorityCards.add(0, currentCard as MyTransitCards.Card)
        }

        return priorityCards
    }

    override fun cancelAuth() {
        view.showLoading()
        val apiService = BusNetClient.createService(TransitApi::class.java)
        val call = apiService.checkToken(TransitCheckTokenRequest())
        // await suspends the coroutine, and loading is hidden before either branch runs.
        coroutine.launch {
            val authToken = call.await()
            view.hideLoading()
            // Only the invalid-token code leads to login; any other code goes on to the
            // confirmation dialog.
            if (authToken.code == HiResponse.CODE_TOKEN_INVALID) {
                notifyTokenInvalid()
            } else {
                dialogCancelAuth()
            }
        }
    }

    private fun dialogCancelAuth() {
        HMDialogUtils.showCloseAuthDialog(context, {
            // The server token is deleted only through the revoke success callback; the last
            // lambda does nothing.
            TransitCodeOperator.revokeAuth(context, TransitCodeDataHolder.aliPayUserId, TransitCodeDataHolder.accessToken, { deleteToken() }) {}
        })
    }

    private fun deleteToken() {
        val apiService = BusNetClient.createService(TransitApi::class.java)
        val call = apiService.deleteToken(TransitDeleteTokenRequest())
        coroutine.launch {
            val authToken = call.await(this@TransitMyCardPresenterImpl)
            // A response without success shows nothing.
            if (authToken.isSuccess) {
                HMDialogUtils.showAuthClosedDialog(context) {
                    EventBus.getDefault().post(TransitCancelAuthEvent())
                    // The view is finished only from the closed-dialog callback.
                    view.finish()
                }
            }
        }
    }

    /**
     * 发送token失效广播
     */
    private fun notifyTokenInvalid() {
        // A local broadcast reaches only receivers registered in this app process.
        with(LocalBroadcastManager.getInstance(context)) {
            sendBroadcast(Intent().apply {
                action = "com.cytavel.transitcode.LOGIN_TOKEN_INVALID"
            })
        }

        LoginActivity.start(context)
    }
}
