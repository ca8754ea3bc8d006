package com.cytavel.userbundle.business.wallet.withhold

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdPresenter
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdPresenterImpl
import com.jingyao.freight.R

/**
 * The user's auto-debit agreements (from the wallet settings): each can be switched on (signed)
 * or off (ended).
 */
class WithholdActivity : BaseBackActivity(), WithholdPresenter.View {

    private lateinit var presenter: WithholdPresenterImpl
    private var adapter: WithholdAdapter? = null

    override fun getContentView(): Int = R.layout.user_activity_withhold

    override fun getTopBarResid(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setTitle(R.string.user_withhold_title)
        presenter = WithholdPresenterImpl(this, this)
        setPresenter(presenter)
        adapter = WithholdAdapter(object : WithholdAdapter.OnSwitchListener {
            override fun onSwitch(open: Boolean, withhold: Withhold, position: Int) {
                when (withhold.type) {
                    "RIDECARD_MONTHLY", "EV_RIDE_CARD_MONTHLY" -> presenter.onOpenClick(open, withhold, position)
                    "HELLO_MEMBER" -> presenter.onHelloMemberCloseClick(open, withhold, position)
                    else -> presenter.onCloseClick(open, withhold, position)
                }
            }
        })
        findViewById<RecyclerView>(R.id.withhold_list).apply {
            layoutManager = LinearLayoutManager(this@WithholdActivity)
            adapter = this@WithholdActivity.adapter
        }
    }

    override fun getAdapter(): WithholdAdapter? = adapter

    override fun setWithholdList(list: List<Withhold>?) {
        adapter?.setDataList(list)
        findViewById<TextView>(R.id.withhold_empty_tv).visibility = if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        presenter.finishWithResult(this)
        super.finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, WithholdActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
