package com.cytavel.user.service

import androidx.fragment.app.Fragment
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.orderlist.IOrderListService
import com.cytavel.user.service.services.orderlist.inter.IOrderHistoryPage
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.user.service.services.walletb.IBWalletPageService

/**
 * The way to the user module's services. The order list's business pages and order actions are kept here, by
 * business code, as the businesses register them.
 */
class UserServiceManager private constructor() {

    private val orderListService = OrderListService()

    /** The customer-service entry of the user module. */
    val customService: IUserCustomService
        get() = requireNotNull(getUserModuleService()) { "user module service not registered" }.customService

    fun getOrderListService(): OrderListService = orderListService

    fun getWalletPageService(): IBWalletPageService =
        requireNotNull(HelloRouter.getService(IBWalletPageService::class.java)) { "wallet page service not registered" }

    /** The registered order-list pages and actions, by business code. */
    class OrderListService internal constructor() : IOrderListService {
        private val pages = LinkedHashMap<Int, IOrderHistoryPage>()
        private val actions = LinkedHashMap<Int, OrderAction>()

        @Synchronized
        override fun registerOrderHistoryPage(page: IOrderHistoryPage) {
            pages[page.bizCode] = page
        }

        @Synchronized
        override fun registerOrderAction(action: OrderAction) {
            actions[action.bizCode] = action
        }

        @Synchronized
        fun getPages(): Map<Int, Class<out Fragment>> = pages.mapValues { it.value.tabContentFragment }

        @Synchronized
        fun getOrderActions(): Map<Int, OrderAction> = LinkedHashMap(actions)
    }

    companion object {
        private val sInstance by lazy { UserServiceManager() }

        @JvmStatic
        fun getInstance(): UserServiceManager = sInstance

        /** The user module's service; null when the user module is not in the app. */
        @JvmStatic
        fun getUserModuleService(): IUserModuleService? = HelloRouter.getService(IUserModuleService::class.java)
    }
}
