/*
 * Hosts a home page built by the Lego engine: it takes a preloaded view or inflates the layout,
 * builds a Lego instance on the list with four default modules and a card provider, and acts as
 * the presenter's view. Module data flows from Lego's beforeCompose through processLegoDataSource,
 * which adds any missing default modules and sets the UI version; network data is also passed to
 * the presenter and the top entry card. List scrolling updates the shared fields scrollOffset,
 * verticalOffset and isTabAtTop, and these drive the top bar alpha, the background fade,
 * pull-to-refresh and the bottom tab style. The marketing card switches the top styling through
 * changeTopUI, and lastMarkingState keeps that switch from repeating. Fetch failures with certain
 * codes run a logout command whose callback reloads modules once or shows the error card.
 */
package com.cytavel.homepage.fragment

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.homepage.AppStateHolder
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.card.BottomMessageCard
import com.cytavel.homepage.card.ErrorOrLoadingCard
import com.cytavel.homepage.card.HippoCard
import com.cytavel.homepage.card.MLifeCard
import com.cytavel.homepage.card.MarketingCard
import com.cytavel.homepage.card.ProgressOrderCardV2
import com.cytavel.homepage.card.RemindCard
import com.cytavel.homepage.card.TopEnterCard
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.config.HomeExposeStrategy
import com.cytavel.homepage.model.MarketingEntity
import com.cytavel.homepage.model.WeatherEntity
import com.cytavel.homepage.presenter.HomeModuleGuideManager
import com.cytavel.homepage.presenter.LegoHomePagePresenter
import com.cytavel.homepage.presenter.LegoHomePagePresenterImp
import com.cytavel.homepage.search.api.model.DefaultSearchWords
import com.cytavel.homepage.service.HomePageDataServiceImpl
import com.cytavel.homepage.utils.HasScan
import com.cytavel.homepage.utils.HomepageMessageQueueImp
import com.cytavel.homepage.utils.getStatusBarHeight
import com.cytavel.homepage.utils.screenMaxSize
import com.cytavel.homepage.utils.screenMinSize
import com.cytavel.homepage.utils.ViewCompleteTrace
import com.cytavel.homepage.widget.FloatADView
import com.cytavel.homepage.widget.NewTopWithScanLayout
import com.cytavel.homepage.widget.RefreshHeaderV3View
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.LegoCallback
import com.cytavel.library.lego.engine.service.IPreLoadDataService
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import com.cytavel.library.lego.support.LegoFooter
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.startup.launcher.HBPreViewManager
import com.cytavel.startupprotect.mock.MockCrashManager
import com.cytavel.startupprotect.protection.GroupEnum
import com.cytavel.startupprotect.protection.StageEnum
import com.cytavel.startupprotect.protection.StartupProtectionWatcher
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.homepage_fragment.*

/**
 * @desc : 新版首页，基于Lego搭建
 */
class LegoHomePageFragment : BaseFragment(), LegoHomePagePresenter.View, LegoCallback,
    OnTabChangeListener, OnRefreshListener {

    // Created on first use and captures the current value of lego at that moment. onViewCreated
    // first reaches it through setPresenter, after initLegoData has run.
    private val presenter by lazy {
        LegoHomePagePresenterImp(
            requireNotNull(activity),
            this,
            null,
            lego
        )
    }

    // Casts the fragment's context to FragmentActivity, so the host must be one when this is first
    // used.
    private val thirdAuthManager by lazy { UserThirdAuthManager(context as FragmentActivity) }

    private val remindCard by lazy { RemindCard() }

    // Installs the marketing callbacks when the card is created, so the first access already wires
    // top bar and refresh header changes.
    private val marketingCard by lazy { MarketingCard().apply { onMarketingCallBack(this) } }

    // Shares the fragment's coroutine scope with the image cache that the top entry card uses.
    private val topEnterImageCache by lazy { TopEnterImageCache(coroutine) }

    private val dataService by lazy { HomePageDataServiceImpl() }

    // Each time the card reports new main or sub grid data, dataService saves both lists with the
    // current context and coroutine scope.
    private val topEnterCard by lazy {
        TopEnterCard(topEnterImageCache, thirdAuthManager)
            .apply {
                // 宫格变化时保存宫格数据
                loadDataCallback = { mainGrid, subGrid ->
                    dataService.saveGridItems(requireContext(), coroutine, mainGrid, subGrid)
                }
            }
    }

    // Reload first puts the top entry card back to its empty state and hides this card, then asks
    // the presenter to refresh.
    private val errorOrLoadingCard by lazy {
        ErrorOrLoadingCard().apply {
            setReloadClickListener {
                updateStatusFlag()
                tryRefresh()
            }
        }
    }

    // Set to true in onResume and false in onPause.
    private var resumed: Boolean = true

    private var topBarLayout: NewTopWithScanLayout? = null

    private var lego: Lego? = null

    private var moduleGuideManager: HomeModuleGuideManager? = null

    private var floatAD: FloatADView? = null

    private var logoutCallback: LogoutCommand.Callback? = null

    // 列表累计滚动距离
    private var scrollOffset = 0

    // Offset reported by RecyclerView.computeVerticalScrollOffset, unlike scrollOffset, which sums
    // dy. It drives the top bar alpha and whether pull-to-refresh is enabled.
    private var verticalOffset = 0

    private var refreshHeader: RefreshHeaderV3View? = null

    // Bar height plus status bar height, computed once when a marketing colour is first applied
    // and reused after that.
    private var headerHeight = 0

    // 列表是否处于顶部区域（未超过切换tab样式的阈值）
    private var isTabAtTop = true

    // Null until changeTopUI first runs, so the first call always applies. True means the
    // marketing top style is active.
    private var lastMarkingState: Boolean? = null

    // Null until cached modules are composed or a fetch succeeds, when it becomes true. The logout
    // failure path shows the error view only while this is not true.
    private var dataLoaded: Boolean? = null

    // 20dp in pixels. Top bar alpha is verticalOffset divided by this, so at density 3 (60px) an
    // offset of 30px gives 0.5.
    private val topScanBgMaxOffset by lazy {
        DeviceUtil.dp2px(mActivity, 20f).toFloat()
    }

    // Scroll position (after the marketing and remind heights are subtracted) where the home
    // background starts fading out.
    private val startHomeBgOffset by lazy {
        DeviceUtil.dp2px(mActivity, 132f).toFloat()
    }

    // Scroll position where the home background reaches alpha 0. At density 3 the fade runs from
    // 396px to 645px.
    private val endHomeBgOffset by lazy {
        DeviceUtil.dp2px(mActivity, 215f).toFloat()
    }

    // Last value passed to setTopBarVisible, so only changes have an effect.
    private var hidden = false

    // Current grayscale state, so setLocalCityGuide does nothing when asked for the same state
    // again.
    private var grayscale = false

    // Router service cast to the nullable implementation type. Every use goes through ?. so a null
    // service is ignored.
    private val messageQueue by lazy {
        HelloRouter.getService(HomepageMessageQueue::class.java) as HomepageMessageQueueImp?
    }

    // Tracks when the first screen is complete. Its afterLoadCallback starts the first module
    // load.
    private var viewCompleteTrace: ViewCompleteTrace? = null


    // Module keys shared by defaultModules and the card provider, which maps each of them to a
    // long-lived card.
    companion object {
        /**
         * 营销模块Key
         */
        private const val MODULE_MARKETING: String = "homepage_marketing"

        private const val MODULE_REMIND = "homepage_remind"

        private const val MODULE_KEY_POSITION = "homepage_keyposition"

        private const val MODULE_ERROR_OR_LOADING = "homepage_error_or_loading"
    }

    // 默认模块：key -> (插入位置, 模块)
    private val defaultModules: MutableMap<String, Pair<Int, ModuleEntity>> = mutableMapOf(
        MODULE_MARKETING to (0 to ModuleEntity(
            MODULE_MARKETING,
            "大促模块",
            false
        )),
        MODULE_REMIND to (1 to ModuleEntity(
            MODULE_REMIND,
            "提醒模块",
            false
        )),
        MODULE_KEY_POSITION to (2 to ModuleEntity(
            MODULE_KEY_POSITION,
            "宫格模块",
            false
        )),
        MODULE_ERROR_OR_LOADING to (3 to ModuleEntity(
            MODULE_ERROR_OR_LOADING,
            "错误页模块",
            false
        ))
    )


    // Used by onCreateView. A value of zero or less skips adding any content view.
    override fun getContentViewId(): Int {
        return R.layout.homepage_fragment
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    // Wraps the content in a new FrameLayout assigned to mRootView. Any exception is only printed,
    // so the root may be returned empty. Returns null when there is no context.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = context ?: return null
        try {
            // Set before any module is processed, because processLegoDataSource copies this
            // version onto every module.
            HomeCache.setLegoVersion(LegoUIVersion.VERSION_2.version)
            val root = FrameLayout(context)
            mRootView = root
            val contentViewId = getContentViewId()
            if (contentViewId > 0) {
                // 优先使用预加载的布局
                var contentView = HBPreViewManager.getInstance().getView("newHomeFragment")
                if (contentView != null) {
                    Logger.log("contentView: 从缓存中获取到布局文件")
                }
                if (contentView == null) {
                    // Inflated with a null parent, so the XML root's layout_ parameters are
                    // ignored and addView gives it default FrameLayout parameters.
                    contentView = inflater.inflate(contentViewId, null)
                    Logger.log("contentView: 解析出来的布局文件")
                }
                if (contentView != null) {
                    root.addView(contentView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mRootView
    }

    // Setup order matters: the trace and the Lego engine come before setPresenter, and the scroll
    // listener and refresh header need the views bound by onCreateView.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores the smaller screen dimension as width and the larger as height, whatever the
        // current orientation.
        HomeCache.setScreenWidth(screenMinSize)
        HomeCache.setScreenHeight(screenMaxSize)
        // Stops here when the activity is finishing or the list view is missing, for example when
        // onCreateView failed to add content. No Lego or listeners are set up then.
        if (isActivityFinish() || legoRecyclerView == null) {
            return
        }
        // The trace reads the adapter item count through the lambda. Once loading is judged done
        // it triggers the presenter's first loadModules.
        viewCompleteTrace =
            ViewCompleteTrace(legoRecyclerView!!, this, { legoRecyclerView!!.getAdapterCount() })
        viewCompleteTrace!!.afterLoadCallback = {
            presenter.viewTrace?.logTime("first loadModules start")
            presenter.loadModules()
        }
        viewCompleteTrace?.logTime("onViewCreated start")
        immersionBar(false)
        // Must run before the presenter is first touched, because the lazy presenter captures
        // lego.
        initLegoData() //初始化Lego引擎数据
        setPresenter(presenter)
        presenter.viewTrace = viewCompleteTrace
        initNewTop()
        legoRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Adds each dy before updateListScroll clamps scrollOffset at zero and compares it
                // with the tab threshold.
                scrollOffset += dy
                updateListScroll(recyclerView)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Passes true while the list is dragging or settling and false once idle, and only
                // when the float ad has a showFloatFlag.
                if (floatAD?.showFloatFlag != null) {
                    floatAD?.showFloatContainer(newState != RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
        initRefreshHeader()
        HomeModuleGuideManager.incrementStartCount(mActivity)
        // floatContainer must be a LinearLayoutCompat, or this cast throws.
        floatAD = FloatADView(floatContainer as LinearLayoutCompat)
        // Removed again in onDestroyView through onUnRegisterManager.
        RegisterManager.getInstance().addTabChangeListener(this)
        topEnterCard.pagerView = homepageHeaderBgContainer
        MockCrashManager.checkMockCrash()
    }

    // Runs on every scroll. It clamps the accumulated offset, switches the tab style once each
    // time the threshold is crossed, then updates the top card, the alphas, refresh enablement and
    // the module guide.
    private fun updateListScroll(recyclerView: RecyclerView) {
        if (scrollOffset < 0) {
            scrollOffset = 0
        }

        var maxOffset: Int
        try {
            // Threshold = screen height − 55dp − bar height − status bar. For example 2340 − 165 −
            // 150 − 80 = 1945px.
            maxOffset = (HomeCache.getScreenHeight() - DeviceUtil.dp2px(context, 55f)
                    - HomeCache.getBarHeight(mActivity)
                    - getStatusBarHeight(mActivity))
        } catch (e: Exception) {
            // If any of the extra heights cannot be computed, the threshold falls back to
            // HomeCache.getScreenHeight() alone.
            maxOffset = HomeCache.getScreenHeight()
        }

        if (scrollOffset > maxOffset) {
            // Notifies only on the transition, so the tab style listeners get one call per
            // crossing and not one per scroll event.
            if (isTabAtTop) {
                isTabAtTop = false
                RegisterManager.getInstance().notifyHomeScrollRefresh(true)
            }
        } else {
            if (!isTabAtTop) {
                isTabAtTop = true
                RegisterManager.getInstance().notifyHomeScrollRefresh(false)
            }
        }

        val layoutManager = recyclerView.layoutManager

        verticalOffset = recyclerView.computeVerticalScrollOffset()

        topEnterCard.setScrollDistance(verticalOffset)

        updateTopBgAndTopAlpha()

        // Pull-to-refresh is allowed only at the very top, so dragging mid-list scrolls the list
        // and does not start a refresh.
        if (verticalOffset > 0) {
            refreshView.setEnableRefresh(false)
        } else {
            refreshView.setEnableRefresh(true)
        }

        layoutManager?.getChildAt(0)

        moduleGuideManager?.onScrolled(verticalOffset)

    }

    // Keeps the top bar's pop window placed while the refresh layout moves. Load-more is turned
    // off, and the header can be dragged to twice its height.
    private fun initRefreshHeader() {
        refreshView.setMoveListener {
            scanTopBar.updatePopWindowLocation()
        }
        refreshView.apply {
            setEnableLoadMore(false)
            setHeaderMaxDragRate(2f)
        }
        refreshHeader = RefreshHeaderV3View(requireContext()).apply {
            moveListener = object : RefreshHeaderV3View.OnMoveListener {
                override fun onMove(offset: Int) {
                    // With no marketing entity, the header background is hidden while pulled down
                    // (offset > 0) and shown again at rest.
                    val entity = marketingCard.entity
                    // 无营销活动时才根据下拉状态切换头部背景
                    if (entity == null) {
                        val layout = topBarLayout
                        if (offset > 0) {
                            layout?.showHeaderBg(false)
                        } else {
                            layout?.showHeaderBg(true)
                        }
                    }

                    // The float ad is treated as scrolled while the header is displaced at all.
                    floatAD?.isScrolledState = offset != 0
                    floatAD?.showFloatContainer(offset != 0)
                }
            }
        }
        refreshHeader?.apply { refreshView.setRefreshHeader(this) }
        refreshView.setOnRefreshListener(this)
    }

    // Sets the top bar and header alpha from verticalOffset. When marketing is off it also toggles
    // the header background. Then it fades the home background by scroll position.
    private fun updateTopBgAndTopAlpha() {

        if (lastMarkingState == true) {
            topBarLayout?.apply {
                alpha(verticalOffset / topScanBgMaxOffset)
                setHeaderBgAlpha(verticalOffset / topScanBgMaxOffset)
            }
        } else {
            topBarLayout?.apply {
                this@LegoHomePageFragment.showOrHideHeaderBg()
                alpha(verticalOffset / topScanBgMaxOffset)
                setHeaderBgAlpha(verticalOffset / topScanBgMaxOffset)
            }
        }

        var marketingHeight = 0
        if (marketingCard.rootView != null) {
            // The marketing card's height minus the bar and status bar heights, which its layout
            // already covers.
            marketingHeight = marketingCard.rootView!!.height - HomeCache.getBarHeight(mActivity) - getStatusBarHeight(mActivity)
        }
        var remindHeight = if (remindCard.visible) remindCard.view.height else 0
        // Scroll distance is measured from below the marketing and remind cards. The remind card
        // counts only when remindCard.visible is true.
        val offset = (scrollOffset - (marketingHeight + remindHeight)).toFloat()
        // Above 645px alpha is 0, below 396px it is 1, and in between it is linear. For example,
        // an offset of 520 gives (645 − 520) / 249 ≈ 0.50 at density 3.
        if (offset > endHomeBgOffset) {
            homeBgContainer.alpha = 0f
        } else if (offset >= startHomeBgOffset && offset <= endHomeBgOffset) {
            homeBgContainer.alpha =
                (endHomeBgOffset - offset) / (endHomeBgOffset - startHomeBgOffset)
        } else {
            homeBgContainer.alpha = 1f
        }
    }

    // The header background shows only once the list has scrolled off the top.
    private fun showOrHideHeaderBg() {
        if (verticalOffset > 0) {
            topBarLayout?.showHeaderBg(true)
        } else {
            topBarLayout?.showHeaderBg(false)
        }
    }

    // A weather click reloads weather through the presenter. The layout is kept in topBarLayout,
    // which other methods read null-safely.
    private fun initNewTop() {
        val layout = scanTopBar
        layout.weatherClickListener = View.OnClickListener {
            presenter.loadWeather()
        }
        topBarLayout = layout
    }

    private fun tryRefresh() {
        presenter.refresh()
    }

    // Reads platform_home_lego_engine from the Platform config group. It falls back to 12 both
    // when the key is missing and when the number is null.
    private fun getLegoEngineConfig(): Int {
        val number: Number? = ConfigCenterManager.getInstance().getConfig("Platform")
            .getNumber("platform_home_lego_engine", 12 as Number)
        return number?.toInt() ?: 12
    }

    // Builds Lego for the HOMEPAGE page: engine number and exposure strategy, preload service,
    // footer, this fragment's cards ahead of the default CardProvider, and the temporary data
    // provider.
    private fun initLegoData() {
        val builder = Lego.Builder(legoRecyclerView)
            .setPageKey("HOMEPAGE")
            .setLayoutConfig(LayoutConfig().apply {
                engine = getLegoEngineConfig()
                setExposeStrategy(HomeExposeStrategy(mActivity))
            })
            .setCacheConfig(CacheConfig().apply {
                setPreLoadDataService(HelloRouter.getService(IPreLoadDataService::class.java))
            })
            .setFooterHolder(LegoFooter(legoRecyclerView as ViewGroup))
            .setModuleProvider(PrimaryCardProvider(CardProvider(), getCardProvider()))
            .setDataProvider(TempHomeDataProvider(mActivity))
            .build()

        val moduleList = mutableListOf<ModuleEntity>()
        // mutableMapOf keeps insertion order, so Lego starts with marketing, remind, grid and
        // error in that order.
        defaultModules.entries.forEach { entry -> moduleList.add(entry.value.second) }

        builder.start(moduleList, this, object : ExtensionCallBack() {
            override fun beforeCompose(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                super.beforeCompose(modules, legoDataSource)
                // Only the first cached compose that has modules marks data as loaded. Each
                // network compose with modules shows the loading card again.
                if (dataLoaded == null && LegoDataSource.CACHE_DATA_SOURCE == legoDataSource) {
                    if (!modules.isNullOrEmpty()) {
                        dataLoaded = true
                        showLoadingCard()
                    }
                }
                if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
                    if (!modules.isNullOrEmpty()) {
                        showLoadingCard()
                    }
                }
                // Runs for every source. It adds any missing default modules and sets the UI
                // version before Lego composes.
                processLegoDataSource(legoDataSource, modules)
            }

            override fun onModuleAdded(module: IModule) {
                // Each added or removed module is checked for the m_flow guide.
                guideInit(builder, module)
            }

            override fun onModuleRemoved(module: IModule) {
                guideRemove(module)
            }
        })
        lego = builder
    }

    /**
     * 处理Lego下发的模块数据
     * @param dataSource
     * @param modules
     */
    private fun processLegoDataSource(dataSource: LegoDataSource, modules: MutableList<ModuleEntity>?) {
        // Network results go to the presenter and top entry card before the null check, and null
        // is passed on as is, which updateLegoRemindAndTopEnter turns into an empty list for the
        // presenter.
        if (LegoDataSource.NET_DATA_SOURCE == dataSource) {
            updateLegoRemindAndTopEnter(modules)
        }

        if (modules == null) return
        // Default modules are added first, so the version loop below also reaches the added
        // entities.
        appendDefaultModuleData(modules)
        //切换 Uiversion版本
        for (moduleEntity in modules) {
            moduleEntity.uiVersion = HomeCache.getLegoVersion()
        }
    }

    private fun updateLegoRemindAndTopEnter(modules: List<ModuleEntity>?) {
        // A null list becomes empty for the presenter, while the top entry card gets the original
        // value.
        presenter.showModules(modules ?: emptyList())
        topEnterCard.onNetDataFinished(modules)
    }

    // Creates the guide manager only once, for the first module keyed m_flow. Later m_flow modules
    // reuse it.
    private fun guideInit(legoBuilder: Lego?, module: IModule) {
        if (haveGuide(module) && moduleGuideManager == null) {
            moduleGuideManager = HomeModuleGuideManager(
                mActivity,
                R.id.mFlowGuideVs, R.id.mFlowContentView, coroutine
            ).apply {
                rootView = mRootView.findViewById<ViewGroup>(R.id.containerView)
                // 将Lego的事件转发给引导管理器
                legoBuilder?.cardManager?.addEventObserver(Observer<ActionEvent> { event ->
                    this@apply.onChanged(com.cytavel.adapter.compose.ActionEvent(event.action, event.bundle))
                })
                callback = object : HomeModuleGuideManager.ModuleGuideCallback {
                    override fun onGuideClicked(currentState: Int) {
                    }
                }
            }
        }
    }

    private fun guideRemove(module: IModule) {
        // Hides the guide when the m_flow module goes away. The manager itself is kept for reuse.
        if (haveGuide(module)) moduleGuideManager?.hideGuide()
    }

    private fun haveGuide(module: IModule): Boolean {
        return "m_flow" == module.getKey()
    }

    /**
     * 营销插件回调
     */
    private fun onMarketingCallBack(card: MarketingCard) {
        // onHide goes back to the default top style, and onAction applies the entity's colour.
        // Both tell the top entry card so its own styling follows.
        card.callBack = object : MarketingCard.MarketingCallBack {

            override fun onHide() {
                topBarLayout?.apply {
                    setLayoutBgColor(null)
                    setDefaultLayoutV3()
                    this@LegoHomePageFragment.showOrHideHeaderBg()
                }
                // Runs after the top bar reset, so changeTopUI's showOrHideHeaderBg uses the
                // default layout.
                changeTopUI(false)
                card.setBottomMargin(0f)
                topEnterCard.onMarketActionEvent(ActionEvent("MARKET_REVERT_ACTION"))
            }

            override fun onAction(entity: MarketingEntity) {
                // Runs first so the refresh header and header background take the colour before
                // the top bar does. Color.parseColor throws on a colour string it cannot parse.
                changeTopUI(true, entity.topColor)
                topBarLayout?.apply {
                    entity.topColor?.let { setLayoutBgColor(Color.parseColor(it)) }
                    setMarketingLayoutV3()
                    alpha(verticalOffset / topScanBgMaxOffset)
                }
                card.setBottomMargin(8f)
                topEnterCard.onMarketActionEvent(ActionEvent("MARKET_ACTION"))
            }
        }
    }

    // Switches the status bar font, the refresh header and the header background between marketing
    // and default styles. It returns early when the state is unchanged.
    private fun changeTopUI(marketingState: Boolean, startColorValue: String? = null) {
        if (lastMarkingState == marketingState) {
            return
        }

        if (marketingState) {
            // Marketing uses light status bar text, and the default style uses dark text.
            immersionBar(false)
            refreshHeader?.setMarkingState(true)
            // Without a colour only the status bar and header state change. The header background
            // keeps its previous size and colour.
            startColorValue?.let {
                val endColor = Color.parseColor(startColorValue)
                refreshHeader?.setHeaderColor(endColor)

                if (headerHeight == 0) {
                    headerHeight = HomeCache.getBarHeight(mActivity) + getStatusBarHeight(mActivity)
                }
                homepageHeaderBg.layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    headerHeight
                )
                // Rebuilt from the red, green and blue parts, which drops any alpha. For example,
                // #80FF0000 becomes opaque red.
                homepageHeaderBg.setBackgroundColor(
                    Color.rgb(
                        Color.red(endColor),
                        Color.green(endColor),
                        Color.blue(endColor)
                    )
                )
            }
        } else {
            immersionBar(true)
            showOrHideHeaderBg()
            refreshHeader?.setMarkingState(false)
            refreshHeader?.setHeaderColor(resources.getColor(R.color.transparent))

            homepageHeaderBg.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.MATCH_PARENT
            )
            // The default style brings back the full-size background image in place of the
            // bar-height colour strip.
            homepageHeaderBg.setBackgroundResource(R.mipmap.homepage_bg_v3)
        }
        refreshView?.setBackgroundColor(resources.getColor(R.color.transparent))
        // Recorded last, so a call that throws partway is not treated as applied.
        lastMarkingState = marketingState
    }

    // Skipped when the activity is finishing or the list is missing. Exceptions from ImmersionBar
    // are swallowed.
    private fun immersionBar(darkFont: Boolean) {
        if (!isActivityFinish()) {
            if (legoRecyclerView != null) {
                try {
                    ImmersionBar.with(this).statusBarDarkFont(darkFont).keyboardEnable(false).init()
                } catch (e: Exception) {
                }
            }
        }
    }

    // Puts the top entry card back to empty and hides the error or loading card before a reload.
    private fun updateStatusFlag() {
        topEnterCard.showHomeEmpty()
        errorOrLoadingCard.hide()
    }

    // Pauses cards, pop windows and the message queue, and logs the page-out event. Foreground
    // state and the startup watcher are reset outside the try, so they run even when tracking
    // fails.
    override fun onFragmentHide() {
        super.onFragmentHide()
        topEnterCard.pageHide = true
        presenter.onFragmentHide()
        topBarLayout?.onHiddenChanged(false)
        try {
            if (lego != null) {
                lego?.cardManager?.onPause()
            }
            topBarLayout?.dismissPopWindow()

            // Only once the fragment is no longer visible does it restore a white, fitted status
            // bar with dark text for the next screen.
            if (!isVisible) {
                ImmersionBar.with(requireActivity())
                    .statusBarColor(R.color.color_white_bg)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .keyboardEnable(false)
                    .init()
            }

            val outEvent = PageViewOutEvent("platform", "app_home_new")
            // Both page events report 0 when HasScan.scanEnabled is true and 1 otherwise. Keep the
            // two in sync.
            outEvent.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
            HiUBT.getInstance().track(outEvent)
            messageQueue?.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        releaseMockResource()
        StartupProtectionWatcher.stop()
    }

    private fun releaseMockResource() {
        AppStateHolder.setForeground(false)
    }

    fun d() {
    }

    override fun onPageVisible() {
    }

    // Starts the homepage protection stage unless the startup group is still running, then resumes
    // cards and the float ad and sets a transparent status bar.
    override fun onFragmentShow() {
        super.onFragmentShow()
        if (StartupProtectionWatcher.getCurrentGroup() != GroupEnum.STARTUP) {
            StartupProtectionWatcher.start(GroupEnum.HOMEPAGE, StageEnum.HOMEPAGE)
        }

        topEnterCard.pageHide = false

        topBarLayout?.onHiddenChanged(true)

        floatAD?.refreshFloatAD()
        try {
            if (lego != null) {
                lego?.cardManager?.onResume()
            }
            // Dark status bar text only when no marketing entity is shown, which matches the light
            // text that changeTopUI uses for marketing.
            ImmersionBar.with(requireActivity())
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont((marketingCard.entity == null))
                .keyboardEnable(false)
                .init()

            val event = PageViewEvent("platform", "app_home_new")
            event.putBusinessInfo("is_scan_on", if (!HasScan.scanEnabled) 1 else 0)
            HiUBT.getInstance().track(event)
            // Runs after tracking. The message queue starts only while an activity is attached.
            presenter.onStart()
            activity?.let {
                messageQueue?.start(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTabChange(lastIndex: Int, lastTag: String?, index: Int, tag: String?) {
        // Fires only when the tab tagged MainBottomTabConfig.TAG_TAB_TRAVEL is selected again while already
        // current. It then scrolls back only if the list is past the threshold.
        if (TextUtils.equals(lastTag, MainBottomTabConfig.TAG_TAB_TRAVEL) && TextUtils.equals(
                tag, MainBottomTabConfig.TAG_TAB_TRAVEL
            )
        ) {
            if (!isTabAtTop) {
                updateUIWhenTabChanged()
            }
        }
    }

    // Releases Lego cards, tracing, the float ad, the shared bottom message animator and the tab
    // listener added in onViewCreated.
    override fun onDestroyView() {
        super.onDestroyView()
        lego?.cardManager?.onDestroy()

        viewCompleteTrace?.cancelTracking()

        floatAD?.closeFloatContainer()
        BottomMessageCard.cancelAnimator()
        onUnRegisterManager()
    }

    // 滚动回顶部并恢复tab初始状态
    private fun updateUIWhenTabChanged() {
        // State is reset right away and not after the posted scroll. Negative dy from the smooth
        // scroll then pulls scrollOffset below zero, and updateListScroll clamps it back to 0.
        scrollToTop()
        scrollOffset = 0
        isTabAtTop = true
        RegisterManager.getInstance().notifyHomeScrollRefresh(false)
    }

    // Posted to the list so it runs after any pending layout. Exceptions are only printed.
    private fun scrollToTop() {
        legoRecyclerView?.post {
            try {
                legoRecyclerView?.smoothScrollToPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onUnRegisterManager() {
        // Exceptions are ignored, so teardown goes on when removal fails.
        try {
            RegisterManager.getInstance().removeTabChangeListener(this)
        } catch (e: Exception) {
        }
    }

    // After a successful fetch, a later logout failure no longer shows the error view.
    override fun onFetchDataSuccess() {
        onRefreshComplete()
        dataLoaded = true
    }

    // Ends the refresh spinner first, then sends the error code to the logout check.
    override fun onFetchDataFailed(errCode: Int, errMsg: String?) {
        onRefreshComplete()
        tryLogoutIfNeeded(errCode)
    }

    override fun onDataDispatchFinish() {

    }

    override fun onStartComposeData() {

    }

    // Also called after a successful logout, before modules are reloaded.
    override fun clearModules() {
        remindCard.refresh2()
    }

    override fun updateWeather(bean: WeatherEntity, isShowWeatherView: Boolean) {
        topBarLayout?.bindWeatherData(bean, isShowWeatherView)

    }

    override fun updateLocalCity(infos: LocalCityInfo?, needShowWeather: Boolean) {
        topBarLayout?.showLocalCity(infos, needShowWeather)
    }

    override fun showSearchWords(userInfo: List<DefaultSearchWords>) {
        topBarLayout?.populateSearch(userInfo)
    }

    override fun setSearchVisible(isLocate: Boolean) {
        // Passes isLocate to the top bar's weather-error handling.
        topBarLayout?.onWeatherError(isLocate)
    }

    // May be called off the main thread, so it hops to the UI thread and skips when the activity
    // is finishing. Top bar errors are ignored.
    override fun updateMsgCount(msgCount: Int, style: Int) {
        mActivity.runOnUiThread {
            if (isActivityFinish()) {
                return@runOnUiThread
            }
            try {
                topBarLayout?.setMsgCount(msgCount, style)
            } catch (e: Exception) {
            }
        }
    }

    override fun onLoadError() {
        floatAD?.refreshFloatAD()
    }

    // isEntry switches the top bar's transit code view.
    override fun setBottomMessageVisible(isEntry: Boolean) {
        topBarLayout?.showTransitCode(isEntry)
    }

    // Uses a hardware layer whose paint has saturation 0 for gray or 1 for normal colours. The
    // layer stays on in both cases. Failures are logged and tracked.
    override fun setLocalCityGuide(gray: Boolean) {
        if (grayscale == gray) {
            return
        }
        grayscale = gray
        try {
            // 通过饱和度为0的画笔实现页面置灰
            val paint = Paint()
            val matrix = ColorMatrix()
            matrix.setSaturation(if (grayscale) 0f else 1f)
            paint.colorFilter = ColorMatrixColorFilter(matrix)
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } catch (e: Exception) {
            HiLogger.e(Log.getStackTraceString(e))
            HiUBT.getInstance().track(CustomUbtEvent("turnGray: " + e.message, "turn_gray_exception"))
        }
    }

    // Shows the shared bottom message card in the root view with the given behaviour.
    override fun setBottomMessageBehavior(behavior: BottomMessageCard.BottomMessageCardBehavior?) {
        BottomMessageCard.onShowBottomMessageCard(context, coroutine, mRootView, behavior)
    }

    override fun onRefreshComplete() {
        try {
            refreshView.finishRefresh()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Acts only when the value changes. true makes the remind card use the market remind, and
    // false turns it off and triggers a refresh.
    override fun setTopBarVisible(hide: Boolean) {
        try {
            if (hidden != hide) {
                remindCard.setUseMarketRemind(hide)
                if (!hide) {
                    presenter.refresh()
                }
                hidden = hide
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the error card and the top entry error state, and records the loadingError time.
    private fun showErrorView() {
        errorOrLoadingCard.showError()

        topEnterCard.showHomeError()

        viewCompleteTrace?.logTime("loadingError")

    }

    private fun showLoadingCard() {
        errorOrLoadingCard.showLoading()
    }

    override fun onResume() {
        resumed = true
        super.onResume()
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    /**
     * 补齐数据中缺失的默认模块
     * @param list 模块列表，缺失的默认模块会插入其中
     */
    private fun appendDefaultModuleData(list: MutableList<ModuleEntity>) {
        // Default modules whose key is missing are collected in map order, then each is inserted
        // at min(current size, its position). [A,B] becomes [M,R,G,E,A,B], and an empty list
        // becomes [M,R,G,E]. Keys that are already present are not added twice.
        val result: MutableList<Pair<Int, ModuleEntity>> = mutableListOf()

        for (entry in defaultModules.entries) {

            val key = entry.key
            val value = entry.value
            var hasFound = false
            for (item in list) {
                if (item.moduleKey == key) {
                    hasFound = true
                    break
                }
            }

            if (!hasFound) {
                result.add(value)
            }

        }

        for (entity in result) {
            // Insertions happen one after another, so each position counts the defaults added
            // before it. Clamping to size prevents an IndexOutOfBoundsException on short lists.
            list.add(Math.min(list.size, entity.first), entity.second)
        }
    }

    // The four default keys always map to the fragment's long-lived cards. Three other known keys
    // get a new card on every call, and any other key returns null.
    private fun getCardProvider(): IModuleProvider<ICard> {
        return object : IModuleProvider<ICard> {

            private var cardMap: HashMap<String, ICard>? = null

            private fun initCardMap(): HashMap<String, ICard>? {
                // Built on first use, so the lazy cards are only created when Lego first asks for
                // a card.
                if (cardMap.isNullOrEmpty()) {
                    cardMap = hashMapOf(
                        MODULE_KEY_POSITION to topEnterCard,
                        MODULE_REMIND to remindCard,
                        MODULE_ERROR_OR_LOADING to errorOrLoadingCard,
                        MODULE_MARKETING to marketingCard
                    )
                }
                return cardMap
            }

            override fun provide(data: ModuleEntity?): ICard? {
                val cards = initCardMap()

                // A null module or module key gives no card.
                val key = data?.moduleKey ?: return null

                var moduleCard = cards?.get(key)

                if (moduleCard != null) {
                    return moduleCard
                }

                // 常驻卡片中没有时按key新建
                when (key) {

                    "homepage_hippo" -> {
                        moduleCard = HippoCard()
                    }

                    "homepage_ongoing_order" -> {
                        moduleCard = ProgressOrderCardV2()
                    }

                    "homepage_local_life" -> {
                        moduleCard = MLifeCard()
                    }
                }

                return moduleCard

            }
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        tryRefresh()
    }

    // Only these two codes go through the logout command. Any other code counts as a plain
    // failure.
    private fun isNetWorkError(errCode: Int): Boolean {
        return errCode == 103 || errCode == -10003
    }

    private fun tryLogoutIfNeeded(errCode: Int) {
        // One callback is created and reused for every later failure, so its logoutCount persists
        // across calls.
        if (logoutCallback == null) {
            logoutCallback = object : LogoutCommand.Callback {
                var logoutCount = 0
                override fun isDestroy(): Boolean {
                    return mActivity.isFinishing || mActivity.isDestroyed
                }

                override fun onLogoutFinish() {
                    // Post-increment lets only the first logout finish reload modules, the float
                    // ad and the app config. Later finishes do nothing.
                    if (logoutCount++ < 1) {
                        this@LegoHomePageFragment.clearModules()
                        presenter.loadModules(true)
                        floatAD?.refreshFloatAD()
                        presenter.fetchAppConfig()
                    }
                }

                override fun onFailed(errCode: Int, message: String?) {
                    // The error view appears only while no data has loaded, so cached or fetched
                    // content is not covered.
                    if (dataLoaded != true) {
                        showErrorView()
                    }
                }
            }
        }
        if (!isNetWorkError(errCode)) {
            // Other codes skip the logout and report failure directly with a null message.
            logoutCallback?.onFailed(errCode, null)
            return
        }
        LogoutCommandImpl(context, logoutCallback).execute()
    }
}
