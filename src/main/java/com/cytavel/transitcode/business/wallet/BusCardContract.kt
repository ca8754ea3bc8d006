/*
 * Pairs the wallet bus-card cell with its presenter. The View receives the loaded
 * TransitCardResponse through showCard, plus error messages. The Presenter exposes reloading and
 * handles card click actions together with their Bundle.
 */
package com.cytavel.transitcode.business.wallet

import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.network.model.response.TransitCardResponse
import com.cytavel.user.service.services.walletb.CardClickAction

interface BusCardContract {
    interface Presenter : BasePresenter {
        fun refresh()
        fun onCardAction(action: CardClickAction, data: Bundle)
    }

    interface View : ErrorMessageView {
        fun showCard(busCardInfo: TransitCardResponse)
    }
}
