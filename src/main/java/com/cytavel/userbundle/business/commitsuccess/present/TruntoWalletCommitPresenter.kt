package com.cytavel.userbundle.business.commitsuccess.present

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The page that confirms money was moved to the wallet.
 */
interface TruntoWalletCommitPresenter : BasePresenter {
    interface View : BaseView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView
}
