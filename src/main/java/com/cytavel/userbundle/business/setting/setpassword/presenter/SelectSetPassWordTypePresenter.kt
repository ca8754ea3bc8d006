package com.cytavel.userbundle.business.setting.setpassword.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The password settings: an entry to set the security password, or to change it once set.
 */
interface SelectSetPassWordTypePresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView {
        fun showSecurityPswEntry(isModify: Boolean)
    }
}
