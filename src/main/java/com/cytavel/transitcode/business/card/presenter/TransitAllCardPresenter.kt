/*
 * Sets out how the all-cards screen and its presenter work together: the presenter loads the city
 * card list, filters it by keyword and restores it, and the view shows the full list, search
 * results, an empty state, loading and messages.
 */
package com.cytavel.transitcode.business.card.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.network.model.response.TransitCityCardResponse

interface TransitAllCardPresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView {

        fun showCards(data: ArrayList<TransitCityCardResponse.CityBusCards>)
        fun showSearchResult(result: ArrayList<TransitCityCardResponse.CityBusCards>)

        fun showEmpty()
    }

    fun search(keyword: String)

    fun queryAllCard()

    /**
     * Ends a search: the full list shows again, and the index letter at its top is returned.
     */
    fun getSelectedLetter(): String

}
