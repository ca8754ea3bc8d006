/*
 * Contract for the commit-success presenter: it adds nothing to BasePresenter, and its View only
 * combines the shared base, error, loading and message view interfaces, with no methods of its
 * own.
 */
package com.cytavel.balance.business.commitsuccess.present

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface TruntoWalletCommitPresenter : BasePresenter {

    interface View : BaseView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView {
    }

}
