/*
 * Runs the app's home page screen. onCreateView wraps a preinflated or freshly inflated layout in
 * a FrameLayout. onViewCreated then wires a ComposeDelegate over the recycler with four fixed top
 * views, the top bar, a floating ad, a pull-to-refresh header and a scroll listener.
 * HomePagePresenterImp calls back through HomePagePresenter.View: showModule routes module data to
 * the top view whose key matches, and other callbacks switch loading, error, empty and grayscale
 * states. scrollY drives the header alpha, the header background and whether refresh is allowed.
 * marketingView.lastData decides whether marketing colors or the default background own the
 * header.
 */
package com.cytavel.homepage.fragment

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.adapter.compose.BaseView
import com.cytavel.adapter.compose.ComposeDelegate
import com.cytavel.adapter.compose.ComposeRecyclerView
import com.cytavel.adapter.compose.utils.CrashTrackHelper
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.homepage.AppStateHolder
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.compose.ErrorOrLoadingComposeView
import com.cytavel.homepage.compose.MarketingComposeView
import com.cytavel.homepage.compose.RemindComposeView
import com.cytavel.homepage.compose.TopEnterComposeView
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.model.MarketingEntity
import com.cytavel.homepage.model.ModuleEntity
import com.cytavel.homepage.model.RemindEntity
import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.homepage.presenter.HomeModuleGuideManager
import com.cytavel.homepage.presenter.HomePagePresenter
import com.cytavel.homepage.presenter.HomePagePresenterImp
import com.cytavel.homepage.service.HomePageDataServiceImpl
import com.cytavel.homepage.utils.HasScan
import com.cytavel.homepage.utils.HomepageMessageQueueImp
import com.cytavel.homepage.utils.ViewCompleteTrace
import com.cytavel.homepage.utils.screenMaxSize
import com.cytavel.homepage.utils.screenMinSize
import com.cytavel.homepage.utils.getStatusBarHeight
import com.cytavel.homepage.utils.logDebug
import com.cytavel.homepage.widget.FloatADView
import com.cytavel.homepage.widget.FooterViewHolder
import com.cytavel.homepage.widget.HomeSmartRefresh
import com.cytavel.homepage.widget.NewTopWithScanLayout
import com.cytavel.homepage.widget.RefreshHeaderV3View
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.startup.launcher.HBPreViewManager
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class HomePageV3Fragment : BaseFragment(), HomePagePresenter.View, OnRefreshListener {

    /**
     * Current grayscale state; setNetworkErrorVisible rebuilds the layer paint only when the
     * requested value differs from this.
     */
    private var isGray: Boolean = false

    private var topLayout: NewTopWithScanLayout? = null

    private var composeDelegate: ComposeDelegate? = null

    private var moduleGuideManager: HomeModuleGuideManager? = null

    /**
     * Last vertical offset read from computeVerticalScrollOffset in the scroll listener; the
     * header alpha, the header background and refresh enablement all derive from it.
     */
    private var scrollY = 0

    private var viewCompleteTrace: ViewCompleteTrace? = null

    private var refreshHeader: RefreshHeaderV3View? = null

    private var floatAd: FloatADView? = null

    /**
     * Last value passed to setTopBarVisible; only a change of this value triggers any work there.
     */
    private var netError = false
    /**
     * True between onResume and onPause; showTitle opens a link only while this holds, and it
     * starts as true so a call before the first onResume is allowed.
     */
    private var resumed = true

    /**
     * Pairs of module key and top view, filled in onViewCreated; showModule delivers data to every
     * pair whose key equals the module's moduleKey.
     */
    private val moduleViews = mutableListOf<Pair<String, BaseView>>()

    /**
     * Built on first access, so it captures whatever viewCompleteTrace holds at that moment;
     * requireNotNull throws IllegalArgumentException if this happens while the fragment has no
     * activity.
     */
    private val presenter by lazy { HomePagePresenterImp(requireNotNull(activity), this, viewCompleteTrace) }

    /**
     * The cast throws if context is null or is not a FragmentActivity, so first access must happen
     * while attached.
     */
    private val thirdAuthManager by lazy { UserThirdAuthManager(context as FragmentActivity) }

    private val remindView by lazy { RemindComposeView() }

    private val marketingView by lazy { MarketingComposeView() }

    /**
     * Needs coroutine (the base fragment's).
     */
    private val imageCache by lazy { TopEnterImageCache(coroutine) }

    private val dataService by lazy { HomePageDataServiceImpl() }

    /**
     * Key-position grid view; when its grid items change, both grids are saved through the data
     * service on the base fragment's coroutine scope.
     */
    private val topComposeView by lazy {
        TopEnterComposeView(imageCache, thirdAuthManager).apply {
            tagName = "homepage_keyposition"
            gridItemCallback = { mainGrid, subGrid ->
                dataService.saveGridItems(
                    requireContext(),
                    coroutine,
                    mainGrid,
                    subGrid
                )
            }
        }
    }

    /**
     * Clicking it first switches the top view and this view to the loading state, then starts a
     * new presenter refresh.
     */
    private val errorView by lazy {
        ErrorOrLoadingComposeView().apply {
            setOnclickListener {
                showNetworkError()
                refreshPresenterData()
            }
        }
    }


    /**
     * 8dp in pixels, used as scrollY / bgMaxOffset for the top bar alpha; at density 3 this is
     * 24px, so scrollY 12 gives 0.5 and anything from 24 up gives 1 or more, passed on unclamped.
     */
    private val bgMaxOffset by lazy { DpUtils.dip2px(8f).toFloat() }

    /**
     * The safe-typed cast yields null when the router has no service; a service of another
     * implementation type would throw ClassCastException here.
     */
    private val messageQueue by lazy { HelloRouter.getService(HomepageMessageQueue::class.java) as HomepageMessageQueueImp? }

    override fun hideRefresh() {
        remindView.updateLoginStatus()
    }

    /**
     * Posted to the UI thread; the update is skipped once the activity is finishing, and
     * exceptions from the top bar are swallowed.
     */
    override fun updateMsgCount(msgCount: Int, style: Int) {
        mActivity.runOnUiThread {
            if (isActivityFinish()) {
                return@runOnUiThread
            }
            try {
                topLayout?.setMsgCount(msgCount, style)
            } catch (e: Exception) {
            }
        }
    }

    override fun addModuleView(view: BaseView) {
        if (view.tagName == "m_flow") {
            moduleGuideManager?.hideGuide()
        }
        composeDelegate?.removeView(view)
    }

    /**
     * The first "m_flow" view creates the guide manager and registers it as a live-data observer;
     * the null check means later "m_flow" views reuse it, and the guide click still scrolls to the
     * view captured on that first call.
     */
    override fun addModuleViewAt(view: BaseView, index: Int) {
        composeDelegate?.let { composeDelegate ->
            if (view.tagName == "m_flow" && moduleGuideManager == null) {
                val guideManager = HomeModuleGuideManager(
                    mActivity, R.id.mFlowGuideVs, R.id.mFlowContentView, coroutine
                )
                guideManager.rootView = mRootView.findViewById(R.id.containerView)
                composeDelegate.addLiveDataObserver(guideManager)
                guideManager.callback = object :
                    HomeModuleGuideManager.ModuleGuideCallback {
                    override fun onGuideClicked(offset: Int) {
                        this@HomePageV3Fragment.composeDelegate?.scrollToViewWithOffset(
                            view, offset
                        )
                    }
                }
                moduleGuideManager = guideManager
            }
            composeDelegate.addBaseView(view, index)
        }
    }

    /**
     * Null or empty lists are ignored; otherwise the top view learns whether a
     * "homepage_marketing" module is present in the list.
     */
    override fun showModules(list: List<ModuleEntity>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val marketingModule =
            list.find { it.moduleKey == "homepage_marketing" }
        topComposeView.onNetDataFinished(marketingModule != null)
    }

    /**
     * Every pair with a matching key is updated, and unknown keys are ignored; a null needCache is
     * treated as false.
     */
    override fun showModule(module: ModuleEntity) {
        for ((tag, view) in moduleViews) {
            if (tag == module.moduleKey) {
                view.setNeedCache(module.needCache ?: false)
                view.withData(module.moduleData)
                view.onDataRefresh()
            }
        }
    }

    override fun showRemind(entity: RemindEntity?) {
        remindView.apply {
            withData(entity)
            onDataRefresh()
        }
    }

    override fun showWeather(entity: WeatherEntity, fromCache: Boolean) {
        topLayout?.bindWeatherData(entity, fromCache)
    }

    override fun updateLocalCity(info: LocalCityInfo?, isSuccess: Boolean) {
        topLayout?.showLocalCity(info, isSuccess)
    }

    /**
     * Links that arrive while paused are dropped, not queued.
     */
    override fun showTitle(link: String) {
        if (resumed) {
            WebStarter.with(context).setUrl(link).start()
        }
    }

    override fun setRefreshing(isRefresh: Boolean) {
        view?.findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)?.showFooter(
            isRefresh
        )
    }

    /**
     * The marketing view receives null data when loading failed or the entity is null; needCache
     * falls back to false.
     */
    override fun onMarketingLoad(success: Boolean, moduleEntity: ModuleEntity?) {
        marketingView.apply {
            setNeedCache(moduleEntity?.needCache ?: false)
            withData(if (success && moduleEntity != null) moduleEntity.moduleData else null)
            onDataRefresh()
        }
    }

    /**
     * Refreshes the delegate, ends the pull-to-refresh animation and snaps to the top; requireView
     * throws once the view is gone, and that exception is only printed.
     */
    override fun showLoading() {
        try {
            composeDelegate?.onRefresh()
            requireView().findViewById<HomeSmartRefresh>(R.id.refreshView).finishRefresh()
            scrollToTopIfNeeded()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only on a change; switching to false restarts the presenter refresh. netError is
     * assigned last, so if an earlier step throws, the state is kept and the next identical call
     * retries.
     */
    override fun setTopBarVisible(visible: Boolean) {
        try {
            if (netError != visible) {
                remindView.setIsNetError(visible)
                if (!visible) {
                    presenter.onRefreshStart()
                }
                scrollToTopIfNeeded()
                netError = visible
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The error view is refreshed before it switches to its error state, the top view switches to
     * its error style, and the trace records the failure point.
     */
    override fun showError() {
        errorView.refresh()
        errorView.loadError()
        topComposeView.showErrorStyle()
        viewCompleteTrace?.trackKeyPoint("loadingError")
    }

    override fun setLoadingVisible(visible: Boolean) {
        topLayout?.onWeatherError(visible)
    }

    /**
     * Hides the error view's content and lets the top view show its spacer instead.
     */
    override fun showEmptyView() {
        errorView.simpleAdapter.setShowView(false)
        topComposeView.showSpaceView()
        viewCompleteTrace?.trackKeyPoint("hideError")
    }

    override fun setEmptyVisible(visible: Boolean) {
        topLayout?.showTransitCode(visible)
    }

    override fun showNetworkError() {
        topComposeView.showLoadingUI()
        errorView.loading()
    }

    /**
     * isGray is updated before the try block, so if applying the paint fails, a repeated call with
     * the same value does not try again.
     */
    override fun setNetworkErrorVisible(visible: Boolean) {
        if (isGray == visible) {
            return
        }
        isGray = visible
        try {
            val paint = Paint()
            val colorMatrix = ColorMatrix()
            // Saturation 0 removes all color to give grayscale; 1 leaves colors unchanged.
            colorMatrix.setSaturation(if (isGray) 0f else 1f)
            paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            // The paint's color filter applies to everything drawn through the root view's
            // hardware layer.
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } catch (e: Exception) {
            val errorTrace = Log.getStackTraceString(e)
            HiLogger.e(errorTrace)
            // Failures are logged with their stack trace and tracked as a custom event, instead of
            // propagating.
            HiUBT.getInstance().track(CustomUbtEvent("turnGray: ${e.message}", "turn_gray_exception"))
        }
    }

    override fun showContent() {
        composeDelegate?.clearViews()
    }

    override fun onDataLoaded() {
        view?.findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)?.removeWaitList()
    }

    override fun getContentViewId(): Int {
        return R.layout.homepage_fragment_v3
    }

    fun doNothing() {

    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

    }

    /**
     * The layout is inflated with a null parent, so its root layout params from XML are dropped and the
     * FrameLayout defaults apply. If context is null, mRootView stays null; the exception is
     * swallowed and null is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            // root is null when the fragment has no context, and then mRootView stays null.
            val root = context?.let { FrameLayout(it) }
            mRootView = root
            val layoutId = contentViewId
            if (layoutId > 0) {
                // A layout preinflated under "newHomeFragment" is used when the preview manager
                // has one; only otherwise is the layout inflated here.
                var view = HBPreViewManager.getInstance().getView("newHomeFragment")
                if (view != null) {
                    Logger.log("contentView: 从缓存中获取到布局文件")
                }
                if (view == null) {
                    view = inflater.inflate(layoutId, null)
                    Logger.log("contentView: 解析出来的布局文件")
                }
                if (view != null) {
                    root?.addView(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the wrapper FrameLayout rather than the inflated layout, so later findViewById
        // calls search through the wrapper.
        return mRootView
    }

    /**
     * Releases the delegate, stops the load tracing and closes the floating ad container after the
     * base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        composeDelegate?.onDestroy()
        viewCompleteTrace?.cancelTracking()
        floatAd?.closeFloatContainer()
    }

    /**
     * Marks the top view's parent as hidden, ends any refresh, and pauses the delegate and the
     * message queue. If the fragment is not visible, it restores a white status bar with dark font
     * that fits system windows.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        topComposeView.isParentPageHide = true
        presenter.onRefreshEnd()
        try {
            composeDelegate?.onPause()
            topLayout?.dismissPopWindow()
            if (!isVisible) {
                ImmersionBar.with(requireActivity()).statusBarColor(R.color.color_white_bg)
                    .fitsSystemWindows(true).statusBarDarkFont(true).keyboardEnable(false).init()
            }
            val ubtEvent = PageViewOutEvent("platform", "app_home_new")
            // Sends 0 when HasScan.scanEnabled is set and 1 otherwise.
            ubtEvent.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
            HiUBT.getInstance().track(ubtEvent)
            messageQueue?.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Kept outside the try block, so the foreground flag is cleared even when an earlier step
        // throws.
        resetAppState()
    }

    /**
     * Mirrors onFragmentHide: resumes the delegate, makes the status bar transparent, tracks the
     * page view, reloads the modules and restarts the message queue with the current activity.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        topComposeView.isParentPageHide = false
        try {
            composeDelegate?.onResume()
            ImmersionBar.with(requireActivity()).transparentStatusBar().fitsSystemWindows(false)
                .statusBarDarkFont(marketingView.lastData == null).keyboardEnable(false).init()
            val ubtEvent = PageViewEvent("platform", "app_home_new")
            ubtEvent.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
            HiUBT.getInstance().track(ubtEvent)
            presenter.loadModules(false)
            presenter.onHomeHidden()
            activity?.let { messageQueue?.start(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // The flag is set before the base call so showTitle already sees the paused state.
        resumed = false
        super.onPause()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshPresenterData()
    }

    override fun onResume() {
        resumed = true
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen sizes are cached before the early returns below, so they are stored even when
        // setup stops there.
        HomeCache.setScreenWidth(screenMinSize)
        HomeCache.setScreenHeight(screenMaxSize)
        // If the activity is finishing or the recycler is missing, setup stops here and
        // composeDelegate, topLayout and floatAd stay null.
        if (isActivityFinish()) {
            return
        }
        if (this.view?.findViewById<RecyclerView>(R.id.composeRecyclerView) == null) {
            return
        }
        // The lambda lets the trace read the adapter's item count each time it needs it, instead
        // of a fixed value.
        viewCompleteTrace =
            ViewCompleteTrace(
                requireView().findViewById<RecyclerView>(R.id.composeRecyclerView),
                this,
                {
                    requireView().findViewById<ComposeRecyclerView>(R.id.composeRecyclerView).getAdapterCount()
                })
        viewCompleteTrace?.let {
            // Once the trace reports that the first load is complete, the presenter is told the
            // home page is shown.
            it.afterLoadCallback = {
                presenter.viewTrace?.logTime("first loadModules start")
                presenter.onHomeShown()
                logDebug("dhome", "老框架首页")
            }
        }
        viewCompleteTrace?.logTime("onViewCreated start")
        setStatusBarDarkFont(false)
        composeDelegate = ComposeDelegate(requireView().findViewById(R.id.composeRecyclerView))
        // moduleViews is cleared first because the lazy top views outlive a recreated view;
        // without this, keys would pile up and showModule would bind data twice.
        moduleViews.clear()
        moduleViews.add("homepage_marketing" to marketingView)
        moduleViews.add("homepage_remind" to remindView)
        moduleViews.add("homepage_keyposition" to topComposeView)
        moduleViews.add("homepage_error_or_loading" to errorView)
        // Top views are added in list order, so marketing sits above remind, the key-position grid
        // and the error view.
        moduleViews.forEach {
            composeDelegate?.addTopBaseView(it.second)
            viewCompleteTrace?.logTime("addTopBaseView", it.second, "finish")
        }
        // The presenter is attached and given the trace only after the delegate and the top views
        // exist, because its callbacks use them.
        setPresenter(presenter)
        presenter.setViewTrace(viewCompleteTrace)
        initTopLayout()
        val floatContainer = requireView().findViewById<LinearLayoutCompat>(R.id.floatContainer)
        floatAd = FloatADView(floatContainer)
        //footer
        requireView().findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)
            ?.apply {
                setFooterViewHolder(
                    FooterViewHolder(requireView().findViewById(R.id.composeRecyclerView))
                )
            }
        requireView().findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Only when the ad has a show flag: the float container is told true while the
                // list is moving and false once it is idle.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (floatAd?.showFloatFlag != null) {
                        floatAd?.showFloatContainer(newState != RecyclerView.SCROLL_STATE_IDLE)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The offset is recomputed from the list's total scroll rather than summed
                    // from dy, so it cannot drift.
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        scrollY = recyclerView.computeVerticalScrollOffset()
                        topComposeView.markScrollY(scrollY)
                        topLayout?.let {
                            // Without marketing data the header background follows scrollY; the
                            // alpha is updated in either case.
                            if (marketingView.lastData == null) {
                                //有营销不覆盖
                                updateHeaderBg()
                            }
                            it.alpha(scrollY / bgMaxOffset)
                        }
                        val refreshLayout =
                            requireView().findViewById<HomeSmartRefresh>(R.id.refreshView)
                        // Pull-to-refresh is enabled only when the list is at its very top
                        // (scrollY <= 0).
                        refreshLayout.setEnableRefresh(scrollY <= 0)
                        moduleGuideManager?.onScrolled(scrollY)
                    }
                }
            })
        // While the refresh view moves, the top bar's popup is repositioned to follow it.
        requireView().findViewById<HomeSmartRefresh>(R.id.refreshView).setMoveListener {
            requireView().findViewById<NewTopWithScanLayout>(R.id.scanTopBar).updatePopWindowLocation()
        }
        // Load-more is turned off and the header may be dragged up to twice its height.
        requireView().findViewById<HomeSmartRefresh>(R.id.refreshView).setEnableLoadMore(false)
            .setHeaderMaxDragRate(2f)
        val refreshContext = requireContext()
        val refreshHeader = RefreshHeaderV3View(refreshContext)
        // Without marketing data, the header background is hidden while the header is pulled down
        // (moveY > 0) and shown again at rest; any nonzero moveY marks the ad as scrolled and
        // shows its container.
        refreshHeader.moveListener = object : RefreshHeaderV3View.OnMoveListener {
            override fun onMove(moveY: Int) {
                if (marketingView.lastData == null) {
                    val topLayout = topLayout
                    if (moveY > 0) {
                        topLayout?.showHeaderBg(false)
                    } else {
                        topLayout?.showHeaderBg(true)
                    }
                }
                floatAd?.isScrolledState = moveY != 0
                floatAd?.showFloatContainer(moveY != 0)
            }
        }
        this.refreshHeader = refreshHeader
        requireView().findViewById<HomeSmartRefresh>(R.id.refreshView)
            .setRefreshHeader(refreshHeader)
        requireView().findViewById<HomeSmartRefresh>(R.id.refreshView).setOnRefreshListener(this)
        marketingView.onMarketingListener = object : MarketingComposeView.MarketingCallBack {
            // Color.parseColor throws IllegalArgumentException on an unparseable topColor, and
            // nothing in this callback catches it.
            override fun onMarketing(entity: MarketingEntity) {
                updateHeaderStyle(true, entity.topColor)
                topLayout?.let {
                    entity.topColor?.let { color ->
                        it.setLayoutBgColor(Color.parseColor(color))
                    }
                    it.setMarketingLayoutV3()
                    // The alpha is reapplied because switching to the marketing layout happens at
                    // the current scroll position.
                    it.alpha(scrollY / bgMaxOffset)
                }
                scrollToTopIfNeeded()
            }

            // Restores the top bar's default background and layout, then the default header style.
            override fun revert() {
                topLayout?.let {
                    it.setLayoutBgColor(null)
                    it.setDefaultLayoutV3()
                }
                updateHeaderStyle(false)
            }
        }
        HomeModuleGuideManager.incrementStartCount(mActivity)
        initCrashTrack()
    }

    /**
     * Uses the same guards as onViewCreated; any exception from ImmersionBar is swallowed.
     */
    private fun setStatusBarDarkFont(flag: Boolean) {
        if (isActivityFinish()) {
            return
        }
        if (view?.findViewById<RecyclerView>(R.id.composeRecyclerView) == null) {
            return
        }
        try {
            ImmersionBar.with(this).statusBarDarkFont(flag).keyboardEnable(false).init()
        } catch (e: Exception) {
        }
    }

    /**
     * With isShow true, status bar text is light and the refresh header enters its marking state,
     * while color and height change only when topColor is non-null. With false, everything returns
     * to the default image background.
     */
    private fun updateHeaderStyle(isShow: Boolean, topColor: String? = null) {
        if (isShow) {
            setStatusBarDarkFont(false)
            refreshHeader?.setMarkingState(true)
            topColor?.let { color ->
                val topColor = Color.parseColor(color)
                // The refresh header keeps the color's own alpha.
                refreshHeader?.setHeaderColor(topColor)
                // The marketing background covers the bar height plus the status bar height.
                requireView().findViewById<View>(R.id.homepageHeaderBg).layoutParams =
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        HomeCache.getBarHeight(mActivity) + getStatusBarHeight(mActivity)
                    )
                // The alpha channel is forced to 255, so "#80FF0000" is drawn as opaque
                // 0xFFFF0000.
                val navColor = Color.argb(
                    255,
                    Color.red(topColor),
                    Color.green(topColor),
                    Color.blue(topColor)
                )
                requireView().findViewById<View>(R.id.homepageHeaderBg)?.setBackgroundColor(navColor)
            }
        } else {
            setStatusBarDarkFont(true)
            updateHeaderBg()
            refreshHeader?.setMarkingState(false)
            refreshHeader?.setHeaderColor(
                resources.getColor(
                    R.color.transparent
                )
            )
            // The default background fills its parent and shows the home page image instead of a
            // solid color.
            requireView().findViewById<View>(R.id.homepageHeaderBg).layoutParams =
                LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT
                )
            requireView().findViewById<View>(R.id.homepageHeaderBg)
                ?.setBackgroundResource(R.mipmap.homepage_bg_v3)
        }
        // In both modes the refresh view itself is made transparent, so the header background
        // behind it shows through.
        view?.findViewById<HomeSmartRefresh>(R.id.refreshView)
            ?.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    /**
     * Shows the header background once the list has scrolled past its top (scrollY > 0).
     */
    private fun updateHeaderBg() {
        val topLayout = topLayout ?: return
        topLayout.showHeaderBg(scrollY > 0)
    }

    /**
     * The weather click is forwarded to the presenter, and the field is set so the other callbacks
     * can reach the bar.
     */
    private fun initTopLayout() {
        val topLayout = requireView().findViewById<NewTopWithScanLayout>(R.id.scanTopBar)
        topLayout.weatherClickListener = View.OnClickListener {
            presenter.onWeatherClick()
        }
        this.topLayout = topLayout
    }

    /**
     * Acts only when item 0 is already fully visible; scrollToPosition(0) is posted so it runs
     * after pending layout and removes any leftover offset. A list the user has scrolled down is
     * left alone.
     */
    private fun scrollToTopIfNeeded() {
        val manager =
            view?.findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)?.layoutManager
        if (manager is LinearLayoutManager) {
            if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                view?.findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)
                    ?.post(Runnable {
                        try {
                            view?.findViewById<ComposeRecyclerView>(R.id.composeRecyclerView)
                                ?.scrollToPosition(0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
            }
        }
    }

    /**
     * Each crash passed to CrashTrackHelper's callback is tracked as "home.crash." plus its
     * string; the map argument is not used.
     */
    private fun initCrashTrack() {
        CrashTrackHelper.setCrashCallBack { s, hashMap ->
            val exeptionEvent =
                CustomUbtEvent("home.crash." + s, "app_home_new")
            HiUBT.getInstance().track(exeptionEvent)
        }
    }

    /**
     * onRefreshStart runs before refreshHome, so the presenter is in its refresh state before the
     * reload begins.
     */
    private fun refreshPresenterData() {
        presenter.onRefreshStart()
        presenter.refreshHome()
    }

    /**
     * Called when the fragment is hidden, marking the app as not in the foreground.
     */
    private fun resetAppState() {
        AppStateHolder.setForeground(false)
    }
}
