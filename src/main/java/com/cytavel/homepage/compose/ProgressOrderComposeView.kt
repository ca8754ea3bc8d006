/*
 * Shows the home page's in-progress orders as a horizontal, snapping row of cards, with an
 * optional cross-order tail strip. On each data refresh the module data becomes a
 * HomeOrdersEntity. Each listed order number picks a banner module through the router under the
 * key home_order_<number>, and modules no longer listed are detached and destroyed. The modules
 * call back through notifyViewChange and notifyViewRemove to add or drop their card views in
 * viewList, which the adapter reads directly. When the entity names a cross-order business type,
 * the presenter fetches cross-order info and returns it through afterGetOrderCrossInfo, which may
 * then show the tail strip.
 */
package com.cytavel.homepage.compose

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BannerInterface
import com.cytavel.adapter.compose.BaseBannerView
import com.cytavel.adapter.compose.BaseBannerViews
import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.adapter.compose.widget.LinearSpaceDecoration
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.adapter.OrderViewAdapter
import com.cytavel.homepage.compose.presenter.ProgressOrderPresenter
import com.cytavel.homepage.compose.presenter.ProgressOrderPresenterImpl
import com.cytavel.homepage.model.HomeCrossOrderInfo
import com.cytavel.homepage.model.HomeOrdersEntity
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class ProgressOrderComposeView : BaseAsyncView(), BannerInterface,
    ProgressOrderPresenter.IView {

    /**
     * Created only on the first refresh whose entity has a non-empty crossOrderBusinessType, then
     * reused; while it stays null, the presenter call in onDestroy is skipped.
     */
    private var presenter: ProgressOrderPresenter? = null

    /**
     * Live modules keyed by home_order_<number>; a key being present means the module was already
     * attached and created, so loadViews reuses it instead of asking the router again.
     */
    private val bannerViewList = HashMap<String, BaseBannerViews>()
    /**
     * Maps each module instance to its key and order number; the number becomes the tag of the
     * module's card views, which drives the sort order and the tail check.
     */
    private val bannerMap = LinkedHashMap<BaseBannerViews, Pair<String, Int>>()
    /**
     * The same list object backs scrollerAdapter, so every change here must be followed by
     * notifyDataSetChanged for the row to update.
     */
    private val viewList = ArrayList<View>()
    private val scrollerAdapter = OrderViewAdapter(viewList)
    private val snapHelper by lazy { LinearSnapHelper() }

    private var view: View? = null
    private var crossOrderInfo: HomeCrossOrderInfo? = null
    private var tailView: View? = null
    private var orderTailTitle: TextView? = null
    private var orderTailActionTv: TextView? = null
    /**
     * Stays false until a module has first added or removed cards, so cross-order info arriving
     * earlier from the presenter waits instead of being judged against an empty row; it is never
     * reset.
     */
    private var readyForTailView = false

    private var crossOrderBusinessType: String? = null

    override fun getLayoutId() = R.layout.homepage_recycler_item_oder_recycler

    /**
     * An exception from any module is not rethrown; it is reported as a custom tracking event with
     * the visibility flag and the message, or an empty string when there is none.
     */
    override fun onVisibleChange(visible: Boolean) {
        try {
            doAfterInflate {
                super.onVisibleChange(visible)
                for (item in bannerViewList) {
                    item.value.onVisibleChange(visible)
                }
            }
        } catch (e: Throwable) {
            trackCustomCrossOrder(visible, e.message ?: "")
            e.printStackTrace()
        }
    }

    /**
     * The module data is serialized and parsed again with Gson to get a typed HomeOrdersEntity; a
     * parse failure leaves the entity null, and loadViews then tears down every module.
     */
    override fun onDataRefresh() {
        show {
            super.onDataRefresh()
            val data = _ModuleData
            var orderEntity: HomeOrdersEntity? = null
            try {
                data?.let {
                    val json = gs.toJson(it)
                    val entity: HomeOrdersEntity? =
                        gs.fromJson(json, object : TypeToken<HomeOrdersEntity>() {}.type)
                    orderEntity = entity
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            crossOrderBusinessType = orderEntity?.crossOrderBusinessType

            loadViews(orderEntity)

            // Every live module, new or reused, gets the same unpaid-order bundle when
            // waitpayOrder is present and is then refreshed; without it a module keeps whatever
            // argument it had before.
            for (item in bannerViewList) {
                orderEntity?.waitpayOrder?.let {
                    item.value.argument = Bundle().apply {
                        putSerializable("unpaidInfo", it as Serializable)
                    }
                }
                item.value.refresh()
            }

            orderEntity?.let { entity ->
                if (!entity.crossOrderBusinessType.isNullOrEmpty()) {
                    val myPresenter = presenter ?: ProgressOrderPresenterImpl(this)
                        .also { presenter = it }
                    myPresenter.fetchOrderCross(entity)
                }
            }

            // When the new data has no cross-order type but earlier info is still held, the tail
            // is hidden directly; crossOrderInfo itself is kept.
            if (orderEntity?.crossOrderBusinessType.isNullOrEmpty() && crossOrderInfo != null) {
                tailView?.visibility = View.GONE
            }
        }
    }

    /**
     * Syncs the module set with the orders to show: with modules for orders 1 and 2 live and a
     * refresh listing 2 and 4, module 2 is reused, module 4 is fetched and created, and module 1
     * loses its cards and is destroyed.
     */
    private fun loadViews(
        data: HomeOrdersEntity?
    ) {
        val showList = ArrayList<String>()
        data?.getShowOrders()?.forEach {

            try {
                val moduleKey = "home_order_$it"
                showList.add(moduleKey)
                val bannerHandler: BaseBannerViews? = if (!bannerViewList.containsKey(moduleKey)) {
                    HelloRouter.getService(BaseBannerViews::class.java, moduleKey)
                } else {
                    bannerViewList[moduleKey]
                }

                if (bannerHandler != null) {
                    bannerMap[bannerHandler] = Pair(moduleKey, it)
                }
                if (!bannerViewList.containsKey(moduleKey)) {
                    // 需要绑定的
                    bannerHandler?.let { bannerView ->
                        bannerView.bannerCallBack = this
                        // requireNotNull throws when there is no parent; the per-order catch then
                        // skips this order, and because the module is stored only after setup, the
                        // next refresh tries it again.
                        bannerView.onAttachView(requireNotNull(parent))
                        bannerView.onCreate()
                        bannerView.onVisibleChange(mVisible)
                        bannerViewList[moduleKey] = bannerView
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {

            // Keys are gathered first and removed after the loop, because removing from a HashMap
            // while iterating it would throw ConcurrentModificationException.
            val removeList = ArrayList<String>()
            for (item in bannerViewList) {
                if (!showList.contains(item.key)) {
                    // A BaseBannerView contributes one view through getView; other modules may
                    // contribute several through getViewList, each removed separately.
                    if (item.value is BaseBannerView) {
                        notifyViewRemove(item.value, (item.value as BaseBannerView).getView())
                    } else {
                        val list = (item.value.getViewList())
                        list?.forEach {
                            notifyViewRemove(item.value, it)
                        }
                    }
                    // Cards are removed before onDetach and onDestroy run, and dropping the
                    // bannerMap entry stops the number from tagging later views of this instance.
                    item.value.onDetach()
                    item.value.onDestroy()
                    bannerMap.remove(item.value)
                    removeList.add(item.key)

                }
            }
            removeList.forEach {
                bannerViewList.remove(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the card row as a horizontal list with 8 spacing between items and a
     * LinearSnapHelper so scrolling settles on one card; the tail strip starts hidden until
     * startShowTailInfo decides otherwise.
     */
    override fun onViewCreate(view: View) {
        this.view = view
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(LinearSpaceDecoration(space = 8))

        snapHelper.attachToRecyclerView(view.findViewById(R.id.recyclerView))

        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = scrollerAdapter
        tailView = view.findViewById(R.id.orderTailView)
        tailView?.visibility = View.GONE
        orderTailTitle = view.findViewById(R.id.orderTailTitle)
        orderTailActionTv = view.findViewById(R.id.orderTailActionTv)
    }

    /**
     * Besides pausing, every module is told it is not visible; onResume below does not set
     * visibility back, so that comes only from onVisibleChange.
     */
    override fun onPause() {
        doAfterInflate {
            super.onPause()
            for (item in bannerViewList) {
                item.value.onPause()
                item.value.onVisibleChange(false)
            }
        }
    }

    override fun onResume() {
        doAfterInflate {
            super.onResume()
            for (item in bannerViewList) {
                item.value.onResume()
            }
        }
    }


    override fun onStop() {
        doAfterInflate {
            super.onStop()
            for (item in bannerViewList) {
                item.value.onStop()
            }
        }
    }

    override fun onDetach() {
        doAfterInflate {
            super.onDetach()
            for (item in bannerViewList) {
                item.value.onDetach()
            }
        }
    }

    /**
     * Destroys every module, empties both maps and the card list, and reloads the adapter so no
     * stale cards remain; any exception is printed and swallowed.
     */
    override fun onDestroy() {
        doAfterInflate {

            try {
                super.onDestroy()
                for (item in bannerViewList) {
                    item.value.onDestroy()
                }
                bannerViewList.clear()
                bannerMap.clear()
                viewList.clear()
                scrollerAdapter.notifyDataSetChanged()
                presenter?.onDestroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Called by a module or by loadViews to drop a card. With an empty list only the tail check
     * runs; otherwise the card leaves viewList, simpleAdapter learns whether any card remains, and
     * the tail is rechecked since one remaining card may now qualify.
     */
    override fun notifyViewRemove(
        view: BaseBannerViews,
        itemView: View
    ) {
        doAfterInflate {
            try {

                if (viewList.isEmpty()) {
                    showTailInfo()
                    return@doAfterInflate
                }
                // A view not in the list gives -1 and the list is left unchanged, though the
                // adapter still reloads.
                val indexOf = viewList.lastIndexOf(itemView)
                if (indexOf >= 0) {
                    viewList.remove(itemView)
                }
                scrollerAdapter.notifyDataSetChanged()
                isNeedRecycle(view)
                simpleAdapter.setShowView(viewList.isNotEmpty())
                showTailInfo()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun isNeedRecycle(view: BaseBannerViews?) {
    }

    /**
     * Orders cards by Int tag ascending, so tags 4, 1, 2 become 1, 2, 4; a pair where either tag
     * is not an Int compares as equal.
     */
    private fun viewChange(change: Boolean) {
        if (change) {
            viewList.sortWith(Comparator { view1: View?, view2: View? ->
                val tag1 = view1?.tag
                val tag2 = view2?.tag
                if (tag1 is Int && tag2 is Int) {
                    return@Comparator tag1.compareTo(tag2)
                }
                return@Comparator 0
            })
            scrollerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Adds each reported view not already shown, tagging it with the module's order number from
     * bannerMap, or null when the module is not mapped; only when something was added is the list
     * sorted and the tail rechecked.
     */
    override fun notifyViewChange(
        view: BaseBannerViews,
        views: List<View>
    ) {
        doAfterInflate {

            simpleAdapter.setShowView(true)
            simpleAdapter.notifyDataSetChanged()
            var viewChange = false
            for (tempview in views) {
                try {
                    val contains = viewList.contains(tempview)
                    if (!contains) {
                        tempview.tag = bannerMap[view]?.second
                        viewList.add(tempview)
                        viewChange = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            viewChange(viewChange)
            if (viewChange) {
                showTailInfo()
            }
        }
    }

    /**
     * Opens the gate checked in startShowTailInfo, then evaluates the tail.
     */
    private fun showTailInfo() {
        readyForTailView = true
        startShowTailInfo()
    }

    /**
     * Reached from the module callbacks and from the presenter callback, in either order; it does
     * nothing until showTailInfo has run once.
     */
    private fun startShowTailInfo() {
        if (!readyForTailView) {
            return
        }
        crossOrderInfo?.let { crossInfo ->
            if (viewList.size == 1) { // 只有单个订单时，才显示跨端订单信息
                val tail = viewList[0]
                // The card's order number as text, so 3 becomes "3", compared with
                // originalBusinessType; a card with no tag gives "null".
                val tag = tail.tag.toString()
                tailView?.let { info ->

                    if (crossOrderBusinessType.isNullOrEmpty() || tag != crossInfo.originalBusinessType) {
                        info.visibility = View.GONE
                        return@let
                    }

                    info.visibility = View.VISIBLE

                    info.findViewById<TextView?>(R.id.orderTailTitle)?.text = crossInfo.text
                    info.findViewById<TextView?>(R.id.orderTailActionTv)?.text =
                        crossInfo.buttonText
                    // The listener is replaced on each pass, so a click records one click event
                    // and opens the current link.
                    info.setOnClickListener {
                        trackClickCrossOrder(crossInfo)
                        WebStarter.with(it.context).setUrl(crossInfo.link).start()
                    }
                    // Sent each time this branch shows the tail, so repeated module callbacks send
                    // repeated exposure events.
                    trackExposeCrossOrder(crossInfo)
                }
            } else {
                tailView?.visibility = View.GONE
            }
        }

        // Without cross-order info the tail is hidden regardless of the cards.
        if (crossOrderInfo == null) {
            tailView?.visibility = View.GONE
        }
    }

    /**
     * Records the link, the tail's shown text and the business name.
     */
    private fun trackClickCrossOrder(info: HomeCrossOrderInfo) {
        val ubt = ClickButtonEvent(
            "platform",
            "app_home_new",
            "platform_order"
        )
        ubt.putBusinessInfo("element_link", info.link)
        ubt.putBusinessInfo("businessShow", info.text)
        ubt.putBusinessInfo("businessType", info.businessName)
        HiUBT.getInstance().track(ubt)
    }

    /**
     * Custom event naming the visibility call that failed, used only by onVisibleChange.
     */
    private fun trackCustomCrossOrder(visible: Boolean, error: String) {
        val ubt = CustomUbtEvent(
            "onVisibleChange",
            "platform_order_exception"
        )
        ubt.putBusinessInfo("visible", "$visible")
        ubt.putBusinessInfo("message", error)
        HiUBT.getInstance().track(ubt)
    }

    private fun trackExposeCrossOrder(info: HomeCrossOrderInfo) {
        val ue = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_order",
            "platform_order",
            1
        )
        ue.putBusinessInfo("businessShow", info.text)
        ue.putBusinessInfo("businessType", info.businessName)
        HiUBT.getInstance().track(ue)
    }

    /**
     * Presenter callback; a null result replaces earlier info and hides the tail once cards have
     * been reported.
     */
    override fun afterGetOrderCrossInfo(crossOrderInfo: HomeCrossOrderInfo?) {
        this.crossOrderInfo = crossOrderInfo
        startShowTailInfo()
    }
}
