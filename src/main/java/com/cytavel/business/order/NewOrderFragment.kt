/*
 * Shows one business type's order list with pull-to-refresh and load-more, fed by a presenter that
 * calls back through the View interface methods at the end of the class. onViewCreated reads the
 * "type" and "event" arguments, wires the presenter and starts the first refresh. Gestures, the
 * retry button and onResume after a pause all call back into the presenter. The presenter then
 * pushes orders, a tip banner, empty, error or network-error states, and each of these toggles the
 * refresh layout and the adapter. Showing and hiding the fragment sends page-view in and out
 * events tagged with the business type.
 */
package com.cytavel.business.order

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.order.adapter.OrderTypeRecyclerAdapter
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity
import com.cytavel.business.order.presenter.NewOrderListPresenter
import com.cytavel.business.order.presenter.NewOrderListPresenterImp
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.order_fragment_order_list.*

class NewOrderFragment : BaseFragment(), NewOrderListPresenter.View {
    // Set from arguments in onViewCreated, so tracking events sent before that carry null.
    private var type: String? = null
    private var event: String? = null
    // Set by onPause so that onResume can tell a return to the page apart from the first resume
    // after creation.
    private var paused = false
    // Lazy, so it is built on first use in onViewCreated after type and event have been read; if
    // the "type" argument is absent, toString() passes the text "null".
    private val adapter: OrderTypeRecyclerAdapter by lazy {
        OrderTypeRecyclerAdapter().apply {
            setBusinessType(type.toString())
            setEventName(event)
        }
    }
    // Lazy because requireContext() needs the fragment to be attached, which holds by the time
    // onViewCreated first touches it.
    private val presenter: NewOrderListPresenterImp by lazy { NewOrderListPresenterImp(requireContext(),this) }

    override fun getContentViewId(): Int {
        return R.layout.order_fragment_order_list
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        val event = PageViewOutEvent("platform", "myorder_minepage_order")
        event.putBusinessInfo("bussinesstype", type)
        HiUBT.getInstance().track(event)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        val event = PageViewEvent("platform", "myorder_minepage_order")
        event.putBusinessInfo("bussinesstype", type)
        HiUBT.getInstance().track(event)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    // The first resume after creation skips the reload because paused starts false; onViewCreated
    // has already asked for data.
    override fun onResume() {
        super.onResume()

        // Reload the list when coming back after the page was paused
        if (paused) {
            presenter.reload()
            paused = false
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = arguments?.getString("type")
        event = arguments?.getString("event")
        // The presenter is registered before refresh() so that its callbacks to this view have a
        // registered presenter.
        setPresenter(presenter)
        presenter.refresh()
        refreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        refreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        refreshLayout.setEnableOverScrollBounce(true)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(rl: RefreshLayout) {
                presenter.loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.refresh()
            }
        })


        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // The retry button inside the error layout starts a full refresh, not a load-more.
        errorLayout.findViewById<View>(R.id.error_reload_tv).setOnClickListener { presenter.refresh() }
        tvGoTravel.setOnClickListener {
            HelloRouter.build(context, "/app/home")
                .putExtra("bottomTab", "travel")
                .start()
        }
    }


    fun onReset() {
    }


    // Both the refresh layout's footer spinner and the adapter's own load-more state must be
    // ended, or one keeps showing progress.
    override fun onLoadMoreFinished() {
        refreshLayout.finishLoadMore()
        adapter.finishLoadMore()
    }

    // A null tip hides the banner; otherwise missing text or background colours fall back to a red
    // text and a pale background, with 4dp rounded corners.
    override fun showTip(entity: TipEntity?) {
        if (entity == null) {
            llTipContainer.hide()
        } else {
            llTipContainer.show()
            tvTips.text = entity.text
            tvTips.setTextColor(Color.parseColor(entity.textColor ?: "#FF4D4D"))
            ImageLoaderManager.load(entity.icon, ivTips)
            llTipContainer.background = GradientDrawable().apply {
                cornerRadius = DeviceUtil.dp2px(activity, 4f).toFloat()
                setColor(Color.parseColor(entity.bgColor ?: "#FFF5F2"))
            }
        }
    }

    // Ends paging: load-more is switched off and the adapter shows the given message as its "no
    // more" footer, while the existing items stay listed.
    override fun showEmpty(s: String?) {
        refreshLayout.setEnableLoadMore(false)
        adapter.setShowNoMore(true)
        adapter.setNoMoreText(s)
        adapter.notifyDataSetChanged()
    }

    override fun showOrders(items: ArrayList<NewOrderEntity>) {
        adapter.addItems(items)
    }

    // Stops the refresh spinner but, unlike showNetworkError, leaves both gestures enabled.
    override fun showErrorView() {
        errorLayout.show()
        refreshLayout.finishRefresh()
    }

    // Used when there are no orders at all; both gestures are switched off, so the list cannot be
    // refreshed from this state.
    override fun showEmptyView() {
        llEmptyView.show()
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun showNetworkError() {
        errorLayout.setVisible(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

}
