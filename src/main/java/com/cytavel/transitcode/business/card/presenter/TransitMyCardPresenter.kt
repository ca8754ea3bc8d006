/*
 * Sets out the user's-cards screen contract: the view only combines the shared base, error,
 * loading and message views, and the presenter can end authorisation and reorder a card list.
 */
package com.cytavel.transitcode.business.card.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.core.model.MyTransitCards

interface TransitMyCardPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView

    /**
     * Closes the wallet authorisation, after the user confirms
     */
    fun cancelAuth()

    /**
     * Returns a List rather than the ArrayList it is given, so callers should not rely on getting
     * back the same mutable object.
     */
    fun prioritizeCurrentCard(cards: ArrayList<MyTransitCards.Card>): List<MyTransitCards.Card>

}
