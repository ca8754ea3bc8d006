/*
 * Presenter that takes all its behaviour from AbstractMustLoginPresenter and passes the given
 * context and view up to it.
 */
package com.cytavel.balance.business.commitsuccess.present

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter

class TurnToWalletCommitImp(context: Context, var mView: TruntoWalletCommitPresenter.View) :
    AbstractMustLoginPresenter(context, mView), TruntoWalletCommitPresenter {


}
