package com.cytavel.userbundle.business.changemobile.bindmobile

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView

/** The page a phone-number change runs on. */
interface IChangeBindMobile {
    interface View : ErrorMessageView, LoadingView, BaseView
}
