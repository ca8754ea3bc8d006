package com.cytavel.userbundle.business.commitsuccess.present

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter

/**
 * Keeps the success page to signed-in users (a session that ended sends the user to log in).
 */
class TurnToWalletCommitImp(context: Context, view: TruntoWalletCommitPresenter.View) :
    AbstractMustLoginPresenter(context, view), TruntoWalletCommitPresenter
