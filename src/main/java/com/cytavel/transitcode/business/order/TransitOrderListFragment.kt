/*
 * Shows a paged order list in a RecyclerView inside a SmartRefresh layout, with a presenter doing
 * the loading. The first load and pull-to-refresh call queryOrderList(true), and load-more calls
 * queryOrderList(false). The presenter answers through one of the View callbacks: showOrders,
 * showNoMoreData, showEmpty or queryOrderListFail. Each callback first stops both the refresh and
 * load-more animations. It then switches between the list and the error view and sets which
 * gestures stay enabled. The presenter and adapter are built lazily, so they need the fragment to
 * be attached to a context when first used.
 */
package com.cytavel.transitcode.business.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.transitcode.business.order.adapter.TransitOrderListAdapter
import com.cytavel.transitcode.business.order.presenter.TransitOrderListPresenter
import com.cytavel.transitcode.business.order.presenter.TransitOrderListPresenterImp
import com.cytavel.transitcode.network.model.response.TransitQueryOrderListResponse
import com.cytavel.transitcode.utils.hideView
import com.cytavel.transitcode.utils.showView
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.transit_fragment_order_list.*

class TransitOrderListFragment : BaseFragment(), TransitOrderListPresenter.View,
    OnRefreshListener, OnRefreshLoadMoreListener {

    // Built on first access, so context is read only then; requireNotNull throws if the fragment
    // is not attached at that moment.
    private val presenter: TransitOrderListPresenter by lazy {
        TransitOrderListPresenterImp(requireNotNull(context), this)
    }

    // Starts with an empty list, which replaceData and addData fill as pages arrive.
    private val adapter: TransitOrderListAdapter by lazy {
        val orders = arrayListOf<TransitQueryOrderListResponse.Companion.Order>()
        TransitOrderListAdapter(requireNotNull(context), orders)
    }

    override fun getContentViewId(): Int = R.layout.transit_fragment_order_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers the presenter with the base fragment before the first query below is issued.
        setPresenter(presenter)

        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnRefreshLoadMoreListener(this)

        rvOrders.layoutManager =
            LinearLayoutManager(requireNotNull(context), RecyclerView.VERTICAL, false)
        rvOrders.adapter = adapter

        // The first load counts as a refresh, so its page replaces the adapter's empty data
        // instead of being appended.
        presenter.queryOrderList(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.queryOrderList(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.queryOrderList(true)
    }

    override fun showEmpty() {
        // Both animations are stopped because this result can follow either a refresh or a
        // load-more.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        errorView.setError(
            R.drawable.transit_icon_order_list_empty,
            "暂无订单",
            null
        )
        rvOrders.hideView()
        errorView.showView()

        // With both gestures off, the empty state stays on screen until some other call queries
        // again.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableRefresh(false)
    }

    // When showError is false, the current list stays visible and both gestures stay enabled, so
    // the list can still be reloaded.
    override fun queryOrderListFail(showError: Boolean) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        if (showError) {
            errorView.setError(
                R.drawable.transit_icon_order_list_error,
                "网络不太顺畅哦，请检查后重试",
                "重新加载"
            )
            // Retrying reloads from the first page, the same as a pull-to-refresh.
            errorView.setOnBtnClick {
                presenter.queryOrderList(true)
            }

            rvOrders.hideView()
            errorView.showView()
        }

        // Showing the error screen turns off both gestures, so the retry button is the only way
        // back from this fragment.
        refreshLayout.setEnableLoadMore(!showError)
        refreshLayout.setEnableRefresh(!showError)
    }

    override fun showOrders(
        isRefresh: Boolean,
        orderList: ArrayList<TransitQueryOrderListResponse.Companion.Order>
    ) {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        errorView.hideView()
        rvOrders.showView()

        // A refresh drops earlier pages and any no-more footer, and turns load-more back on after
        // showNoMoreData turned it off.
        if (isRefresh) {
            adapter.replaceData(orderList)
            adapter.removeAllFooterView()
            refreshLayout.setEnableLoadMore(true)
        } else {
            // A load-more page is added after the items already shown.
            adapter.addData(orderList)
        }

        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setEnableRefresh(true)
    }

    override fun showNoMoreData() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        // The footer is added only when more than 10 orders are loaded. With 8 orders the list
        // simply ends, and with 15 the footer appears. Load-more then stays off until a refresh
        // turns it back on.
        if (adapter.data.size > 10) {
            adapter.addFooterView(
                View.inflate(requireNotNull(context), R.layout.transit_layout_order_list_no_more, null)
            )
        }
        refreshLayout.setEnableLoadMore(false)
    }
}
