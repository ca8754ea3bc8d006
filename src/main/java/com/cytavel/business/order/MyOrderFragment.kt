/*
 * Shows the user's order list of one type, taken from the "type" argument, and acts as the
 * presenter's view. onViewCreated hands the type to MyOrderListPresenterImp, starts the first
 * load, and wires pull-to-refresh, paging, retry and item clicks back to the presenter. The
 * presenter answers through the View callbacks below, which fill the shared adapter and switch the
 * empty, error, tip and no-data states. A resume that follows a pause triggers refreshOrders, and
 * showing or hiding the fragment sends page-view events tagged with the order type.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.adapter.myorder.MyOrderAdapter
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.presenter.MyOrderListPresenter
import com.cytavel.business.order.presenter.MyOrderListPresenterImp
import com.cytavel.business.order.widget.NoDataFooterView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MyOrderFragment : BaseFragment(), MyOrderListPresenter.View {

    /**
     * One adapter instance backs the RecyclerView and every presenter callback, so data set before
     * the RecyclerView is wired stays in it.
     */
    private val adapter: MyOrderAdapter by lazy {
        MyOrderAdapter()
    }


    /**
     * Because of requireContext, the first access must come after the fragment is attached; that
     * first access happens in onViewCreated.
     */
    private val presenter: MyOrderListPresenter by lazy {
        MyOrderListPresenterImp(requireContext(), this)
    }
    private var orderType: String? = null

    override fun getContentViewId(): Int {
        return R.layout.order_fragment_order_list
    }

    /**
     * Empty; all setup happens in onViewCreated.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderType = arguments?.getString("type")
        // The type is set before onViewLoaded so the first load already uses it; a missing
        // argument passes null.
        presenter.setOrderType(orderType)
        setPresenter(presenter)
        presenter.onViewLoaded()


        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setRefreshHeader(ClassicsHeader(requireContext()))
            setRefreshFooter(ClassicsFooter(requireContext()))
            setEnableOverScrollBounce(true)
            // Pull-to-refresh repeats the initial load, while load-more asks the presenter for the
            // next part.
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(rl: RefreshLayout) {
                    this@MyOrderFragment.presenter.loadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    this@MyOrderFragment.presenter.onViewLoaded()
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)


        // Retry from the error layout uses the same initial load.
        requireView().findViewById<View>(R.id.errorLayout).findViewById<View>(R.id.error_reload_tv).setOnClickListener {
            presenter.onViewLoaded()
        }
        requireView().findViewById<TextView>(R.id.tvGoTravel).setOnClickListener {
            this@MyOrderFragment.presenter.onGoTravelBtnClick()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val orders = this@MyOrderFragment.adapter.getItem(position)
            // Rows without a detailUrl ignore clicks; all others open that URL through WebStarter.
            orders?.detailUrl?.let { it ->
                WebStarter.with(requireContext())
                    .setUrl(it)
                    .start()
            }

        }
        // The row's position goes to the presenter so that its reply can replace that row through
        // updateItem.
        adapter.setOrderJourneyListener { item, position ->
            presenter.queryOrders(item, position)
        }



    }

    override fun onResume() {
        super.onResume()
        // paused is only set in onPause, so the first resume after creation does not add a refresh
        // on top of the load started in onViewCreated.
        if (paused) {
            presenter.refreshOrders()
            paused = false
        }

    }

    override fun onPause() {
        super.onPause()
        paused = true

    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        // Uses the same page id and business key as onFragmentShow; only the event type differs.
        val pageViewOutEvent =
            PageViewOutEvent("platform", "myorder_minepage_order")
        pageViewOutEvent.putBusinessInfo("bussinesstype", orderType)
        HiUBT.getInstance().track(pageViewOutEvent)

    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        val pageViewEvent =
            PageViewEvent("platform", "myorder_minepage_order")
        pageViewEvent.putBusinessInfo("bussinesstype", orderType)
        HiUBT.getInstance().track(pageViewEvent)


    }


    override fun onAllOrderLoaded() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        adapter.notifyDataSetChanged()

    }

    override fun updateItem(order: MyOrderEntity, index: Int) {
        adapter.setData(index, order)
    }

    override fun showEmptyView(text: String?, code: String?, iconUrl: String?) {
        requireView().findViewById<View>(R.id.llEmptyView).show()

        // Bold style when an icon URL is given, light style otherwise.
        TextViewCompat.setTextAppearance(
            requireView().findViewById<TextView>(R.id.tvGoTravel),
            if (!iconUrl.isNullOrEmpty()) R.style.txt_H5_B else R.style.txt_H5_L
        )

        // Text and code only replace the layout's defaults when they are non-empty.
        if (!text.isNullOrEmpty() && text.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvEmptyStart).text = text
        }
        if (!code.isNullOrEmpty() && code.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvGoTravel).text = code
        }
        // Both gestures are switched off here, and nothing in this class turns refresh back on;
        // enableLoadMore restores only paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun showNoData(text: String?) {
        // Replaces any footers with one NoDataFooterView and stops paging; enableLoadMore later
        // removes that footer again.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        adapter.removeAllFooterView()
        adapter.addFooterView(NoDataFooterView(requireContext(), text = text))
    }

    override fun setOrders(items: ArrayList<MyOrderEntity>) {
        adapter.setNewData(items)
    }

    override fun onLoadError() {
        // Unlike showNetworkError, this keeps refresh and load-more enabled and only ends the
        // refresh spinner.
        requireView().findViewById<View>(R.id.errorLayout).show()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
    }

    override fun showOrderList(orders: ArrayList<MyOrderEntity>?) {
        // A null or empty list leaves the current rows in place, whereas setOrders replaces them
        // unconditionally.
        if (orders.isNullOrEmpty()) {
            return
        }

        adapter.setNewData(orders)
    }

    override fun showNetworkError() {
        requireView().findViewById<View>(R.id.errorLayout).setVisible(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun enableLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        adapter.removeAllFooterView()
    }

    /**
     * Set by onPause and cleared by onResume after it triggers refreshOrders.
     */
    private var paused: Boolean = false
    override fun showTip(tipEntity: TipEntity?) {
        // Missing colours fall back to the fixed defaults below, and the container gets a rounded
        // background with a 4dp radius in bgColor.
        tipEntity?.let {

            requireView().findViewById<View>(R.id.llTipContainer).show()
            requireView().findViewById<TextView>(R.id.tvTips).text = it.text
            requireView().findViewById<TextView>(R.id.tvTips).setTextColor(
                Color.parseColor(it.textColor ?: "#FF4D4D")
            )
            ImageLoaderManager.load(it.icon, requireView().findViewById<ImageView>(R.id.ivTips))
            requireView().findViewById<LinearLayout>(R.id.llTipContainer).background =
                GradientDrawable().apply {
                    this.cornerRadius = DeviceUtil.dp2px(activity, 4f).toFloat()
                    this.setColor(
                        Color.parseColor(it.bgColor ?: "#FFF5F2"))
                }


        }
        // A null tip hides the container, so a tip from an earlier call does not linger.
        if (tipEntity == null) {
            requireView().findViewById<View>(R.id.llTipContainer).hide()
        }
    }

    fun noOp(){

    }

}
