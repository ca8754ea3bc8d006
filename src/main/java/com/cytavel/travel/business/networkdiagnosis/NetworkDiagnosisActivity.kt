/*
 * Network diagnosis screen whose main action opens the detailed diagnosis screen. start copies the
 * caller's bundle into the intent extras. A details tap passes those extras on unchanged. If the
 * intent has no extras, the tap builds a bundle whose host list holds only the host of the
 * configured server URL. The presenter is created lazily and registered in init.
 */
package com.cytavel.travel.business.networkdiagnosis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.travel.business.networkdiagnosis.detail.NetworkDiagnosisDetailActivity
import com.cytavel.travel.business.networkdiagnosis.presenter.NetworkDiagnosisPresenter
import com.cytavel.travel.business.networkdiagnosis.presenter.NetworkDiagnosisPresenterImpl
import com.cytavel.travel.environment.TravelComponent
import com.cytavel.travel.utils.TravelUtils
import com.cytavel.ui.view.HMUITopBar
import com.jingyao.freight.R

class NetworkDiagnosisActivity : BaseBackActivity(),
    NetworkDiagnosisPresenter.View,
    HMUITopBar.OnLeftActionClickListener {

    companion object {

        /**
         * Key under which the string list of hosts is handed to the detail screen.
         */
        const val HOST_LIST_DATA_KEY = "network_diagnosis_host_list_data"


        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, NetworkDiagnosisActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }


    /**
     * Built on first access, which happens in setPresenter during init; this activity is passed as
     * both constructor arguments.
     */
    private val presenter: NetworkDiagnosisPresenter by lazy {
        NetworkDiagnosisPresenterImpl(
            this,
            this
        )
    }


    override fun getContentView(): Int = R.layout.activity_network_dianosis

    override fun init() {
        super.init()
        setPresenter(presenter)
        findViewById<HMUITopBar>(R.id.mTopBar)
            .setOnLeftClickListener(this)
        findViewById<TextView>(R.id.diagnosisDetailTv).setOnClickListener(object :
            View.OnClickListener {
            // Kept per listener instance so it spans taps; a tap rejected by canClick returns
            // before tracking or navigation.
            private val doubleTapCheck = DoubleTapCheck()
            override fun onClick(v: View) {
                if (!doubleTapCheck.canClick()) {
                    return
                }
                UbtUtil.addPlatformClickBtn("APP_出行_检查网络说明页","APP_出行_检查网络说明页_查看详情诊断按钮",null)

                // Extras supplied through start are reused as they are, so a caller's host list
                // reaches the detail screen; a default is built only when the intent carries no
                // extras.
                var bundle = intent.extras
                if (null == bundle) {
                    bundle = Bundle()
                    val hostList = arrayListOf<String>()
                    val travelComponent = TravelComponent.getInstance()
                    val travelEnvironment = travelComponent.environment
                    hostList.add(
                        TravelUtils.getHost(
                            travelEnvironment.serverUrl
                        )
                    )
                    bundle.putStringArrayList(HOST_LIST_DATA_KEY, hostList)
                }

                NetworkDiagnosisDetailActivity.start(this@NetworkDiagnosisActivity, bundle)
            }

        })

    }

    override fun isTintStatusBar(): Boolean {
        return true
    }


    /**
     * 左键点击事件
     */
    override fun onClick() {
        // Handles the top bar's left action, which init registers with this activity as the
        // listener.
        finish()
    }


}
