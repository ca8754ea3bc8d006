package com.cytavel.business.order.widget

import android.view.LayoutInflater
import android.widget.TextView
import com.cytavel.business.order.model.OrderTabInfo
import com.google.android.material.tabs.TabLayout
import com.jingyao.freight.R

/** Shows [list] as the tabs (plain text tabs; the first is selected); each tab's tag is its OrderTabInfo. */
fun TabLayout.setTabList(list: List<OrderTabInfo>) {
    removeAllTabs()
    list.forEach { info ->
        addTab(newTab().setText(info.name).setTag(info))
    }
}

/**
 * Shows [list] as tabs of the layout [layoutRes] (its text view R.id.tvTabName holds the name);
 * each tab's tag is its OrderTabInfo.
 */
fun TabLayout.setCustomTabList(list: List<OrderTabInfo>, layoutRes: Int) {
    removeAllTabs()
    list.forEach { info ->
        val view = LayoutInflater.from(context).inflate(layoutRes, this, false)
        view.findViewById<TextView>(R.id.tvTabName)?.text = info.name
        addTab(newTab().setCustomView(view).setTag(info))
    }
}
