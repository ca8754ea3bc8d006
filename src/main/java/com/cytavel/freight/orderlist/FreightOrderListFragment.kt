/*
 * Hosts the order-list screen: a tab strip of order segments above a content area that shows one
 * sub-page fragment at a time. It holds no order data itself. The activity-scoped view model
 * publishes segment states, which rebuild the tabs. It also sends single events, which swap the
 * sub-page or pass refresh completion and order-detail navigation to it. Tab selections go back to
 * the view model as actions carrying the tab's integer tag. All observers and the tab listener are
 * registered in onViewCreated.
 */
package com.cytavel.freight.orderlist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil.showFragment
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.freight.orderlist.ui.action.FreightOrderListUIAction
import com.cytavel.freight.orderlist.ui.event.FreightOrderListSingleEvent
import com.cytavel.freight.orderlist.ui.state.FreightOrderListUIState
import com.cytavel.freight.orderlist.ui.state.OrdersSegmentState
import com.cytavel.freight.orderlist.vm.FreightOrderListViewModel
import com.cytavel.homepage.widget.setTabTextBold
import com.cytavel.mvi.ext.observeProperty
import com.cytavel.mvi.ext.withUISingleEvent
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.freight_order_list_fragment.*

/**
 * 规    则:  数据会再vm中做改造,生成ui层的状态,此处只需观察状态生成view即可
 *          所有事件都以消息的形式呈现
 */
class FreightOrderListFragment : FreightBaseFragment() {

    // The view model is scoped to the host activity, so fragments of the same activity share this
    // instance. First access also registers it as an activity lifecycle observer. The activity!!
    // calls throw if the first access happens while the fragment is detached.
    val freightOrderListViewModel: FreightOrderListViewModel by lazy {
        val model = ViewModelProviders.of(activity!!)[FreightOrderListViewModel::class.java]
        activity!!.lifecycle.addObserver(model)
        // 宿主页面根据加载状态展示或隐藏 loading
        model.loadingUIState.observe(activity as FragmentActivity, Observer {
            // Only true shows loading; false or null hides it. Hosts that are not a BaseActivity
            // get neither.
            if (it == true) {
                (activity as? BaseActivity)?.showLoading()
            } else {
                (activity as? BaseActivity)?.hideLoading()
            }
        })
        model
    }


    // Replaced on each LoadOrderListFragment event and null until the first one, so refresh and
    // detail events arriving earlier are dropped.
    var subPage: IOrderListSubPage? = null

    /**
     * 展示全部/待接单/进行中/.../
     */
    private fun showSubPage(status: String, c: Class<out BaseOrderListFragment>): Fragment {
        val args = Bundle()
        // Delegates to the shared showFragment helper with the child fragment manager, so the
        // sub-page is placed inside this fragment's flContent container.
        return showFragment(
            context, childFragmentManager,
            R.id.flContent, c, status, args, true, true,
            null
        )
    }

    /**
     * 根据分段状态重建 tab
     */
    private fun renderSegments(segments: List<OrdersSegmentState>) {
        // Clears all tabs and re-adds them in list order. The segment status is stored as the tab
        // tag, and each segment's selected flag decides whether addTab selects that tab.
        tlOrderList.removeAllTabs()
        for (status in segments) {
            tlOrderList.addTab(
                tlOrderList.newTab()
                    .setText(status.title)
                    .setTag(status.status),
                status.selected
            )
        }

    }

    private fun bindTabListener() {
        tlOrderList.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(p0: TabLayout.Tab?) {
                // ignored
            }

            // The selected tab's text is bold and every other tab's text is regular.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.setTabTextBold(false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.setTabTextBold(true)
                // The tag is the segment status set in renderSegments; the cast requires it to be
                // a non-null Int.
                freightOrderListViewModel.submitAction(
                    FreightOrderListUIAction.TabSelectedUIAction(
                        tab?.tag as Int
                    )
                )
            }

        })
    }

    override fun getContentViewId(): Int {
        return R.layout.freight_order_list_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onLoad() {

    }

    override fun onDestroy() {
        // Teardown is wrapped so that a failure only prints a stack trace and super.onDestroy
        // still runs.
        try {
            ImmersionBar.with(this)
                .destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Re-applied each time the fragment becomes visible, using orderListViewStatusBar as the
        // status bar view with dark status bar text.
        ImmersionBar.with(this)
            .statusBarView(R.id.orderListViewStatusBar)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, starting the view model with empty parameters and the
        // loading indicator shown.
        freightOrderListViewModel.init(emptyMap(), isShowLoading = true)
        // Single events are bound to the view lifecycle.
        viewLifecycleOwner.withUISingleEvent(freightOrderListViewModel) {
            when (it) {
                is FreightOrderListSingleEvent.LoadOrderListFragment -> {
                    // The cast means every fragment class sent in this event must implement
                    // IOrderListSubPage.
                    subPage =
                        showSubPage(it.status.toString(), it.fragmentClazz) as IOrderListSubPage
                }
                is FreightOrderListSingleEvent.FinishRefreshData -> {
                    subPage?.finishRefresh()
                }
                is FreightOrderListSingleEvent.JumpToOrderDetail -> {
                    subPage?.jumpToOrderDetail(it.jumpUrl)
                }
                is FreightOrderListSingleEvent.PageViewInUbt -> {
                    // The page-view event is sent straight back to the view model as a tracking
                    // action.
                    freightOrderListViewModel.submitAction(FreightOrderListUIAction.PageInTrackUIAction)
                }
            }
        }
        // Each segmentStates emission rebuilds the whole tab strip.
        viewLifecycleOwner.observeProperty(freightOrderListViewModel, FreightOrderListUIState::segmentStates) {
            renderSegments(it)
        }
        bindTabListener()
    }

}
