package com.cytavel.userbundle.business.orderlist.view

import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.google.android.material.tabs.TabLayout

/**
 * Replaces the tabs with one tab per entry; each tab keeps its OrderTabInfo as tag. The first tab
 * ends up selected.
 */
fun TabLayout.setTabList(tabs: List<OrderTabInfo>) {
    removeAllTabs()
    tabs.forEach { info ->
        addTab(newTab().setText(info.name).setTag(info))
    }
}
