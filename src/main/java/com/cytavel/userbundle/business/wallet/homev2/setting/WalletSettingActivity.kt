/*
 * Shows the wallet settings screen with a pay-setting row that opens WithholdActivity and a
 * deposit row set up from a server response. init binds the three views, starts loadDepositData,
 * sets the title and wires the pay row. loadDepositData fetches on IO and passes a URL to
 * refreshDeposit on Main. An empty URL shows the deposited text and a toast on tap, while any
 * other URL clears the text and opens that page on tap. refreshDeposit dereferences the views with
 * !!, so init must have found them before the response arrives.
 */
package com.cytavel.userbundle.business.wallet.homev2.setting

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSettingDepositRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.business.wallet.withhold.WithholdActivity
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletSettingActivity : BaseBackActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, WalletSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    var payLayout: LinearLayout? = null

    var depositLayout: LinearLayout? = null

    var depositText: TextView? = null

    override fun getContentView(): Int {
        return R.layout.user_wallet_activity_setting
    }

    override fun getTopBarResid(): Int {
        return R.id.top_bar
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        setUnbinder(ButterKnife.bind(this))
        payLayout = findViewById<LinearLayout>(R.id.pay_setting_ll)
        depositLayout = findViewById<LinearLayout>(R.id.deposit_setting_ll)
        depositText = findViewById<TextView>(R.id.deposit_setting_tv)

        // Starts before the title and pay listener are set up; the deposit row only updates later,
        // when the response reaches Main.
        loadDepositData()

        topBar.setTitle(R.string.user_str_wallet_setting)
        payLayout?.setOnClickListener {
            navigateToWithhold()
        }
    }

    private fun navigateToWithhold(){
        WithholdActivity.start(this@WalletSettingActivity)
    }
    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun loadDepositData() {
        coroutine.launch(Dispatchers.IO) {
            val result = UserNetClient.createService(WalletService::class.java)
                .getWalletSettingDeposit(WalletSettingDepositRequest())
                .await()
            withContext(Dispatchers.Main) {
                // A null result, a failed response or missing data all become an empty URL, so any
                // failure shows the same state as a deposit already made.
                if (result != null && result.isSuccess && result.data != null) {
                    refreshDeposit(result.data.url)
                } else {
                    refreshDeposit("")
                }
            }
        }
    }

    private fun refreshDeposit(url: String){
        // Also true for null.
        if (TextUtils.isEmpty(url)) {
            // Throws if the layout lacks these ids, since init assigns them from findViewById.
            depositLayout!!.visibility = View.VISIBLE
            depositText!!.text = resources.getString(R.string.str_deposited)
            depositLayout!!.setOnClickListener {
                HMUIToast.toast(this, resources.getString(R.string.ndxy_score))
            }
        } else {
            depositLayout!!.visibility = View.VISIBLE
            depositText!!.text = ""
            depositLayout!!.setOnClickListener {
                openWebPage(url)
            }
        }
    }

    private fun openWebPage(url: String) {
        try {
            // Any exception from starting the page is swallowed, so the tap then does nothing.
            WebStarter.with(this).setUrl(url).start()
        } catch (e: Exception) {
        }

    }


    fun doNothing() {}

}
