package com.cytavel.userbundle.business.deleteaccount.success

import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.jingyao.freight.R

/**
 * Tells that the account was cancelled (route "/user/cancellationComplete").
 */
class DeleteAccountSuccessActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_delete_account_success

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.delete_account_success_done).setOnClickListener { finish() }
    }
}
