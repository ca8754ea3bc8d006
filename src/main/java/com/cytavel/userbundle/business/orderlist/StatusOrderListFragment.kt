/*
 * Shows one tab of orders, filtered by a status read from the fragment arguments, in a
 * pull-to-refresh list backed by a quick adapter. The presenter drives the screen through the View
 * callbacks: showOrders, appendOrders, updateOrders, the empty and error views, and the refresh
 * and load-more finishers. The fragment sends pull, load-more and tap gestures back to the
 * presenter. onViewCreated must run first, because it sets the status key, wires the refresh
 * layout and the recycler, installs the footer and fills placeholder rows. Pause and visibility
 * flags decide when resuming or reshowing the tab reports to the presenter.
 */
package com.cytavel.userbundle.business.orderlist

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.ui.widget.HMUIStateView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.adapter.MultiOrderListAdapter
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenterImpl
import com.cytavel.userbundle.business.orderlist.view.NoDataFooterView
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class StatusOrderListFragment : BaseFragment(), OrderListPresenter.View {

  companion object {
    /**
     * A null item shows a message and the click is not forwarded. Otherwise the item is cast to
     * Order and passed with its position to the presenter.
     */
    private fun onOrderItemClick(owner: StatusOrderListFragment, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
      val orderItem = adapter.getItem(position)
      orderItem?.let {
        owner.presenter.onOrderClick(adapter.getItem(position) as Order, position)
      } ?: owner.showMessage("数据异常")
    }
  }

  /**
   * Built lazily, and requireContext() needs the fragment attached. onViewCreated touches it first
   * through setPresenter.
   */
  private val presenter: OrderListPresenter by lazy {
    OrderListPresenterImpl(requireContext(), this)
  }

  private val adapter: MultiOrderListAdapter by lazy {
    MultiOrderListAdapter(R.layout.user_item_view_order, emptyList())
  }

  /**
   * onViewCreated replaces this default. If no status matches the argument, it becomes an empty
   * string, so isAllOrderStatus() is false.
   */
  private var statusKey: String = OrderStatus.ALL_ORDER.key

  private var footerView: NoDataFooterView? = null

  /**
   * Set in onPause so that onResume can tell a return from background apart from the first resume.
   */
  private var paused = false

  /**
   * Stays true until the first onFragmentShow, which is consumed without reporting visible orders.
   */
  private var firstShowPending = true

  private var fragmentShown = true

  /**
   * The footer layout depends on statusKey, so this must run after onViewCreated has read the
   * arguments.
   */
  private fun initAdapter() {
    adapter.apply {
      val views = NoDataFooterView(mActivity).apply {
        if (isAllOrderStatus()) {
          this.setNoDataLayout()
        } else {
          this.setNoDataLayoutV2()
        }
        this.setFooterText("")
      }
      footerView = views
      setFooterView(views)
      setOnItemClickListener { adapter, view, i -> onOrderItemClick(this@StatusOrderListFragment, adapter, view, i) }
    }
  }

  private fun showEmptyOrderList() {
    adapter.setNewData(Order.createEmptyList())
    footerView?.setFooterText("")
  }

  private fun refreshIfAutoRefreshing() {
    val refresher = view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
    // autoRefresh() returns true only when the layout actually starts a refresh. Only then is the
    // empty view hidden.
    if (refresher.autoRefresh()) {
      hideEmptyView()
    }
  }

  private fun isAllOrderStatus(): Boolean = OrderStatus.ALL_ORDER.key == statusKey

  /**
   * Reports each item on screen to presenter.onOrderVisible. For example, a first position of 2
   * and a last of 4 reports indices 2, 3 and 4. Null items are skipped.
   */
  private fun prefetchVisibleOrders() {
    try {
      val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)!!
      val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
      val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
      val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
      // Negative positions mean nothing is laid out, so there is nothing to report.
      if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
        return
      }
      if (lastVisiblePosition < firstVisiblePosition) {
        return
      }
      for (index in firstVisiblePosition..lastVisiblePosition) {
        val order = adapter.getItem(index)
        if (order != null) {
          presenter.onOrderVisible(order, index)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  fun dpToPx(dp: Int): Int {
    return DeviceUtil.dp2px(context, dp)
  }

  override fun hideEmptyView() {
    view?.findViewById<HMUIStateView>(R.id.emptyView)!!.visibility = View.GONE
  }

  /**
   * The title is the format string filled with the presenter's status name. A null message becomes
   * an empty description, and the button retries through refreshIfAutoRefreshing.
   */
  override fun showEmptyView(message: String?) {
    val errorText = getString(R.string.user_empty_order_title)
    view?.findViewById<HMUIStateView>(R.id.emptyView)!!.apply {
      setDescText(message ?: "")
      setFillBtnText("")
      setTitleText(String.format(errorText, presenter.getStatusName()))
      setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
        override fun onClick() {
          refreshIfAutoRefreshing()
        }
      })
      visibility = View.VISIBLE
    }
  }

  override fun appendOrders(orderList: MutableList<Order>) {
    try {
      adapter.addData(orderList)
    } catch (e: Exception) {
    }
  }

  /**
   * setNewData replaces every row. An empty list only clears the footer.
   */
  override fun showOrders(orderList: MutableList<Order>, buttonText: String?) {
    adapter.setNewData(orderList)
    if (orderList.isEmpty()) {
      footerView?.setFooterText("")
      return
    }

    // Other tabs show buttonText in the footer. The all-orders tab clears it and reopens paging
    // with setNoMoreData(false), because only that tab loads more.
    if (!isAllOrderStatus()) {
      footerView?.setFooterText(buttonText)
    } else {
      view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
        footerView?.setFooterText("")
        it.setNoMoreData(false)
      }
    }
  }

  /**
   * true marks the end of data, shows the no-order footer text and turns load-more off. false
   * clears the end mark and turns load-more back on.
   */
  override fun setNoMoreOrders(autoLoadMore: Boolean) {
    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setNoMoreData(autoLoadMore)
    if (autoLoadMore) {
      footerView?.setFooterText(getString(R.string.user_order_list_no_order))
    }
    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(!autoLoadMore)
  }

  fun onLoadMoreHook() {}

  override fun updateOrders(orderList: MutableList<Order>) {
    try {
      adapter.update(orderList)
    } catch (e: Exception) {
    }
  }

  override fun finishLoadMore2(success: Boolean) {
    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore(success)
  }

  /**
   * Ends the refresh with enableLoadMore passed as the finish flag. Load-more stays off on every
   * tab except all orders.
   */
  override fun finishRefreshAndSetLoadMore(enableLoadMore: Boolean) {
    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.let {
      //刷新完成，等待滑动加载
      it.finishRefresh(enableLoadMore)
        .setEnableLoadMore(if (isAllOrderStatus()) enableLoadMore else false) //只有全部订单允许上拉加载
    }
  }

  override fun showLoadError(networkError: Boolean) {
    // Acts only when there are no rows, so orders already shown stay visible after a failed load.
    if (adapter.data.isNullOrEmpty()) {
      view?.findViewById<HMUIStateView>(R.id.emptyView)!!.apply {
        setFillBtnText(getViewString(R.string.message_load_error2))
        // The view is shown only for network errors. Other errors hide it, though its texts are
        // still set.
        visibility = if (networkError == true) {
          View.VISIBLE
        } else {
          View.GONE
        }
        setTitleText(getViewString(R.string.user_error_order_title))
        setDescText("")
      }
    }
  }

  override fun getContentViewId() = R.layout.user_fragment_order_list

  override fun initView(rootView: View, savedInstanceState: Bundle?) {

  }

  override fun onDestroyView() {
    presenter.release()
    super.onDestroyView()
  }

  override fun onFragmentHide() {
    super.onFragmentHide()
    fragmentShown = false
  }

  /**
   * After the first show, each later show reports the orders on screen.
   */
  override fun onFragmentShow() {
    super.onFragmentShow()
    fragmentShown = true
    if (firstShowPending) {
      firstShowPending = false
    } else {
      prefetchVisibleOrders()
    }
  }

  override fun onPause() {
    super.onPause()
    paused = true
  }

  override fun onResume() {
    super.onResume()
    // onPageResume runs only after an earlier onPause and only while the tab is shown. paused is
    // cleared either way.
    if (paused) {
      if (fragmentShown) {
        presenter.onPageResume()
      }
      paused = false
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This is the first access to the lazy presenter, so it is constructed here.
    setPresenter(presenter)
    arguments?.let {
      // getInt gives 0 when the key is absent. The first OrderStatus whose type matches wins.
      val type = it.getInt("orderStatusType")
      var status: OrderStatus? = null
      for (value in OrderStatus.values()) {
        if (value.type == type) {
          status = value
          break
        }
      }
      statusKey = status?.key ?: ""
      presenter.setStatusKey(statusKey)
    }
    this.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.apply {
      setRefreshHeader(ClassicsHeader(requireContext()))
      setRefreshFooter(ClassicsFooter(requireContext()))
      setEnableOverScrollBounce(true)
      // Stays off until finishRefreshAndSetLoadMore turns it on for the all-orders tab.
      setEnableLoadMore(false) //默认不允许上拉加载
      setEnableRefresh(true) //默认允许下拉刷新
      setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
          // Load-more events on other tabs are ignored.
          if (isAllOrderStatus()) {
            presenter.loadMore()
          }
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
          presenter.refresh()
        }
      })
    }
    this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
      adapter = this@StatusOrderListFragment.adapter
      setLayoutManager(LinearLayoutManager(this@StatusOrderListFragment.context))
      addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          // 10dp on the left, top and right of every child, footer included, and nothing below.
          outRect.set(dpToPx(10), dpToPx(10), dpToPx(10), 0)
        }
      })
    }
    // Must follow the status lookup above, because the footer layout depends on it.
    initAdapter()
    showEmptyOrderList()
    // Wires the retry button before showEmptyView has ever been called.
    this.view?.findViewById<HMUIStateView>(R.id.emptyView)!!.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
      override fun onClick() {
        refreshIfAutoRefreshing()
      }
    })
  }

}
