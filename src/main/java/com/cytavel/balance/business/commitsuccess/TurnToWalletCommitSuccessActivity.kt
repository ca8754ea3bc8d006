/*
 * Confirmation screen: start launches it with a plain intent, and the base class uses the
 * overridden layout, top bar id and status bar tint. The presenter is built lazily with this
 * activity as both context and view, so it is only created on first read.
 */
package com.cytavel.balance.business.commitsuccess

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.cytavel.balance.business.commitsuccess.present.TruntoWalletCommitPresenter
import com.cytavel.balance.business.commitsuccess.present.TurnToWalletCommitImp
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.jingyao.freight.R

class TurnToWalletCommitSuccessActivity : BaseBackActivity(), TruntoWalletCommitPresenter.View {

    private val presenter: TruntoWalletCommitPresenter by lazy { TurnToWalletCommitImp(this, this) }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, TurnToWalletCommitSuccessActivity::class.java))
        }
    }

    override fun getContentView(): Int = R.layout.balance_trun_to_activity_commit_success

    override fun isTintStatusBar(): Boolean = true

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        // Confirm only closes the screen and passes no result back to the caller.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            finish()
        }
    }

    fun onCommitSuccess() {

    }
}
