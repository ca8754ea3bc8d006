package com.cytavel.userbundle.business.wallet.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.balance.business.balancedetail.BalanceDetailActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.networking.http.core.await
import com.cytavel.platform.butcherknife.cell.LightDataCell
import com.cytavel.platform.butcherknife.framework.DriverInterface
import com.cytavel.platform.butcherknife.framework.WhiteBoard
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.walletb.BWalletHostServiceBridge
import com.cytavel.user.service.services.walletb.CardClickAction
import com.cytavel.user.service.services.walletb.CardModel
import com.cytavel.user.service.services.walletb.OnCardClickListener
import com.cytavel.userbundle.business.orderlist.presenter.OrderBalanceService
import com.cytavel.userbundle.business.wallet.homev2.services.WalletDslDataProvider
import com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.balance.business.balancedetail.model.api.BalanceDetailAction
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The wallet tab: the balance (tap for its details), the settings, the cards of the cells that
 * businesses registered with the wallet page (each cell fills its card through the page's white
 * board, [BWalletHostServiceBridge]), and the wallet's modules in the order the server lists
 * them; each module opens the page its data names.
 */
class WalletFragment : BaseFragment(), DriverInterface {

    private var balanceTv: TextView? = null
    private var moduleContainer: LinearLayout? = null
    private var dataProvider: WalletDslDataProvider? = null
    private val whiteBoard = WhiteBoard()
    private val cells = mutableListOf<LightDataCell>()
    private val cards = LinkedHashMap<String, CardState>()
    private val refreshListeners = mutableListOf<() -> Unit>()

    /** What a cell has set for its card. */
    private class CardState(var visible: Boolean = false, var model: CardModel? = null, var click: OnCardClickListener? = null)

    override fun getWhiteBoard(): WhiteBoard = whiteBoard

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
        whiteBoard.setHostService(object : BWalletHostServiceBridge {
            override fun setCellVisible(key: String, visible: Boolean) = showCard(key) { it.visible = visible }
            override fun setCellCount(key: String, count: Int) {}
            override fun setCellData(key: String, model: CardModel) = showCard(key) { it.model = model }
            override fun setOnRefreshListener(listener: () -> Unit) {
                refreshListeners += listener
            }
            override fun setOnCardClickListener(key: String, listener: OnCardClickListener) = showCard(key) { it.click = listener }
        })
        UserServiceManager.getInstance().getWalletPageService().getCells().forEach { info ->
            val cell = info.cellClass.getConstructor(Fragment::class.java, DriverInterface::class.java).newInstance(this, this)
            (cell as? LightDataCell)?.let { cells += it; it.onCreate() }
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        whiteBoard.putData(CARDS_VISIBLE_KEY, true)
        refreshListeners.forEach { it() }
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

    override fun onFragmentHide() {
        super.onFragmentHide()
        whiteBoard.putData(CARDS_VISIBLE_KEY, false)
    }

    /** Changes the card of cell [key] and shows the cards anew. */
    private fun showCard(key: String, change: (CardState) -> Unit) {
        change(cards.getOrPut(key) { CardState() })
        val container = view?.findViewById<LinearLayout>(R.id.wallet_cell_container) ?: return
        container.removeAllViews()
        cards.values.filter { it.visible && it.model != null }.forEach { card ->
            val model = card.model!!
            val row = LayoutInflater.from(container.context).inflate(R.layout.user_item_wallet_cell, container, false)
            row.findViewById<ImageView>(R.id.wallet_cell_icon_iv).setImageResource(model.iconRes)
            row.findViewById<TextView>(R.id.wallet_cell_title_tv).text = model.title
            row.findViewById<TextView>(R.id.wallet_cell_subtitle_tv).text = model.subTitle
            listOf(
                row to CardClickAction.ITEM_CLICK,
                row.findViewById<TextView>(R.id.wallet_cell_link_tv).apply { text = model.linkText } to CardClickAction.LINK_CLICK,
                row.findViewById<TextView>(R.id.wallet_cell_button_tv).apply { text = model.buttonText } to CardClickAction.BUTTON_CLICK
            ).forEach { (view, action) -> view.setOnClickListener { card.click?.onCardClick(action, Bundle()) } }
            container.addView(row)
        }
    }

    override fun onDestroy() {
        cells.forEach { it.onDestroy() }
        dataProvider?.destroy()
        super.onDestroy()
    }

    companion object {
        /** Under this key the page tells its cells whether their cards are in sight. */
        const val CARDS_VISIBLE_KEY = "WALLET_CARD_WITH_BUS_CARD"
    }
}
