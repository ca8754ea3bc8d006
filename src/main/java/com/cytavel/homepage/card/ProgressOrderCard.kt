/*
 * A home-page card that shows in-progress orders in one horizontal, snapping RecyclerView, with a
 * tail strip for a cross-order offer below it. The order views come from banner modules that the
 * router supplies, one per order code. On each data refresh, populate turns the module data into
 * HomeOrdersEntity. loadViews then creates or reuses one BaseBannerViews per shown code and
 * destroys the rest, and every live banner is refreshed. Banners call back through
 * notifyViewChange and notifyViewRemove to add or drop their item views in viewList, which
 * scrollerAdapter renders. When the data names a cross-order business type, the presenter fetches
 * cross-order info, and startShowTailInfo then decides whether the tail is shown.
 */
package com.cytavel.homepage.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BannerInterface
import com.cytavel.adapter.compose.BaseBannerView
import com.cytavel.adapter.compose.BaseBannerViews
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.adapter.compose.widget.LinearSpaceDecoration
import com.cytavel.adapter.compose.widget.SimpleViewHolder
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
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import java.io.Serializable

/**
 * 进行中订单处理
 */
class ProgressOrderCard : SimpleCard(), BannerInterface, ProgressOrderPresenter.IView, ILifeCircleListener {
    /**
     * Live banners keyed "home_order_<code>". Every entry has been attached and created, and
     * entries removed in loadViews are detached and destroyed first.
     */
    private val bannerViewList = HashMap<String, BaseBannerViews>()
    /**
     * Reverse lookup from a banner to its (key, code). notifyViewChange uses the code as the view
     * tag, and the tag drives both sorting and the tail match.
     */
    private val bannerMap: MutableMap<BaseBannerViews, Pair<String, Int>> = mutableMapOf()
    /**
     * Shared by reference with scrollerAdapter and mutated in place, so every change must be
     * followed by notifyDataSetChanged.
     */
    private val viewList = mutableListOf<View>()
    private val scrollerAdapter = OrderViewAdapter(viewList)

    private var crossOrderBusinessType: String? = null
    private var presenter: ProgressOrderPresenter? = null
    private var crossOrderInfo: HomeCrossOrderInfo? = null
    /**
     * Last known attach state of the card. It is handed to newly created banners so they start
     * with the same visibility as the existing ones.
     */
    private var mVisible = true

    private var recyclerView: RecyclerView? = null
    private var tailView: View? = null
    private var view: View? = null
    private var orderTailTitle: TextView? = null
    private var orderTailActionTv: TextView? = null

    /**
     * Stays false until a banner has added or removed a view. This keeps a presenter result that
     * arrives early from showing the tail before any order view exists. Once set, it is never
     * reset.
     */
    private var readyForTailView = false

    /**
     * Inflates the card layout once and caches it in view. It is called lazily from
     * onCreateViewHolder.
     */
    private fun createView(): View {
        val view = LayoutInflater.from(context)
            .inflate(layoutId, null)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            setLayoutManager(layoutManager)
            addItemDecoration(LinearSpaceDecoration(8))
            // The lazily created LinearSnapHelper is a single instance, so the same helper is
            // reused; it settles a fling on one order view.
            snapHelper.attachToRecyclerView(this)
            adapter = scrollerAdapter
        }
        tailView = view.findViewById<View>(R.id.orderTailView)?.apply {
            // The tail stays hidden until startShowTailInfo decides to show it.
            visibility = View.GONE
        }
        orderTailTitle = view.findViewById(R.id.orderTailTitle)
        orderTailActionTv = view.findViewById(R.id.orderTailActionTv)
        this.view = view
        return view
    }

    private val snapHelper by lazy { LinearSnapHelper() }

    private val layoutId: Int
        get() = R.layout.homepage_recycler_item_oder_recycler

    /**
     * UI version 2 maps to the 3.0 home style; any other version uses the default style.
     */
    private fun getViewStyle(): HomeViewStyleEnum = if (uiVersion == LegoUIVersion.VERSION_2.version) HomeViewStyleEnum.HomepageStyle3_0 else HomeViewStyleEnum.HomepageStyleDefault

    //是否要移除视图复用
    private fun isNeedRecycle(view: BaseBannerViews) {
    }

    /**
     * Reconciles banners with the shown order codes. For example, with codes [1,3] shown and keys
     * home_order_1 and home_order_2 held, banner 1 is reused, banner 3 is fetched and initialised,
     * and banner 2 has its views removed before it is detached and destroyed.
     */
    private fun loadViews(orderData: HomeOrdersEntity?) {
        val freshContentList = mutableListOf<String>()
        orderData?.getShowOrders()?.forEach { order ->
            val code = order.toInt()
            try {
                val key = "home_order_$code"
                freshContentList.add(key)
                // The router is asked only for keys not already held, so reused banners keep their
                // state across refreshes.
                val bannerViews = if (!bannerViewList.containsKey(key)) {
                    HelloRouter.getService(BaseBannerViews::class.java, key)
                } else {
                    bannerViewList[key]
                }
                bannerViews?.let {
                    // The entry is written for reused banners too, which keeps the code current.
                    bannerMap.put(it, Pair(key, code))
                }

                // Style and callback are set before onAttachView and onCreate, so callbacks made
                // during creation reach this card. requireNotNull(parent) throws when the card has
                // no parent; the catch then skips this order and leaves it out of bannerViewList.
                if (!bannerViewList.containsKey(key) && bannerViews != null) {
                    bannerViews.viewStyleType = getViewStyle()
                    bannerViews.bannerCallBack = this@ProgressOrderCard
                    bannerViews.onAttachView(requireNotNull(parent))
                    bannerViews.onCreate()
                    bannerViews.onVisibleChange(mVisible)

                    bannerViewList.put(key, bannerViews)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            //需要销毁掉没用到的banner
            val toRemove = mutableListOf<String>()
            bannerViewList.forEach { (key, value) ->
                if (!freshContentList.contains(key)) {
                    // A BaseBannerView owns a single view, and other banners may own several. Each
                    // view goes through notifyViewRemove so viewList and the adapter drop it.
                    if (value is BaseBannerView) {
                        notifyViewRemove(value, value.getView())
                    } else {
                        value.getViewList().forEach {
                            notifyViewRemove(value, it)
                        }
                    }
                    value.onDetach()
                    value.onDestroy()
                    bannerMap.remove(value)
                    toRemove.add(key)
                }
            }
            toRemove.forEach {
                bannerViewList.remove(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun populate(moduleData: Any?) {
        // Serialising with gs and parsing back converts whatever shape moduleData has into
        // HomeOrdersEntity. On failure the result is null, which loadViews treats as no orders, so
        // every banner is destroyed.
        val orderData = try {
            moduleData?.let {
                val ordersJson = gs.toJson(it)
                gs.fromJson<HomeOrdersEntity>(ordersJson, object : TypeToken<HomeOrdersEntity>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        crossOrderBusinessType = orderData?.crossOrderBusinessType
        loadViews(orderData)
        // The unpaid-order bundle is set only when present, otherwise each banner keeps its
        // previous argument. refresh runs for every banner either way.
        bannerViewList.forEach {
            orderData?.waitpayOrder?.let { waitPayOrder ->
                val bundle = Bundle()

                bundle.putSerializable("unpaidInfo", waitPayOrder as Serializable)
                it.value.argument = bundle
            }
            it.value.refresh()
        }
        orderData?.let {
            if (!it.crossOrderBusinessType.isNullOrEmpty()) {
                // The presenter is created on first need and reused on later refreshes.
                presenter = presenter ?: ProgressOrderPresenterImpl(this@ProgressOrderCard)
                presenter?.fetchOrderCross(it)
            }
        }
        // New data without a cross type hides a tail left from earlier info; crossOrderInfo itself
        // is kept.
        if (orderData?.crossOrderBusinessType.isNullOrEmpty() && crossOrderInfo != null) {
            tailView?.visibility = View.GONE
        }
    }

    private fun showTailInfo() {
        readyForTailView = true
        startShowTailInfo()
    }

    /**
     * Shows the tail only when all of these hold: the card is ready, cross info exists, exactly
     * one order view is listed, the business type is non-empty, and the view's tag text equals
     * originalBusinessType. For example, tag 3 matches "3". Zero or several views hide the tail.
     */
    private fun startShowTailInfo() {
        if (!readyForTailView) {
            return
        }
        val crossOrder = crossOrderInfo
        if (crossOrder != null) {
            if (viewList.size == 1) {
                // The tag is the Int code set in notifyViewChange. A missing tag gives "null",
                // which only matches a type of "null".
                val orderType = viewList[0].tag.toString()
                tailView?.let { tv ->
                    if (!crossOrderBusinessType.isNullOrEmpty() && orderType == crossOrder.originalBusinessType) {
                        tv.visibility = View.VISIBLE
                        orderTailTitle?.text = crossOrder.text
                        orderTailActionTv?.text = crossOrder.buttonText
                        // The listener is replaced on each pass. A click tracks first, then opens
                        // the link in a web page.
                        tv.setOnClickListener {
                            trackClickCrossOrder(crossOrder)
                            WebStarter.with(it.context).setUrl(crossOrder.link).start()
                        }
                        // Exposure is reported every time this branch runs, so repeated callbacks
                        // report again.
                        trackExposeCrossOrder(crossOrder)
                    } else {
                        tv.visibility = View.GONE
                    }
                }
            } else {
                tailView?.visibility = View.GONE
            }
        }
        if (crossOrderInfo == null) {
            tailView?.visibility = View.GONE
        }
    }

    private fun trackClickCrossOrder(crossOrder: HomeCrossOrderInfo) {
        ClickButtonEvent("platform", "app_home_new", "platform_order")
            .apply {
                putBusinessInfo("element_link", crossOrder.link)
                putBusinessInfo("businessShow", crossOrder.text)
                putBusinessInfo("businessType", crossOrder.businessName)
            }
            .let {
                HiUBT.getInstance().track(it)
            }
    }

    /**
     * Used only when forwarding visibility fails. An exception without a message is reported with
     * an empty message.
     */
    private fun trackCustomCrossOrder(visible: Boolean, message: String) {
        CustomUbtEvent("onVisibleChange", "platform_order_exception")
            .apply {
                putBusinessInfo("visible", visible.toString())
                putBusinessInfo("message", message)
            }
            .let {
                HiUBT.getInstance().track(it)
            }
    }

    private fun trackExposeCrossOrder(crossOrder: HomeCrossOrderInfo) {
        ExposeEvent("platform", "app_home_new", "platform_order", "platform_order", 1)
            .apply {
                putBusinessInfo("businessShow", crossOrder.text)
                putBusinessInfo("businessType", crossOrder.businessName)
            }
            .let {
                HiUBT.getInstance().track(it)
            }
    }

    private fun viewChange(isViewChange: Boolean) {
        if (!isViewChange) {
            return
        }
        // Orders views by their Int code tag; for example, tags 5, 2, 7 become 2, 5, 7. Any pair
        // with a non-Int tag compares as equal.
        viewList.sortWith(Comparator { view1, view2 ->
            val tag1 = view1.tag
            val tag2 = view2.tag
            return@Comparator if (tag1 is Int && tag2 is Int) {
                tag1.compareTo(tag2)
            } else {
                0
            }
        })
        scrollerAdapter.notifyDataSetChanged()
    }

    /**
     * The card's single holder wraps the cached layout; createView runs only when nothing is
     * cached yet.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        if (view == null) {
            createView()
        }
        return SimpleViewHolder(view!!)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        //no data bind
    }

    override fun notifyViewChange(view: BaseBannerViews, views: List<View>) {
        var isViewChange = false
        // Only views not yet listed are added, so repeated notifications are ignored. A banner
        // missing from bannerMap gives a null tag.
        views.forEach {
            try {
                if (!viewList.contains(it)) {
                    // bannerMap 由 BaseBannerViews 直接映射到 Pair( key, code )
                    val viewInfo = bannerMap[view]
                    it.tag = viewInfo?.second
                    viewList.add(it)
                    isViewChange = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Sorting, the adapter update and the tail check run only when something was added; show
        // runs on every call.
        viewChange(isViewChange)
        show()
        if (isViewChange) {
            showTailInfo()
        }
    }

    override fun notifyViewRemove(view: BaseBannerViews, itemView: View) {
        try {
            // With nothing listed there is nothing to remove, so the card is only marked ready and
            // the tail rechecked.
            if (viewList.isNullOrEmpty()) {
                //mark view Ready for showing Tail Info.
                showTailInfo()
                return
            }
            if (viewList.lastIndexOf(itemView) >= 0) {
                viewList.remove(itemView)
            }
            scrollerAdapter.notifyDataSetChanged()
            isNeedRecycle(view)
            show()
            showTailInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The whole horizontal list is one row of the page, so the card reports 1 while any order view
     * exists and 0 otherwise.
     */
    override fun getItemCount(): Int = if (!viewList.isNullOrEmpty()) 1 else 0

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Registers this card for the page's onPause, onResume and onStop callbacks.
        setLifeCircleListener(this)
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    /**
     * The info may be null. startShowTailInfo does nothing until a banner has made the card ready.
     */
    override fun afterGetOrderCrossInfo(crossOrderInfo: HomeCrossOrderInfo?) {
        this.crossOrderInfo = crossOrderInfo
        startShowTailInfo()
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        populate(moduleData)
    }

    override fun onDestroy() {
        try {
            // The qualified super call picks SimpleCard's onDestroy among the supertypes.
            super<SimpleCard>.onDestroy()
            bannerViewList.forEach {
                it.value.onDestroy()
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

    /**
     * Pausing also reports banners as invisible; they become visible again only through
     * onVisibleChange(true).
     */
    override fun onPause() {
        bannerViewList.forEach {
            it.value.onPause()
            it.value.onVisibleChange(false)
        }
    }

    override fun onResume() {
        bannerViewList.forEach {
            it.value.onResume()
        }
    }

    override fun onStop() {
        bannerViewList.forEach {
            it.value.onStop()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // mVisible is updated before forwarding, so banners created later by loadViews start in
        // the same state.
        mVisible = true
        onVisibleChange(true)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        mVisible = false
        onVisibleChange(false)
    }

    fun onVisibleChange(visible: Boolean) {
        // An exception from one banner stops forwarding to the remaining banners and is reported
        // as a custom UBT event.
        try {
            bannerViewList.forEach {
                it.value.onVisibleChange(visible)
            }
        } catch (e: Exception) {
            trackCustomCrossOrder(visible, e.message ?: "")
            e.printStackTrace()
        }
    }
}
