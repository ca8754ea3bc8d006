package com.cytavel.hitch.business.home.view.platformDriver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cytavel.adapter.compose.BaseSimpleView
import com.jingyao.freight.R

/**
 * The tab over the platform home's driver list (module "home_driver_mode_list_tab"): nearest orders first or the
 * earliest departures first. A choice is sent to the page as [ACTION_SORT] (the list loads again).
 */
class PlatformDiscoveryView : BaseSimpleView() {

    private var selected = SORT_NEAREST

    override fun onViewCreate(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_view_platform_discovery_tab, parent, false)
        view.findViewById<TextView>(R.id.tvSortNearest).setOnClickListener { select(view, SORT_NEAREST) }
        view.findViewById<TextView>(R.id.tvSortEarliest).setOnClickListener { select(view, SORT_EARLIEST) }
        mark(view)
        return view
    }

    override fun onCreate() {
        super.onCreate()
        simpleAdapter.setShowView(true)
    }

    private fun select(view: View, sortType: Int) {
        if (selected == sortType) return
        selected = sortType
        mark(view)
        onEvent(ACTION_SORT, Bundle().apply { putInt(KEY_SORT_TYPE, sortType) })
    }

    private fun mark(view: View) {
        view.findViewById<TextView>(R.id.tvSortNearest).isSelected = selected == SORT_NEAREST
        view.findViewById<TextView>(R.id.tvSortEarliest).isSelected = selected == SORT_EARLIEST
    }

    companion object {
        const val ACTION_SORT = "hitch_driver_mode_list_sort"
        const val KEY_SORT_TYPE = "sortType"
        /** Sort kinds of the driver's order list. */
        const val SORT_NEAREST = 1
        const val SORT_EARLIEST = 2
    }
}
