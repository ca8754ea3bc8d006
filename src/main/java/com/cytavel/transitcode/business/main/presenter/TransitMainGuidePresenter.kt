package com.cytavel.transitcode.business.main.presenter

import android.app.Activity
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The ride-code guide (no card activated yet): find the city card for where the user is, authorise the wallet and
 * claim the card, then hand over to the code page.
 */
interface TransitMainGuidePresenter : BasePresenter {

    /** Picks the current card: the one already chosen, else the city card of the user's location. */
    fun matchTransitCard()

    /** The user's cards from the wallet (cached ones first); [onFailCallback] runs when the wallet cannot tell. */
    fun queryMyCard(onFailCallback: (() -> Unit)? = null)

    /** Shows the error the main page handed over (authorised, but the card query failed). */
    fun onAuthError(errorString: String)

    /** Shows the entry prompt once to a user who came through an advert (adSource in the launch link). */
    fun handleAdSourceIntent(mainActivity: Activity?)

    /** Authorises the wallet if needed and claims the current card. */
    fun activateTransitCard()

    /** The marketing copy for a card type. */
    fun getMainAdvertInfo(cardType: String)

    /** Ends the authorisation on the server; [callback] runs once it is gone. */
    fun deleteToken(callback: (() -> Unit)?)

    interface View : ErrorMessageView, LoadingView, MessageView {

        /** (Re)loads the guide: the current card and its advert. */
        fun loadGuideData()

        /** A card was claimed: the page may now ask what it needs after the code shows. */
        fun requestLocation()

        /** Hands over to the code page. */
        fun switchToCodeTab(showMarketingDialog: Boolean? = false, extras: Bundle? = null)

        fun showMarketPrompt(advertString: String)

        /** A card for the user's city: offer to claim it. */
        fun showGetCardState()

        fun showLocationFailure()

        /** Authorised, but the wallet's card list could not be read. */
        fun showQueryFailure()

        /** No card serves the user's city. */
        fun showNoService()
    }
}
