package com.cytavel.userbundle.business.wallet.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.balance.business.balancedetail.BalanceDetailActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.orderlist.presenter.OrderBalanceService
import com.cytavel.userbundle.business.wallet.homev2.services.WalletDslDataProvider
import com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.balance.business.balancedetail.model.api.BalanceDetailAction
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The wallet tab: the balance (tap for its details), the settings, and the wallet's modules in
 * the order the server lists them; each module opens the page its data names.
 */
class WalletFragment : BaseFragment() {

    private var balanceTv: TextView? = null
    private var moduleContainer: LinearLayout? = null
    private var dataProvider: WalletDslDataProvider? = null

    override fun getContentViewId(): Int = R.layout.user_fragment_wallet

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        balanceTv = rootView.findViewById(R.id.wallet_balance_tv)
        moduleContainer = rootView.findViewById(R.id.wallet_module_container)
        rootView.findViewById<View>(R.id.wallet_balance_ll).setOnClickListener {
            BalanceDetailActivity.start(requireContext())
        }
        rootView.findViewById<View>(R.id.wallet_setting_iv).setOnClickListener {
            WalletSettingActivity.start(requireContext())
        }
        dataProvider = WalletDslDataProvider(requireContext())
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        loadBalance()
        dataProvider?.requestData(null, object : IDataProvider.DataCallback {
            override fun onSuccess(modules: List<ModuleEntity>?) {
                showModules(modules ?: emptyList())
            }

            override fun onFailed(code: Int, msg: String?) {
                showMessage(msg)
            }
        })
    }

    private fun loadBalance() {
        coroutine.launch {
            val response = UserNetClient.createService(OrderBalanceService::class.java)
                .getBalanceDetail(BalanceDetailAction()).await()
            if (response.isSuccess) {
                balanceTv?.text = response.data?.accountBalance
            }
        }
    }

    private fun showModules(modules: List<ModuleEntity>) {
        val container = moduleContainer ?: return
        container.removeAllViews()
        modules.forEach { module ->
            val row = LayoutInflater.from(container.context)
                .inflate(R.layout.user_item_wallet_module, container, false) as TextView
            row.text = module.moduleName
            row.setOnClickListener { openModule(module) }
            container.addView(row)
        }
    }

    private fun openModule(module: ModuleEntity) {
        val url = (module.moduleData as? Map<*, *>)?.get("url") as? String ?: module.dslUrl
        if (url.isNullOrEmpty()) return
        if (url.startsWith("http")) {
            WebStarter.with(requireContext()).setUrl(url).start()
        } else {
            HelloRouter.navigate(requireContext(), url)
        }
    }

    override fun onDestroy() {
        dataProvider?.destroy()
        super.onDestroy()
    }
}
