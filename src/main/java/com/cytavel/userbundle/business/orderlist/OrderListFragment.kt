/*
 * Shows a paged order list in a RecyclerView inside a SmartRefresh layout, driven by
 * OrderListPresenterOld. Pull-to-refresh, load-more, item taps, the travel button and the error
 * reload all go to the presenter. The presenter calls back to replace, append or update adapter
 * data and to switch the empty, error and no-more-data states. The presenter and adapter are built
 * lazily, once per fragment instance, so they and the adapter's data outlive a destroyed and
 * re-created view.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.business.orderlist.adapter.OrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImplOld
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterOld
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_fragment_order_list_old.*

class OrderListFragment : BaseFragment() , OrderListPresenterOld.View {

    // requireContext throws if the fragment is detached; the first access happens in
    // onViewCreated.
    private val presenterLazy by lazy { OrderListPresenterImplOld(requireContext(), this)}

    // Starts with an empty list; showOrders later replaces it.
    private val adapterLazy by lazy { OrderListAdapter(R.layout.user_item_view_order, emptyList()) }

    // Set in onPause so that only a resume after a pause refreshes, not the first resume.
    private var paused = false

    override fun getContentViewId(): Int {
        return R.layout.user_fragment_order_list_old
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(getPresenter())
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(rl: RefreshLayout) {
                getPresenter().loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getPresenter().refresh()
            }
        })

        recyclerView.adapter = getAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Left, top and right get 10dp and bottom 0, so the gap between items comes from
                // each item's top offset.
                outRect.set(dpToPx(10), dpToPx(10),dpToPx(10), 0)
            }
        })

        getAdapter().setOnItemClickListener { adapter, view, position ->
            val order = adapter.getItem(position)
            // A null item shows a message instead of reaching the presenter.
            if (order == null) {
                showMessage("数据异常")
            } else {
                getPresenter().onOrderClick(order as Order, position)
            }
        }

        tvGoTravel.setOnClickListener {
            getPresenter().goTravel()
        }

        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener{
            getPresenter().refresh()
        }
    }

    override fun onDestroyView() {
        // The presenter is told before the base class tears the view down.
        getPresenter().onViewDestroyed()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            getPresenter().refreshOnResume()
            paused = false
        }
    }

    private fun getPresenter(): OrderListPresenterOld {
        return presenterLazy
    }

    private fun getAdapter(): OrderListAdapter {
        return adapterLazy
    }

    fun dpToPx(dp: Int): Int {
        return DeviceUtil.dp2px(context, dp)
    }

    override fun showEmptyView() {
        llEmptyView.show()
        // Load-more stays off while the empty view shows; hideEmptyView turns it back on.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun hideEmptyView() {
        llEmptyView.hide()
        refreshLayout.setEnableLoadMore(true)
    }

    override fun onPageReset() {}

    override fun showError(show: Boolean) {
        val orders = getAdapter().data
        // The error layout changes only when no orders are loaded, so a list already showing stays
        // on screen. While the error shows, refresh and load-more are off; showError(false) turns
        // them back on.
        if (orders.isNullOrEmpty()) {
            errorLayout.setVisible(show)
            refreshLayout.setEnableRefresh(!show)
            refreshLayout.setEnableLoadMore(!show)
        }
    }

    override fun showOrders(orderList: MutableList<Order>) {
        getAdapter().setNewData(orderList)
    }

    override fun appendOrders(orderList: MutableList<Order>) {
        try {
            // Any exception from addData is swallowed, leaving the list as it was.
            getAdapter().addData(orderList)
        } catch (e: Exception) {
        }
    }

    override fun finishLoadMoreState(success: Boolean) {
        refreshLayout.finishLoadMore(success)
    }

    override fun showNoMoreData(show: Boolean) {
        refreshLayout.setNoMoreData(show)
        // true adds a NoDataFooterView and turns load-more off; false removes every footer and
        // turns load-more on.
        if(show){
            getAdapter().addFooterView(NoDataFooterView(requireContext()))
        }else{
            getAdapter().removeAllFooterView()
        }
        refreshLayout.setEnableLoadMore(!show)
    }

    override fun refreshOrders(orderList: MutableList<Order>) {
        try {
            // Exceptions from update are swallowed, like in appendOrders.
            getAdapter().update(orderList)
        } catch (e: Exception) {}
    }

    override fun finishRefreshState(success: Boolean) {
        refreshLayout.finishRefresh(success)
    }
}
