/*
 * Shows one tab of the user's coupon list as a paged RecyclerView fed by the LiveData in
 * CouponListModel. The tab item travels as JSON in the arguments built by newInstance and is
 * decoded in onCreate, then onActivityCreated wires the views and subscribes to the model. Each
 * time the fragment is shown, loadFirstPage resets the page counter and requests the first page,
 * and onResultChanged either replaces or appends adapter data and advances the page after a
 * non-empty batch. The coupon store in each result goes to a host that implements
 * FragmentCallbackListener and also drives the mall button. Exposure tracking runs from
 * onLayoutReady after layout and whenever scrolling stops, with visiblePositions remembering what
 * was already reported.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.CouponAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.model.CouponListModel
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.businessInfo
import com.cytavel.userbundle.business.vip.refactory.vipdetail.widget.VipLoadMoreView
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.utils.JSONUtils
import com.cytavel.userbundle.utils.UserUbtUtil
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_fragment_coupon_list.*

/**
 * function: 我的卡包
 */
class CouponFragment : BaseFragment() {

    private var couponListModel: CouponListModel? = null
    private var adapter: CouponAdapter? = null

    // Latest emitted result. openMall reads its coupon store, and onFragmentShow checks its
    // coupons to decide whether to report exposure right away.
    private var lastResult: CouponListResult? = null

    private var callbackListener: FragmentCallbackListener? = null

    // Default tab, kept when there are no arguments or when the JSON decodes to null.
    private var tabItem: CouponTabItem = CouponTabItem("全部券", 100)
    // Page to request next. It is incremented in onResultChanged only after a non-empty batch, so
    // a retry after an empty or null result asks for the same page again.
    private var page = DEFAULT_PAGE
    // Positions reported by the last onLayoutReady pass. It is cleared on hide or show so that a
    // returning tab reports its items again.
    private val visiblePositions = arrayListOf<Int>()

    interface FragmentCallbackListener {
        fun onCouponStoreLoaded(couponStore: CouponStoreBean?)
    }

    fun reset() {
    }

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_coupon_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        initViewModel()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is kept only when the attaching context implements the interface; otherwise
        // store updates are skipped.
        if (context is FragmentCallbackListener)
            callbackListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            tabItem = JSONUtils.fromJson(args.getString(TAB_ITEM_ARG), CouponTabItem::class.java) ?: tabItem
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that results arriving after detach don't reach the old host.
        callbackListener = null;
    }

    override fun onFragmentShow() {//真正显示的时候再请求数据
        super.onFragmentShow()
        loadFirstPage()

        // Exposure is reported at once only when an earlier result had coupons. Otherwise the
        // one-shot layout listener in onResultChanged handles it after the new data is laid out.
        if (lastResult?.coupons == null || (lastResult?.coupons?.size ?: 0) <= 0) {
            return
        }
        onLayoutReady()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // With the set empty, the next onLayoutReady treats every visible position as new.
        visiblePositions.clear()
    }

    private fun initViews() {
        buyCouponView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                openMall()
            }
        })
        error_reload_tv.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Retry reuses the current page value, so a failure while loading page 3 retries
                // page 3.
                couponListModel?.loadCouponList(tabItem.couponTabCode, page)
            }
        })

        couponLayout.layoutManager = LinearLayoutManager(context)
        adapter = CouponAdapter(requireContext(), tabItem)

        adapter!!.setEnableLoadMore(true)
        adapter!!.setLoadMoreView(VipLoadMoreView())

        // Load-more fires loadNextPage near the end of the list; the page bookkeeping happens in
        // onResultChanged.
        val loadMoreListener = BaseQuickAdapter.RequestLoadMoreListener { loadNextPage() }
        adapter!!.setOnLoadMoreListener(loadMoreListener, couponLayout)
        couponLayout.adapter = adapter
        couponLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动结束才计算
                    onLayoutReady()
                }
            }
        })
    }

    private fun initViewModel() {
        if (couponListModel == null) {
            // Scoped to this fragment, so each tab fragment gets its own model and LiveData.
            couponListModel = ViewModelProviders.of(this).get(CouponListModel::class.java)
        }
        observeCoupons()
    }

    private fun openMall() {
        if (lastResult == null) return
        // Nothing happens until a result carrying a coupon store has arrived.
        val couponStore = lastResult!!.couponStore ?: return
        UserUbtUtil.trackClick("market",
                "market_wallet_couponlist",
                "market_wallet_couponlist_couponmall",
                hashMapOf("tabname" to (tabItem.couponTabName ?: "")))

        // Appends "from" and the tab code as "businessType" to the store URL before opening it in
        // the web page.
        val burl = UserH5Helper.addParams(couponStore.url,
                "from", "2",
                "businessType", tabItem.couponTabCode.toString())

        WebStarter.with(context).setUrl(burl).start()

    }

    private fun observeCoupons() {
        if (couponListModel != null) {
            val couponList = couponListModel!!.couponList
            // The hasObservers guard stops a second call from adding another observer, which would
            // run onResultChanged twice per emission.
            if (couponList == null || couponList.hasObservers()) {
                return
            }
            page = DEFAULT_PAGE
            try {
                // Tied to viewLifecycleOwner, so the observer is removed when the fragment's view
                // is destroyed.
                couponList!!.observe(viewLifecycleOwner, Observer { listResult -> onResultChanged(listResult) })
            } catch (e: Exception) {
            }

        }
    }

    private fun onResultChanged(listResult: CouponListResult?) {//rv绑定

        // A null result counts as a failed load for the load-more footer.
        if (listResult != null)
            adapter?.loadMoreComplete()
        else adapter?.loadMoreFail()

        lastResult = listResult
        callbackListener?.onCouponStoreLoaded(listResult?.couponStore)
        val couponItems = lastResult?.coupons
        // page still holds the number just requested, because it only grows at the end of this
        // method. Equal to DEFAULT_PAGE means a first load, which replaces the data instead of
        // appending.
        if (page == DEFAULT_PAGE) {
            if (couponItems == null || couponItems.isEmpty()) {
                messageEmptyLayout.visibility = View.VISIBLE
                errorLayout.visibility = View.GONE
                couponLayout.visibility = View.GONE
                val couponStore = listResult?.couponStore
                if (couponStore != null) {
                    // The mall button shows only when the store has non-empty button text. Without
                    // a store, the button is left as it was.
                    buyCouponView.visibility = if (couponStore.buttonText.isNullOrEmpty()) View.GONE else View.VISIBLE
                    buyCouponView.text = couponStore.buttonText
                }
            } else {
                messageEmptyLayout.visibility = View.GONE
                errorLayout.visibility = View.GONE
                couponLayout.visibility = View.VISIBLE
                adapter?.setNewData(couponItems)
                // Waits until the RecyclerView has laid out the new items so that the visible
                // positions are real, then removes itself after one call.
                couponLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        onLayoutReady()
                        couponLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }

        } else {
            if (couponItems != null) {
                adapter?.addData(couponItems)
            }
        }

        // Example: page 1 returns 10 items, page becomes 2, and the next load-more asks for page
        // 2.
        if (couponItems != null && couponItems.isNotEmpty()) {
            ++page
        }

        if (listResult?.lastPage == true) {
            // Stops further load-more requests for this list.
            adapter?.loadMoreEnd()
        }
    }

    private fun reportItemExposure(view: View?) {
        // Only views actually on screen count; getGlobalVisibleRect returns false when no part of
        // the view is visible.
        if (view == null || view.visibility != View.VISIBLE || !view.isShown || !view.getGlobalVisibleRect(Rect())) return

        val pages = mapOf("tabname" to (tabItem.couponTabName ?: ""))
        val params = hashMapOf<String, String>()
        params.putAll(pages)
        // The tag is cast to CouponItem. Its businessInfo entries are merged after tabname, so a
        // key of the same name replaces it.
        if (view.tag != null) {
            val couponItem = view.tag as CouponItem
            Log.d("Bys", "onChildViewAttachedToWindow:$couponItem")
            val businessInfo = couponItem.businessInfo
            if (businessInfo != null) {

                params.putAll(businessInfo)
            }
        }
        UserUbtUtil.trackExpose("market",
                "market_wallet_couponlist",
                "market_wallet_couponlist_coupon",
                "market_wallet_couponlist_coupon",
                params)
    }


    private fun loadFirstPage() {//首次加载
        messageEmptyLayout.visibility = View.GONE
        errorLayout.visibility = View.GONE
        couponLayout.visibility = View.VISIBLE
        page = DEFAULT_PAGE
        // When offline, only the error layout is shown and no request is made; the reload button
        // retries later.
        if (NetworkUtil.isNetworkConnected(context)) {
            couponListModel?.loadCouponList(tabItem.couponTabCode, page)
        } else {
            messageEmptyLayout.visibility = View.GONE
            errorLayout.visibility = View.VISIBLE
            couponLayout.visibility = View.GONE
        }
    }

    private fun loadNextPage() {
        couponListModel?.loadCouponList(tabItem.couponTabCode, page)
    }

    // Reports exposure for visible positions not reported last time, then keeps all visible
    // positions. For example, with {3,4,5} stored and positions 1 to 5 on screen, 1 and 2 are
    // reported and the stored set becomes {1,2,3,4,5}.
    private fun onLayoutReady() {
        // The synthetic view reference is null when the fragment's view doesn't exist.
        if (couponLayout == null) return
        val layoutManager = couponLayout.layoutManager as LinearLayoutManager
        // With no items, both ends are RecyclerView.NO_POSITION (-1). The loop then visits -1
        // once, findViewByPosition returns null, and nothing is reported.
        val positions = intArrayOf(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
        val newPositions = arrayListOf<Int>()
        var itemPosition = positions[0]
        while (itemPosition <= positions[1]) {
            // skip positions that were already reported
            if (!visiblePositions.contains(itemPosition)) {
                val view = layoutManager.findViewByPosition(itemPosition)
                reportItemExposure(view)
            }
            newPositions.add(itemPosition)
            itemPosition++
        }
        // Replacing rather than adding means a position drops out once a later pass no longer
        // sees it on screen, so it can be reported again.
        visiblePositions.clear()
        visiblePositions.addAll(newPositions)
    }

    companion object {

        private val TAB_ITEM_ARG = "CouponTabItem"
        private val VALID_ARG = "valid"
        /**
         * First page number, used both for requests and to tell a first load from a later page in
         * onResultChanged.
         */
        private val DEFAULT_PAGE = 1

        @JvmStatic
        fun newInstance(tabItem: CouponTabItem, valid: Boolean): CouponFragment {
            val fragment = CouponFragment()
            val args = Bundle()
            args.putString(TAB_ITEM_ARG, JSONUtils.toJson(tabItem))
            args.putBoolean(VALID_ARG, valid)
            fragment.arguments = args
            return fragment
        }
    }
}
