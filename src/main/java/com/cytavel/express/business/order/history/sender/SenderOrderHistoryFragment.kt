/*
 * Shows the sender's order history in a RecyclerView backed by SenderOrderHistoryAdapter.
 * onViewCreated collects the first page from getOrderHistory, and scrolling to the end fetches
 * more through loadMoreOrderHistory, using loadedOrderCount as the offset. Both paths feed
 * updateOrderList: a false hasMore replaces the list and resets the count, and a true one appends.
 * setupRecyclerView has to run before any result arrives, because showEmptyView reads the empty
 * view it installs. Tapping a row routes by status and isMPassOrder.
 */
package com.cytavel.express.business.order.history.sender

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.business.order.history.view.HistoryLoadMoreView
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.aac.Resource
import com.jingyao.freight.R
import com.sankuai.waimai.router.common.DefaultUriRequest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SenderOrderHistoryFragment : BaseFragment() {

    /**
     * The adapter is lazy, so mActivity is read on first use, which happens in setupRecyclerView
     * during onViewCreated.
     */
    private val adapter by lazy { SenderOrderHistoryAdapter(mActivity) }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sender_order_history
    }

    private lateinit var vm: SenderOrderHistoryViewModel

    /**
     * This counts rows received from the server before the status-5 filter, and serves as the
     * offset for the next page.
     */
    private var loadedOrderCount = 0

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vm = ViewModelProvider(this).get(SenderOrderHistoryViewModel::class.java)

        setupRecyclerView()
        setupItemClickListener()

        // Loading states are ignored, and an error shows the empty view. The collection runs in
        // the fragment's lifecycleScope.
        vm.getOrderHistory().onEach {
            when(it) {
                is Resource.Success -> updateOrderList(it.data, false)
                is Resource.Error -> showEmptyView()
                is Resource.Loading -> {}
            }
        }.launchIn(lifecycleScope)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The bounds and type check keep a stale position, or a non-order item, from opening
        // anything.
        if (adapter.data.size > position && adapter.data[position] is PassengerHistoryOrderListInfo) {
            val historyOrderListInfo = adapter.data[position] as PassengerHistoryOrderListInfo
            openOrderDetail(historyOrderListInfo)
        }
    }

    private fun openOrderDetail(info: PassengerHistoryOrderListInfo) {
        val request: DefaultUriRequest
        // Status 10 goes to the match page and any other status goes to the order page. MPass
        // orders open through ExpressConstantConfig and return before request.start. A null
        // context opens nothing.
        if (info.status == 10) {
            if (info.isMPassOrder) {
                context?.let { ExpressConstantConfig.openMPassMatchPage(it, info.orderGuid) }
                return
            }
            request = HelloRouter.build(context, "/express/sender/match")
                    .putExtra("param_order_guid", info.orderGuid)
        } else {
            if (info.isMPassOrder) {
                context?.let { ExpressConstantConfig.openMPassOrderPage(it, info.orderGuid) }
                return
            }
            request = HelloRouter.build(context, "/express/sender/order")
                    .putExtra("param_order_guid", info.orderGuid)
                    .putExtra("_source", "5")
        }
        request.start()
    }

    private fun updateOrderList(list: List<PassengerHistoryOrderListInfo>?, hasMore: Boolean) {
        // For example, a first page of 20 rows gives 20, and a further page of 15 gives 35. A
        // later first-page result resets the count to its own size.
        loadedOrderCount = (if (hasMore) loadedOrderCount else 0) + (list?.size ?: 0)
        // Orders with status 5 are not listed
        val data = list?.filter { it.status != 5 }
        // A page whose rows are all status 5 ends loading on append, even though the count still
        // grew. On a first page it shows the empty view.
        if (data.isNullOrEmpty()) {
            if (hasMore) {
                finishLoadMore()
            } else {
                showEmptyView()
            }
        } else {
            if (!hasMore) {
                adapter.setNewData(data)
            } else {
                adapter.addData(data)
                // loadMoreComplete lets the next scroll to the end trigger loadMoreOrders again.
                adapter.loadMoreComplete()
            }
        }
    }

    private fun showEmptyView() {
        adapter.emptyView.visibility = View.VISIBLE
    }

    private fun loadMoreOrders() {
        // The offset counts rows received from the server, before filtering. A 20-row page with 2
        // status-5 orders gives offset 20.
        vm.loadMoreOrderHistory(loadedOrderCount).onEach {
            when(it) {
                is Resource.Success -> updateOrderList(it.data, true)
                is Resource.Error -> {
                    // A failed append stops further loading and also sets the empty view visible.
                    finishLoadMore()
                    showEmptyView()
                }
                is Resource.Loading -> {}
            }
        }.launchIn(lifecycleScope)
    }

    private fun finishLoadMore() {
        // loadMoreEnd stops the adapter from calling the load-more listener again.
        adapter.loadMoreEnd()
    }

    private fun setupItemClickListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun setupRecyclerView() {
        // requireView works here because this runs from onViewCreated, after the view exists.
        val rv = requireView().findViewById<RecyclerView>(R.id.rvSenderHis)
        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = adapter
        adapter.setOnLoadMoreListener({ loadMoreOrders() }, rv)
        adapter.setEmptyView(R.layout.fragment_order_history_empty)
        adapter.setLoadMoreView(HistoryLoadMoreView())
        // The empty view starts hidden, and only an empty first page or an error shows it.
        adapter.emptyView.visibility = View.GONE
    }
}
