package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/** One right of the rights page, with the gift it may carry. */
interface RightDetailFragmentPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView {
        fun showProperty(properties: PropertyEntity)
        fun showGiftResult(giftEntity: GiftEntity, properties: PropertyEntity?)
    }

    fun loadData()
    fun refreshData()
    fun receiveGift()
}
