/*
 * Wires the transit-code feature into the host app when the module is initialized. It attaches the
 * application, optionally sets the environment from the init bundle, and starts listening for push
 * broadcasts and logout. It then plugs an order-list tab, an order-click handler and a wallet card
 * cell into shared services. The history page and the order action both report business code 15.
 * Each step runs in order inside one try block.
 */
package com.cytavel.transitcode

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.platform.butcherknife.framework.CellInfo
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.startup.annotation.StartUp
import com.cytavel.transitcode.business.order.TransitOrderDetailActivity
import com.cytavel.transitcode.business.order.TransitOrderListFragment
import com.cytavel.transitcode.business.wallet.BusCardCellB
import com.cytavel.transitcode.core.TransitCodeDataHolder
import com.cytavel.transitcode.environment.BusComponent
import com.cytavel.transitcode.receiver.TransitCodeTcpReceiver
import com.cytavel.transitcode.utils.TransitApplication
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.user.service.services.walletb.IBWalletPageService

@StartUp(group = "moduleInit", name = "TransitCodeModule", mainThreadWait = true)
class TransitCodeModule : IModule {
    override fun initialize(application: Application, initConfig: Bundle?) {
        try {
            TransitApplication.attach(application)
            // A null initConfig skips environment setup entirely. An "envTag" key whose value is
            // null is also skipped, because getString returns null and the let block never runs.
            initConfig?.run {
                if (containsKey("envTag")) {
                    getString("envTag")?.let { BusComponent.initEnvironment(it) }
                }
            }
            // Scan results come as the push channel's broadcasts (notify code 1501).
            TransitCodeTcpReceiver().registerTcpReceiver(application)
            // A sign-out ends the user's ride-code state (wallet token, cards), also while the ride-code page is closed.
            LocalBroadcastManager.getInstance(application).registerReceiver(LoginOrOutReceiver(object : LoginOrOutReceiver.OnLoginOrOutListener {
                override fun onLoginSuccess() {}
                override fun onLogoutSuccess() = TransitCodeDataHolder.clearCacheData()
            }), IntentFilter(LoginOrOutReceiver.ACTION_LOGOUT))
            // Gives the shared order list the fragment that renders this module's orders, under
            // business code 15.
            UserServiceManager.getInstance().getOrderListService()
                .registerOrderHistoryPage(object : IOrderHistoryPage {
                    override val tabContentFragment: Class<out Fragment>
                        get() = TransitOrderListFragment::class.java
                    override val bizCode: Int
                        get() = 15
                })

            UserServiceManager.getInstance().getOrderListService()
                .registerOrderAction(object : OrderAction {
                    override val bizCode: Int
                        get() = 15

                    // Only ITEM_CLICK does anything, and only when eventData holds a String under
                    // "orderNo". For example, orderNo = "A1" starts TransitOrderDetailActivity
                    // with extra "orderNo" = "A1". A missing value, or a number such as 123,
                    // leaves the click ignored.
                    override fun doAction(
                        context: Context,
                        event: OrderClickEvent,
                        eventData: Map<String, Any>
                    ) {
                        if (event == OrderClickEvent.ITEM_CLICK) {
                            val orderNo = eventData["orderNo"]
                            if (orderNo is String) {
                                val intent =
                                    Intent(context, TransitOrderDetailActivity::class.java)
                                intent.putExtra("orderNo", orderNo)
                                context.startActivity(intent)
                            }
                        }
                    }
                })

            // This runs last. If any earlier step throws, the wallet cell is never registered.
            registerWalletCardCell()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers BusCardCellB at index "3" under the "busCard" and "wallet_bus_card_info" keys. If
     * the router has no IBWalletPageService, the safe call skips registration without any error.
     */
    private fun registerWalletCardCell() {
        val cellInfo =
            CellInfo(BusCardCellB::class.java)
        cellInfo.index = "3"
        HelloRouter.getService(IBWalletPageService::class.java)
            ?.registerCell(
                "busCard", "wallet_bus_card_info",
                cellInfo
            )
    }
}
