package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity

class DeleteAccountSelectPreSenterImpl(context: Context, view: DeleteAccountSelectPresenter.View) :
    AbstractPresenter(context, view), DeleteAccountSelectPresenter {

    override fun deleteHitchAccount() = choose(ACCOUNT_TYPE_HITCH)

    override fun deleteUserAccount() = choose(ACCOUNT_TYPE_USER)

    private fun choose(type: Int) {
        selectedAccountType = type
        DeleteAccountSelectActivity.navigateToRuleList(context)
    }

    companion object {
        const val ACCOUNT_TYPE_USER = 1
        const val ACCOUNT_TYPE_HITCH = 2

        /** The account the current cancellation is about; the user account unless the driver one was picked. */
        @JvmStatic
        var selectedAccountType = ACCOUNT_TYPE_USER
    }
}
