/*
 * Shows a success screen that start() launches with no extras; the confirm button just finishes
 * it. In init, an ad container below the content is loaded, and its visibility and that of the ad
 * title row follow the load result: both are shown on success and removed on failure. The
 * presenter is built lazily and only on first access.
 */
package com.cytavel.userbundle.business.commitsuccess

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.commitsuccess.present.TruntoWalletCommitPresenter
import com.cytavel.userbundle.business.commitsuccess.present.TurnToWalletCommitImp
import com.jingyao.freight.R
import kotlin.jvm.JvmStatic

class TurnToWalletCommitSuccessActivity : BaseBackActivity(),TruntoWalletCommitPresenter.View {

    /**
     * Built on first access, passing this activity as both constructor arguments.
     */
    private val presenter: TruntoWalletCommitPresenter by lazy {
        TurnToWalletCommitImp(this,this)
    }

    companion object{
        @JvmStatic
        fun start(context: Context){
            context.startActivity(Intent(context, TurnToWalletCommitSuccessActivity::class.java))
        }
    }

    override fun getContentView() = R.layout.user_trun_to_activity_commit_success
    override fun getTopBarResid() = R.id.top_bar

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            finish()
        }

        // The listener is set on the container and loadAd is then called on the view that
        // setOnAdEventListener returns, so load callbacks go to this listener.
        val resourceLayout = findViewById<HBContainerAdView>(R.id.resource_layout)
        resourceLayout.apply {
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdLoaded() {
                    // Inside apply, visibility refers to the ad container, while the title row has
                    // to be looked up through the activity.
                    visibility = View.VISIBLE
                    this@TurnToWalletCommitSuccessActivity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    visibility = View.GONE
                    this@TurnToWalletCommitSuccessActivity.findViewById<LinearLayout>(R.id.ad_title_lt).visibility = View.GONE
                }
            }).loadAd()
        }
    }

    override fun isTintStatusBar() = true

    fun onCommitViewReady() {

    }
}
