/*
 * Wallet red-packet screen that acts as the presenter's view. It forwards user taps to the
 * presenter and renders the money, message, button states and advert banner that the presenter
 * pushes back. init starts load-time tracking, styles the status bar, sizes the header, requests
 * the data, and attaches the listeners, a finance banner and a page-view event. onPageLoadFinished
 * closes the load-time measurement. onResume and the top bar's right action are also delegated to
 * the presenter.
 */
package com.cytavel.userbundle.business.redpacket.home

import android.content.Context
import android.content.Intent
import android.view.View
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.userbundle.business.financebanner.FinanceBannerComponent
import com.cytavel.userbundle.business.redpacket.home.presenter.RedPacketPresenter
import com.cytavel.userbundle.business.redpacket.home.presenter.RedPacketPresenterImpl
import com.cytavel.userbundle.business.redpacket.sourceview.RedPacketSourceView
import com.jingyao.freight.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.user_activity_red_packet.*

/**
 * 现金红包
 *
 * Kotlin实现
 */
class KtRedPacketActivity : BaseBackActivity(), RedPacketPresenter.View {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, KtRedPacketActivity::class.java))
        }
    }

    // Created on first access, which is the loadData call in init. The activity is passed both as
    // the view and as the context.
    private val presenter: RedPacketPresenter by lazy { RedPacketPresenterImpl(this, this) }

    private val financeBannerId = "8718c59e63d047e48e563b5b8fc16d48"
    private val financeBannerSceneId = "44faa1a26cc041c5a715c78bba93f4e8"

    override fun onPageLoadFinished() {
        HuskyAPM.pageLoadFinishTime(this)
    }

    // The money unit label stays as the layout defines it until the first amount arrives, and then
    // it becomes visible.
    override fun showMoney(money: String?) {
        redPacketMoney.text = money
        redPacketMoneyUnit.visibility = View.VISIBLE
    }

    // A null or empty list hides the whole advert area. Otherwise the banner is initialised with
    // the given entries.
    override fun showAdverts(list: ArrayList<String>?) {
        if (list.isNullOrEmpty()) {
            redPacketAdvertLayout.visibility = View.GONE
        } else {
            redPacketAdvertLayout.visibility = View.VISIBLE
            redPacketAdvertLayout.initBanner(list)
        }
    }

    fun onViewReset() {
    }

    override fun showMsg(msg: String?) {
        redPacketMsg.text = msg
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        redPacketToSubmit.isEnabled = enabled
    }

    override fun showToast(str: String) {
        toast(str)
    }

    override fun setMsgEnabled(enabled: Boolean) {
        redPacketMsg.isEnabled = enabled
    }

    override fun setBalanceEnabled(enabled: Boolean) {
        redPacketToBalance.isEnabled = enabled
    }


    override fun getContentView(): Int = R.layout.user_activity_red_packet

    override fun getTopBarResid(): Int = R.id.topBar

    override fun init() {
        super.init()
        HuskyAPM.pageLoadStartTime(this)

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.user_red_packet_bg_color_start)
                .statusBarDarkFont(false)
                .keyboardEnable(true)
                .init()

        // Posting defers the resize until after layout, so the width is known. The height is then
        // set equal to the width, giving a square, for example 1080 wide becomes 1080 tall.
        redPacketLayout.post {
            val params = redPacketLayout.layoutParams
            params.height = redPacketLayout.width / 1
            redPacketLayout.layoutParams = params
        }

        presenter.loadData()

        redPacketToBalance.setOnClickListener { presenter.toBalance() }
        redPacketToSubmit.setOnClickListener { presenter.toSubmit() }
        redPacketMsg.setOnClickListener { presenter.openDetail() }
        redPacketStrategy.setOnClickListener { presenter.openStrategy() }

        redpackage_finance_ll.let {
            FinanceBannerComponent().show(it, financeBannerId, financeBannerSceneId)
        }

        // A tapped banner page reports its index to the presenter, which decides what to open.
        redPacketAdvertLayout.setOnPagerClickListener(object : RedPacketSourceView.OnPagerClickListener {
            override fun onPageClick(position: Int) {
                presenter.onAdvertClick(position)
            }
        })

        // Records a platform page-view event for this screen with no extra parameters.
        UbtUtil.addPlatformPageView("APP_钱包_红包", null)
    }

    override fun onRightAction() {
        presenter.openDetail()
    }

    // Releases the status-bar styling that was set up in init.
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    // Lets the presenter act each time the screen returns to the foreground, in addition to the
    // initial load in init.
    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }
}
