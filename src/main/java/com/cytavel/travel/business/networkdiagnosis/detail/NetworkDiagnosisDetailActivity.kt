/*
 * Runs the network diagnosis detail screen. The activity creates its presenter lazily and
 * registers it with the base class in init(), then starts the checks with the launching intent.
 * The presenter pushes each result back through the View setters, and each setter only copies its
 * string into one text view. The top bar's left action closes the screen.
 */
package com.cytavel.travel.business.networkdiagnosis.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.travel.business.networkdiagnosis.detail.presenter.NetworkDiagnosisDetailPresenter
import com.cytavel.travel.business.networkdiagnosis.detail.presenter.NetworkDiagnosisDetailPresenterImpl
import com.cytavel.ui.view.HMUITopBar
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.activity_network_dianosis_detail.*
import kotlin.jvm.JvmStatic

class NetworkDiagnosisDetailActivity : BaseBackActivity(), NetworkDiagnosisDetailPresenter.View, HMUITopBar.OnLeftActionClickListener {
    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, NetworkDiagnosisDetailActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun isTintStatusBar() = true

    /**
     * Passes the activity both as the Context and as the View, so every result lands on this
     * screen's text views.
     */
    private val presenter: NetworkDiagnosisDetailPresenter by lazy { NetworkDiagnosisDetailPresenterImpl(this, this) }

    override fun onClick() {
        finish()
    }

    override fun setNetworkStatus(string: String) {
        networkStatusTv.text = string
    }

    override fun setPing(string: String) {
        pingTv.text = string
    }

    override fun setDnsServerIp(string: String) {
        dnsServerIpTv.text = string
    }

    override fun setNetIp(string: String) {
        netIpTv.text = string
    }

    override fun setLocalIp(string: String) {
        localIpTv.text = string
    }

    override fun setIsp(string: String) {
        ispTv.text = string
    }

    override fun setLocalDns(string: String) {
        localDnsTv.text = string
    }

    override fun getContentView() = R.layout.activity_network_dianosis_detail

    override fun setDnsResult(string: String) {
        dnsResultTv.text = string
    }

    /**
     * super.init() runs first. The first access to presenter here builds it. runDiagnosis is
     * called last, so every check starts after the presenter is registered and the back action is
     * wired.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        mTopBar.setOnLeftClickListener(this)
        presenter.runDiagnosis(intent)
    }

}
