/*
 * Shows a horizontal strip of at most five saved routes, with a trailing add item when fewer than
 * five exist. setCommonAddressList builds the list of items, and setCallback supplies the handlers
 * that item clicks invoke. The add and manage header controls open their screens directly after
 * recording a click event. Until setCallback is called, tapping an item does nothing.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hitch.business.main.driver.adapter.HitchCommonRouteAdapter
import com.cytavel.hitch.business.main.driver.model.entity.CommonRouteEntity
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchDriverCommonRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val commonRouteAdapter by lazy { HitchCommonRouteAdapter(ArrayList<CommonRouteEntity>()) }
    /**
     * Declared with HitchRoute as receiver, so the handler runs with the clicked route as this.
     */
    private var commonRouteCallback: (HitchRoute.() -> Unit)? = null
    private var addCommonRouteCallback: (() -> Unit)? = null

    companion object {
        /**
         * Converted to Int 6 when handed to ItemSpaceDecoration.
         */
        const val ITEM_SPACE = 6f
        const val ITEM_ADD_SHOW_WIDTH = 6f
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_driver_common_route, this)
        initView()
        initListener()
    }

    private fun initView() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute).adapter = commonRouteAdapter
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute).layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute).addItemDecoration(ItemSpaceDecoration(ITEM_SPACE.toInt()))
        // Items with a type other than 1 or 2, or a type 1 item whose route is null, are silently
        // ignored.
        commonRouteAdapter.setOnItemClickListener { adapter, view, position ->
            commonRouteAdapter.data[position]?.let {
                // type 1: saved route item, type 2: "add route" item
                when (it.type) {
                    // The click is recorded before the handler runs, even when no handler has been
                    // set.
                    2 -> {
                        HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD)
                        addCommonRouteCallback?.invoke()
                    }
                    1 -> {
                        it.route?.let { route ->
                            commonRouteCallback?.invoke(route)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from init; calling it again only replaces the same click listeners.
     */
    fun initListener() {
        findViewById<LinearLayout>(R.id.llAddCommonRoute).setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_MAIN)
            HitchRouteAddActivity.start(context, false)
        }

        findViewById<TextView>(R.id.tvRouteManage).setOnClickListener {
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_MANAGE)
            HitchRouteManagerActivity.start(context, false)
        }
    }

    /**
     * Both handlers are replaced together; there is no way to clear them individually.
     */
    fun setCallback(orderCallback: HitchRoute.() -> Unit, addCallback: () -> Unit) {
        commonRouteCallback = orderCallback
        addCommonRouteCallback = addCallback
    }

    fun setCommonAddressList(routeList: HitchRouteList?) {
        // An empty or null list hides llAddCommonRoute and shows rlCommonRouteList. A non-empty
        // list reverses both and fills the adapter.
        if (routeList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llAddCommonRoute).hide()
            findViewById<RelativeLayout>(R.id.rlCommonRouteList).show()
        } else {
            findViewById<LinearLayout>(R.id.llAddCommonRoute).show()
            findViewById<RelativeLayout>(R.id.rlCommonRouteList).hide()
            // Removes the RecyclerView's current child views before new data is set.
            if (findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute).childCount > 0) {
                findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rvCommonRoute).removeAllViews()
            }
            val itemList = ArrayList<CommonRouteEntity>(Math.min(5, routeList.size))
            // Takes the first min(5, size) routes in order: 7 routes give 5 type 1 items, and 3
            // routes give 3.
            repeat((0 until Math.min(5, routeList.size)).count()) {
                itemList.add(CommonRouteEntity(1, routeList[it]))
            }
            // The add item is appended only below the cap: 3 routes yield 4 items, while 5 or more
            // yield exactly 5 with no add item.
            if (itemList.size < 5) {
                itemList.add(CommonRouteEntity(2, null))
            }
            // setNewData replaces the adapter's whole list, so earlier items do not persist.
            commonRouteAdapter.setNewData(itemList)
        }
    }

    fun setTvTipText(content: String) {
        findViewById<TextView>(R.id.tvTip).text = content
    }
}
