package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/** The rights page: one tab per right of the member's level. */
interface RightDetailPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView {
        fun setData(list: MutableList<out PropertyEntity>?, currentPos: Int, levelGuid: String)
    }

    fun loadData()
}
