package com.cytavel.business.order

import androidx.fragment.app.Fragment
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.orderlist.inter.OrderAction

/**
 * What the businesses registered with the order list (UserServiceManager's order list service):
 * the page of each business code or status type, and what a tap on one of their orders does.
 */
object NewOrderListServiceManager {

    /** A registered page of the order list. */
    class OrderPage(private val pageType: Int, private val fragmentClass: Class<out Fragment>) {
        fun getPageType(): Int = pageType

        fun getFragmentClass(): Class<out Fragment> = fragmentClass
    }

    /** The business codes whose orders the new-style list (NewOrderFragment) shows. */
    private val NEW_ORDER_TYPES = setOf(2, 15, 16)

    /** The registered pages, by business code or status type. */
    @JvmStatic
    fun getPages(): Map<Int, OrderPage> =
        UserServiceManager.getInstance().getOrderListService().getPages()
            .mapValues { (type, fragment) -> OrderPage(type, fragment) }

    /** The types that have a registered page. */
    @JvmStatic
    fun getPageTypes(): Set<Int> = getPages().keys

    /** What a tap on an order does, by business code. */
    @JvmStatic
    fun getOrderActions(): Map<Int, OrderAction> =
        UserServiceManager.getInstance().getOrderListService().getOrderActions()

    /** The business codes listed by the new-style list. */
    @JvmStatic
    fun newOrderTypes(): Set<Int> = NEW_ORDER_TYPES
}
