package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshHeader
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.HitchItemDecoration
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    /**
     * Created on first access, with this fragment passed as both constructor arguments.
     */
    private val presenter by lazy {
        HitchDriverSuccessPresenterImplV1(this, this)
    }

    private lateinit var handler: Handler

    /**
     * Reading any of these lateinit strings before assignment throws
     * UninitializedPropertyAccessException. Only the two filter texts are set in initView.
     */
    private lateinit var localFilterText: String

    private lateinit var cityName: String

    private lateinit var crossFilterText: String

    private lateinit var acrossDestinationText: String

    private lateinit var acrossSortText: String

    private lateinit var endAddressCode: String

    private val matchOrderAdapter by lazy {
        createMatchOrderAdapter()
    }

    private var topAnimView: HitchNewHomeTopAnimView? = null

    private var emptyView: View? = null

    private var lastPageIndex: Int = 0

    private var isAreaPay = false

    private var isAnimRunning = false

    private var isTopAnimShown = false

    private var scrollOffset = 0
    // 最上层动画
    private var lottieView: LottieAnimationView? = null

    private var filterVisible = false
    private var adsLoaded = false
    private var areaFilterSelected = false
    
    private var acrossFilterSelected = false
    
    // 跨城筛选可见性标记
    private var crossFilterVisible = false

    private var mEntranceFlag = false

    private fun initView(view: View, ) {
        // The typeface is applied only while the fragment has a context.
        context?.let { ctx ->
            getView()?.findViewById<TextView>(R.id.tvDiscussPaxNum)?.setTypeface(TypefacesTools.getKmBoldTypeFace(ctx))
        }
        getView()?.findViewById<ImageButton>(R.id.btnRefresh)?.loadImage("https://cdn.example/hitch_icon_driver_main_new_refresh_bg.webp")


        // Any state other than 6 swaps the background image and forces a 75:32 ratio. For example,
        // a 1080px width gives a height of about 461px.
        if(6 != getDriverState()){
            getView()?.findViewById<ImageView>(R.id.topBackground)?.setImageResource(R.drawable.hitch_driver_home_hitch_bg)
            val layoutParams = getView()?.findViewById<ImageView>(R.id.topBackground)?.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.apply {
                dimensionRatio = "75:32"
                getView()?.findViewById<ImageView>(R.id.topBackground)?.layoutParams = this
                getView()?.findViewById<ImageView>(R.id.topBackground)?.requestLayout()
            }
        }

        // rl_title 布局变化时同步调整 rlDriverContainer
        activity?.findViewById<View>(R.id.rlDriverContainer)?.let { container ->
            activity?.findViewById<View>(R.id.rl_title)?.let { titleView ->
                titleView.viewTreeObserver?.addOnGlobalLayoutListener {
                    applyTitlePadding(container, titleView)
                }
            }
        }

        // 下拉刷新头部浅色化
        getView()?.findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)?.apply {
            findViewById<TextView>(R.id.tvTextStatusView)?.setTextColor(Color.WHITE)
        }
        getView()?.findViewById<HitchSmartRefreshHeader>(R.id.refreshHeaderNew)?.apply {
            findViewById<ImageView>(R.id.ivPullArrow)?.setImageResource(R.drawable.hitch_ic_smart_refresh_arrow_white)
        }

        lottieView = view.findViewById(R.id.animGuide)

        // 设置滚动容器可以滚动它内部的列表页面
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleLeft))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleRight))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestinationDetail))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestination))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcAcrossCity))
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.addSubScrollView(requireView().findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcArea))


        // Match orders list setup
        matchOrderAdapter.setInScrollView(true)
        getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = matchOrderAdapter
            addItemDecoration(HitchItemDecoration(context, 12f))
        }

        // User guide address list (grid layout)
        getView()?.findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcGuide)?.apply {
            // Three-column grid with 8dp gaps between cells only, with no outer edge spacing.
            layoutManager = GridLayoutManager(context, 3)
            adapter = userGuideAddressAdapter
            addItemDecoration(
                HitchGridSpaceDecoration.Builder()
                    .setIncludeEdge(false)
                    .setSpanCount(3)
                    .setSpace(DeviceUtil.dp2px(activity, 8f))
                    .build()
            )
        }

        // These lateinit fields must be assigned before first read or Kotlin throws. Both start at
        // the "all" label.
        localFilterText = getString(R.string.hitch_match_discover_all)
        crossFilterText = getString(R.string.hitch_match_discover_all)

        // 监听容器高度变化，让筛选区和订单列表撑满（加上底部 tab 高度）
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setOnLayoutChangeCallback {
            try {
                // 确保Fragment仍然附加到Activity且视图未被销毁
                if (activity == null || requireView().findViewById<View>(R.id.driver_pax_filter_area) == null || requireView().findViewById<View>(R.id.rvMatchOrders) == null || requireView().findViewById<View>(R.id.sllFilter) == null || topAnimView == null || requireView().findViewById<View>(R.id.driver_new_scroll) == null) {
                    return@setOnLayoutChangeCallback
                }
                
                requireView().findViewById<View>(R.id.driver_pax_filter_area)?.layoutParams?.let({
                    // Filter area is the scroll container height plus the bottom tab height, e.g.
                    // 1600 + 150 = 1750px. topAnimView was null-checked just above, which the !!
                    // relies on.
                    it.height = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt()
                })
                // Match list fills what the filter bar leaves, plus the bottom tab: with scroll
                // height 1600, sllFilter 120 and tab 150, the list gets 1600 - 120 + 150 = 1630px.
                requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.let { it.height = requireView().findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll).height - requireView().findViewById<ShadowLinearLayout>(R.id.sllFilter).height + topAnimView?.BOTTOM_TAB_HEIGHT!!.toInt() }

                // 司机状态为 6 时，筛选区高度取屏幕高度
                if (getDriverState() == 6) {
                    // For state 6 the filter area uses the full display height instead, and the
                    // list keeps its height from above plus 20dp.
                    val point = Point()
                    requireActivity().windowManager.defaultDisplay.getSize(point)
                    requireView().findViewById<View>(R.id.driver_pax_filter_area).layoutParams.height = point.y
                    requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).layoutParams.also {
                        it.height =   it.height + dpToPxInt(20)
                    }
                }
                
                // 强制重新布局，确保高度变化生效
                requireView().findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders).requestLayout()
                requireView().findViewById<View>(R.id.driver_pax_filter_area).requestLayout()
                
                // 需要时延迟滚回乘客列表顶部
                if (isTopAnimShown) {
                    // The 100ms delay lets the requested layout pass apply the new heights before
                    // scrolling. The activity is checked again because the fragment may detach
                    // meanwhile.
                    getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.postDelayed({
                        try {
                            if (activity != null) {
                                getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop(true)
                                getView()?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
                                getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.resetAttachScrollViewY()
                            }
                        } catch (e: Exception) {
                        }
                    }, 100L)
                }
            } catch (e: Exception) {
                // 静默处理
            }
        }

        // 按滚动进度驱动顶部动画
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationValueCallback { sx ->
            topAnimView?.animationByPercent(sx)
            acrossViewMediator.onScrollPct(sx)
        }

        // 顶部栏的主题切换
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationThemeSwitchCallback { isNight ->
            activity?.let { ImmersionBar.with(it).statusBarDarkFont(isNight).init() }
        }

        // 顶部动画开始/结束
        getView()?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.setAnimationTriggerCallback { needWithMapLayout, needTopLayoutResume ->
            if (needWithMapLayout) {
                // Map, container and filter area stay in layout but are hidden while the animation
                // plays. Clearing isTopAnimShown stops the layout callback from scrolling the list
                // back to the top.
                isAnimRunning = true
                mapTopAnimView?.visibility = View.INVISIBLE
                driverContainerView?.visibility = View.INVISIBLE
                paxFilterAreaView?.visibility = View.INVISIBLE
                topAnimView?.startAnim()
                isTopAnimShown = false
            } else {
                topAnimView?.stopAnim()
                // After the animation stops, either the task center is reloaded or only the switch
                // header is refreshed.
                if (needTopLayoutResume) {
                    reloadTaskCenter()
                } else {
                    refreshSwitchHeader()
                }

            }
        }

        // 刷新：进入刷新加载态并执行刷新
        getView()?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // Ensures one vibration per pull gesture. It is set after vibrating and cleared only
            // when the state returns to None.
            var releaseHandled = false
            var lastState: RefreshState = RefreshState.None

            override fun onHeaderMoving(
                header: RefreshHeader,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                maxDragHeight: Int
            ) {
                // 检测是否开始下拉刷新
                if (isDragging) {
                    // 在下拉过程中取消待执行的任务
                    handler.removeCallbacks(pendingRunnable)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshState()
                refreshPublish()
                // The header is closed as soon as both refresh calls return, not when any data
                // they request arrives.
                refreshLayout.finishRefresh()
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                lastState = newState
                if (newState == RefreshState.None) {
                    releaseHandled = false
                }
                if (newState == RefreshState.ReleaseToTwoLevel && !releaseHandled) {
                    // The vibrator is looked up once and cached. If the service is missing or not
                    // a Vibrator it stays null and every vibrate call is skipped.
                    if (vibrator == null) {
                        val vibratorResult = activity?.getSystemService(Context.VIBRATOR_SERVICE)
                        vibrator = if (vibratorResult is Vibrator) vibratorResult else null
                    }
                    // VibrationEffect needs API 26. The amplitude of 5 is near the low end of the
                    // allowed 1..255 range.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // 创建一次性振动，时长50ms，振幅5
                        vibrator?.vibrate(
                            VibrationEffect.createOneShot(
                                50,
                                2 + 3
                            )
                        )
                    } else {
                        // 旧版方式，时长50ms
                        vibrator?.vibrate(50)
                    }
                    releaseHandled = true // 标记已处理，避免重复震动
                }
            }
        })

        val hdpvn = getView()?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)
        // refreshRecommend runs on every global layout of the recommend list, not just once.
        hdpvn?.recommendDestinationsView?.viewTreeObserver?.addOnGlobalLayoutListener {
            refreshRecommend()
        }

        setupTopViews()

        bindFilterViews()

        hdpvn?.callback = object : HitchDriverPublishViewNew.PublishCallback {
            override fun clickTab(selectedIndex: Int) {
                // The index is read before clickTab so the journey tracking below fires only when
                // the tab actually changed the page index.
                val pageIndex = presenter.getPageIndex()
                presenter.clickTab(selectedIndex)
                if (presenter.isPageLoaded()) {
                    // Tab 0 maps to page 0. Every other tab maps to page 1.
                    presenter.setPageIndex2(if (selectedIndex == 0) 0 else 1)
                    presenter.loadRecommendDestinations()
                }
                presenter.setLoading(true)
                if (pageIndex != presenter.getPageIndex()) {
                    presenter.trackCreateJourneyClick()
                    presenter.trackCreateJourneyExpose()
                }
            }

            override fun clickStartTime() {
                showText(presenter.getFilterKey())
            }

            override fun clickStartAddress() {
                presenter.clickStartAddress()
            }

            override fun clickEndAddress() {
                presenter.clickEndAddress()
            }

            override fun clickPublishButton() {
                presenter.clickButtonPublish()
                presenter.trackJourneyButtonClick()
            }

            override fun clickRecommendDestination(address: HitchRouteAddr) {
                // Read before the destination is updated, so the tracking check at the end
                // compares against the page shown before this click.
                val oldPageIndex = presenter.getPageIndex()
                HitchRouteAddr.toRouteAddress(address)?.let { routeAddress ->
                    presenter.updateDestination(routeAddress)
                    // The flow runs in the fragment's lifecycleScope. The tab logic below does not
                    // wait for it.
                    lifecycleScope.launch {
                        this@HitchDriverAuthSuccessFragmentV1.recommendDestinationFlow(
                            routeAddress
                        )
                    }
                }
                // Tabs are switched only when both ends are set. Same city code gives tab 0,
                // otherwise tab 1. Loading is cleared only when the page actually changes.
                if (presenter.getDestinationAddress() != null && presenter.getDepartureAddress() != null) {
                    if (presenter.getDestinationAddress()?.cityCode == presenter.getDepartureAddress()?.cityCode) {
                        if (oldPageIndex != 0) {
                            presenter.setLoading(false)
                        }
                        presenter.clickTab(0)
                        showSelectedTab(0)
                    } else {
                        if (oldPageIndex != 1) {
                            presenter.setLoading(false)
                        }
                        presenter.clickTab(1)
                        showSelectedTab(1)
                    }
                }
                // "1" means same city, "2" means different cities and "5" means no destination.
                // With a destination but no departure, the result comes from comparing its
                // cityCode with null.
                presenter.setOriginName(
                    if (presenter.getDestinationAddress() != null)
                        if (presenter.getDestinationAddress()?.cityCode == presenter.getDepartureAddress()?.cityCode)
                            "1"
                        else
                            "2"
                    else
                        "5"
                )
                presenter.setAutoPublishing(false)
                if (oldPageIndex != presenter.getPageIndex()) {
                    presenter.trackCreateJourneyExpose()
                }
            }
        }
    }

}
