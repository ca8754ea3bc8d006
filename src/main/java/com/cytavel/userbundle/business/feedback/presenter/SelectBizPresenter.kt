package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity

/** Choosing the business a suggestion is about. */
interface SelectBizPresenter {

    /** Loads the businesses; the one of [businessType] shows as chosen. */
    fun setBusinessType(businessType: Int)

    interface View : ErrorMessageView {
        fun showBizList(list: List<BizEntity>)
    }
}
