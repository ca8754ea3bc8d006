package com.cytavel.transitcode.business.card.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.transitcode.core.model.MyTransitCards

interface TransitMyCardPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingView, MessageView

    fun load()

    /**
     * Returns a List rather than the mutable ArrayList it receives.
     */
    fun convertCards(list: ArrayList<MyTransitCards.Card>): List<MyTransitCards.Card>

}
