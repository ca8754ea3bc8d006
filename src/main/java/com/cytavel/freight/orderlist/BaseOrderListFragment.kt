/*
 * Serves as the base for order-list tabs: it shows one slice of a shared view model's UI state in
 * a RecyclerView inside a refresh layout. Refresh, load-more, item click, show and hide events
 * become actions sent with submitAction. The view model updates uiState, and observeProperty feeds
 * the slice picked by getStateProperty back into the adapter and the load-more switch. Subclasses
 * supply the slice, the tab's default index and the current index used to load the next page.
 */
package com.cytavel.freight.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.ext.getDp2px
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.freight.orderlist.adapter.FreightOrderListAdapter
import com.cytavel.freight.orderlist.ui.action.FreightOrderListUIAction
import com.cytavel.freight.orderlist.vm.FreightOrderListViewModel
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.mvi.ext.observeProperty
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.freight_order_list_load_fragment.*

abstract class BaseOrderListFragment : FreightBaseFragment(), IOrderListSubPage {

    // Inflated once per fragment with no parent and used as the adapter's empty view.
    private val emptyView by lazy {
        LayoutInflater.from(context).inflate(R.layout.freight_order_list_empty, null, false)
    }

    // Scoped to the activity, so tabs in the same activity share one instance and its uiState. The
    // first access also registers it as an activity lifecycle observer and ties its loading flag
    // to the activity's loading indicator; it fails if the fragment has no activity yet.
    val viewModel: FreightOrderListViewModel by lazy {
        ViewModelProviders.of(activity!!).get(FreightOrderListViewModel::class.java).also {
            activity!!.lifecycle.addObserver(it)
            it.loadingUIState.observe(activity!!, Observer {
                // A null loading value is treated like false and hides the indicator.
                if (it == true) {
                    (activity as? BaseActivity)?.showLoading()
                } else {
                    (activity as? BaseActivity)?.hideLoading()
                }
            })
        }
    }

    private val adapter by lazy { FreightOrderListAdapter() }

    override fun onLoad() {

    }

    override fun jumpToOrderDetail(url: String?) {
        // Nothing happens when the url is null or the fragment has no context.
        url?.also {
            context?.also { cxt ->
                FreightWebStarter.openUrl(cxt, it)
            }
        }
    }

    override fun finishRefresh() {
        // Both are finished because either a pull-down refresh or a load more may be running.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun getContentViewId() = R.layout.freight_order_list_load_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        viewModel.submitAction(FreightOrderListUIAction.PageOutTrackUIAction)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Every time the tab is shown, it asks again for index 1 of its list and scrolls back to
        // the top.
        viewModel.submitAction(FreightOrderListUIAction.RefreshOrderListUIAction(getDefaultIndex(), 1, 1))
        recyclerView.scrollToPosition(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()

        // Bound to the view's lifecycle so updates stop with the view; load more stays off unless
        // haveMore is true, including when the state is null.
        viewLifecycleOwner.observeProperty(viewModel, getStateProperty()) {
            adapter.setNewData(it?.orders)
            refreshLayout.setEnableLoadMore(it?.haveMore == true)
        }
    }

    private fun initRefreshLayout() {
        initRecyclerView()
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setOnRefreshListener {
            // Pull-to-refresh always asks for index 1.
            viewModel.submitAction(FreightOrderListUIAction.RefreshOrderListUIAction(getDefaultIndex(), 1))
        }
        refreshLayout.setOnLoadMoreListener {
            // Load more asks for the current index plus one, for example index 2 in state leads to
            // 3; with no state the subclasses fall back to 1, giving 2.
            viewModel.submitAction(
                FreightOrderListUIAction.RefreshOrderListUIAction(
                    getDefaultIndex(),
                    getCurrentIndex() + 1
                )
            )
        }
    }

    private fun initRecyclerView() {
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(SpaceItemDecoration(8))
        recyclerView.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        adapter.setEmptyView(emptyView)
        // Only the position and adapter are sent; the view model works out the clicked item from
        // them.
        adapter.setOnItemClickListener { _, _, position ->
            viewModel.submitAction(FreightOrderListUIAction.ClickItemUIAction(position, adapter))
        }

    }

    // Only a bottom offset is set, so every item, including the last, gets the gap below it.
    inner class SpaceItemDecoration(var space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.run {
                left = 0
                right = 0
                // The gap is given in dp and converted to pixels with getDp2px.
                bottom = space.getDp2px()
                top = 0
            }
        }
    }

}
