package com.cytavel.business.order

import android.content.Intent
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * The analytics of the order list page ("myorder_minepage"): entering and leaving it, the tabs
 * shown and each tap, with the list mode (new or old).
 */
internal class OrderTracker(private val newOrderMode: Boolean, private val intent: Intent?) {

    private val mode: String get() = if (newOrderMode) "new" else "old"

    /** The page was opened for one business (the intent names it). */
    fun shouldTrackBizType(): Boolean = intent?.hasExtra(OrderListActivity.BIZ_TYPE_KEY) == true

    fun getSourceIntent(): Intent? = intent

    fun trackPageEnter(bizType: Int?) {
        HiUBT.getInstance().track(
            PageViewEvent(CATEGORY, PAGE).putBusinessInfo("bussinesstype", bizType).putBusinessInfo("mode", mode)
        )
    }

    fun trackDefaultPageEnter() {
        HiUBT.getInstance().track(PageViewEvent(CATEGORY, PAGE).putBusinessInfo("mode", mode))
    }

    fun trackPageLeave() {
        HiUBT.getInstance().track(PageViewOutEvent(CATEGORY, PAGE).putBusinessInfo("mode", mode))
    }

    fun trackTabsLoaded(tabs: List<OrderTabInfo>) {
        HiUBT.getInstance().track(
            ExposeEvent(CATEGORY, PAGE, "myorder_tabs", tabs.joinToString(",") { it.type.toString() }, 1)
        )
    }

    fun trackPageShow(tab: OrderTabInfo?) = click("tab_page_show", tab)

    fun trackTabClick(tab: OrderTabInfo?) = click("biz_tab", tab)

    fun trackStatusTabClick(tab: OrderTabInfo?) = click("status_tab", tab)

    fun trackMenuItemClick(tab: OrderTabInfo?) = click("menu_item", tab)

    fun trackMenuClick() = click("menu", null)

    fun trackInvoiceClick() = click("invoice", null)

    private fun click(button: String, tab: OrderTabInfo?) {
        HiUBT.getInstance().track(
            ClickButtonEvent(CATEGORY, PAGE, button)
                .putBusinessInfo("bussinesstype", tab?.type)
                .putBusinessInfo("mode", mode)
        )
    }

    companion object {
        private const val CATEGORY = "platform"
        private const val PAGE = "myorder_minepage"
    }
}
