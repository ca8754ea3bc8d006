package com.cytavel.hitch.business.base.view

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/** A hitch page a presenter drives: it closes, shows loading, errors and messages, and drops its data. */
interface HitchBaseView : BaseView, ErrorMessageView, LoadingView, MessageView {

    /** The page's data was cleared (e.g. the user signed out): the page forgets what it shows. */
    fun onDataCleared()
}
