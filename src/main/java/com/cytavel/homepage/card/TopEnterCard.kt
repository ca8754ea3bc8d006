/*
 * Builds and refreshes the home page's top entry card, a single-item SimpleCard whose root view
 * holds a main-business RecyclerView plus either a horizontally scrolling grid or a ViewPager of
 * grid pages. Module data comes in through onDataRefresh and is parsed into a TopGridEntity. It is
 * then split into the mainItems and gridItems caches, and onBindViewHolder pushes those caches
 * into adapters according to mRefreshType. onNetDataFinished records marketing state and starts
 * loadIndicator, which fetches corner marks off the main thread and applies them on it. Guide
 * managers registered with HomeDialog in onCreate read items and views back through the
 * ITopEnterCard overrides; onDestroy unregisters them and detaches the layout listener.
 */
package com.cytavel.homepage.card

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.reflect.TypeToken
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.adapter.GridViewPagerAdapter
import com.cytavel.homepage.adapter.TopEnterAdapter
import com.cytavel.homepage.adapter.viewholder.TopMainViewHolder
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.CornerMarkRequest
import com.cytavel.homepage.compose.presenter.TopEnterGridGuideManager
import com.cytavel.homepage.compose.presenter.TopEnterGridGuideManagerV2
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.compose.presenter.spotlight.ISpotLightContext
import com.cytavel.homepage.compose.view.TopEnterSpaceDecoration
import com.cytavel.homepage.config.TopEnterMockDataConfig
import com.cytavel.homepage.model.CornerMarkEntity
import com.cytavel.homepage.model.MarketingEntity
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.homepage.model.TopGridEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.presenter.TopEnterCardPresenter
import com.cytavel.homepage.utils.HomeDataPreLoader
import com.cytavel.homepage.utils.HomeDateUtil
import com.cytavel.homepage.utils.clearClickedCornerMark
import com.cytavel.homepage.utils.getClickedCornerMarkDate
import com.cytavel.homepage.utils.isClickedCornerMark
import com.cytavel.homepage.widget.SafeViewPager
import com.cytavel.homepage.widget.indicator.ScrollingPagerIndicator
import com.cytavel.homepage.widget.overscroll.StickyScrollLayout
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.startup.launcher.HBPreViewManager
import com.cytavel.startupprotect.mock.MockCrashManager
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页顶部入口卡片
 */
class TopEnterCard(
        var imageCache: TopEnterImageCache?,
        var userThirdAuthManager: UserThirdAuthManager
) : SimpleCard(), Observer<ActionEvent>, TopMainViewHolder.OnViewClick, TopEnterGridGuideManagerV2.ITopEnterCard, ISpotLightContext {

    /**
     * Reuses a view preloaded by HBPreViewManager under "newHomeTopEnter" when one exists,
     * otherwise inflates the layout without a parent; being lazy, it is first created when
     * initView runs from onCreateViewHolder.
     */
    private val rootView by lazy<View> {
        HBPreViewManager.getInstance().getView("newHomeTopEnter") ?: LayoutInflater.from(getContext()).inflate(R.layout.homepage_view_top_enter, null)
    }

    /**
     * Cache of sub-business entries in display order, already rearranged by the split helpers;
     * setCache replaces it, and pager mode and corner-mark loading read from it.
     */
    private val gridItems = mutableListOf<TopEnterEntity>()

    /**
     * @businessName: 5+x用户的主view集合
     */
    private val mainItems = mutableListOf<TopEnterEntity>()
    /**
     * Scope for loadIndicator and for the guide managers via getCoroutine; onDestroy destroys it.
     */
    private val coroutineSupport by lazy { CoroutineSupport() }

    /**
     * Recomputed by onActionEvent; it becomes STATE_ALTERNATE only when the stored market action
     * is a revert and the stored remind action is a no-remind.
     */
    private var actionState = STATE_DEFAULT

    //是否显示指示器
    var isIndicatorShow = true
    /**
     * Null inside the A/B test group, where guideManagerV2 takes over, so at most one of the two
     * managers exists; the version is fixed at first access because the value is lazy.
     */
    private val guideManager by lazy {
        when {
            isAbTestGroup(getContext()) -> null
            HomeCache.isTopEnter(getContext()) -> TopEnterGridGuideManager.ofNewVersion(this@TopEnterCard)
            else -> TopEnterGridGuideManager.ofOldVersion(this@TopEnterCard)
        }
    }

    /**
     * The exact complement of guideManager: non-null only when isAbTestGroup is true.
     */
    private val guideManagerV2 by lazy {
        when {
            isAbTestGroup(getContext()) -> TopEnterGridGuideManagerV2(this)
            else -> null
        }
    }

    /**
     * Created in every onCreate regardless of the test group, and registered under
     * "attr_gridSpotLight" so removeOnLayoutChanged can unregister it.
     */
    private var attrGridGuideManager: TopEnterGridGuideManagerV2? = null

    /**
     * 刷新样式
     * 1：默认样式
     * 2：已加载运力数据
     * 3：网络数据为空
     */
    private var mRefreshType = VIEW_TYPE_ONE
    /**
     * Top view handed to GridViewPagerListener in bindPagerView; it only takes effect if set
     * before onCreateViewHolder runs.
     */
    var pagerView: View? = null
    /**
     * Holds one RecyclerView per page, rebuilt by updatePagerItems.
     */
    private val pagerAdapter = GridViewPagerAdapter()
    private var pageListener: GridViewPagerListener? = null
    /**
     * Both flags are set by onNetDataFinished and only read by isGuideAvailable.
     */
    private var hasMarketing = false
    private var isXMergeMultiBusiness = false

    /**
     * Stays true until onMarketActionEvent sees a market action; while true, updateTipUI only
     * marks the guide ready and never shows or hides it.
     */
    private var isColdStarted = true
    /**
     * Width of one of the five columns: card width minus horizontal padding (16dp in top-enter
     * mode, 24dp otherwise), divided by 5. For example, a 1000px card with 50px padding gives
     * 190px per column; updateScrollListener multiplies it by the number of overflow columns.
     */
    private val itemWidth by lazy {
        val padding = if (HomeCache.isTopEnter(getContext())) 16f else 24f
        (HomeCache.getCardWidth() - DeviceUtil.dp2px(getContext(), padding)) / 5
    }

    /**
     * Largest translation handed to SubBusinessScrollListener for the scroll indicator image.
     */
    private val indicatorMaxTrl by lazy {
        DeviceUtil.dp2px(getContext(), 20f)
    }

    /**
     * 2dp unit that updateItemDecoration scales for the main row's spacing.
     */
    private val padding2 by lazy {
        DeviceUtil.dp2px(getContext(), 2f)
    }

    /**
     * Separate adapters for the non-pager grid and the main row; pager mode builds a fresh adapter
     * for each page instead of using gridAdapter.
     */
    private val gridAdapter = TopEnterAdapter(this, imageCache, userThirdAuthManager)
    private val mainViewAdapter = TopEnterAdapter(this, imageCache, userThirdAuthManager)

    /**
     * Invoked with the main and grid lists every time a non-empty module is accepted, after both
     * caches are updated.
     */
    var loadDataCallback: ((List<TopEnterEntity>, List<TopEnterEntity>) -> Unit)? = null

    //顶部bar滚动距离
    private var scrollDistance = 0

    //当前页面是否隐藏
    var pageHide = false

    /**
     * @getItemsHashCodeList: 记录当前分页数据的hashCode集合，数据未变化时不重建分页
     */
    private var itemsHashCodeList: List<Int>? = null

    private var state = 1
    var loadDataJob: Job? = null
    /**
     * Search limit for findEntityByGuid: notifyWorkObserver scans only the first 15 entries of
     * getItems.
     */
    private var workIds = 15
    /**
     * validGuid and changedCallback are stored by addOnLayoutChanged; the global layout listener
     * re-runs notifyWorkObserver on every layout pass, so the guide always gets the current item
     * view for that guid.
     */
    private var validGuid: String? = null
    private var changedCallback: ((View?, TopEnterEntity?) -> Unit)? = null
    /**
     * Keeps the global layout listener from being added twice; removeOnLayoutChanged resets it.
     */
    private var onLayoutListenerOK = false
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        notifyWorkObserver(validGuid, changedCallback)
    }

    /**
     * @getGridEntity: 记录当前运力数据
     */
    private var gridEntity: TopGridEntity? = null
    /**
     * Created once by updateScrollListener and updated afterwards, so only one scroll listener
     * drives the indicator.
     */
    private var scrollListener: SubBusinessScrollListener? = null
    private var itemDecoration: TopEnterSpaceDecoration? = null

    /**
     * @getIndicatorCount 已设置的角标个数，最多3个
     */
    private var indicatorCount: Int = 0

    /**
     * @getIndicatorList 角标数据
     */
    private var indicatorList: List<CornerMarkEntity>? = null

    /**
     * Counters reset at the start of each filter pass and used to number viewBusinessOrder.
     */
    private var mainBusinessCount = 0
    private var subBusinessCount = 0

    /**
     * @param marketAction 营销action
     * @param remindAction 通知action
     */
    private var marketAction: String? = null
    private var remindAction: String? = null

    /**
     * A null module from the network switches to the empty state. Any other call is parsed, so a
     * null from another source simply does nothing unless a preloaded entity is waiting. Only
     * network data re-evaluates the guide tip.
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        when {
            legoDataSource === LegoDataSource.NET_DATA_SOURCE && moduleData == null -> {
                showHomeEmpty()
                return
            }
        }
        onModuleDataLoaded(moduleData)

        if (legoDataSource === LegoDataSource.NET_DATA_SOURCE) {
            updateTipUI()
        }
    }

    /**
     * Example of the backup rule: with real data cached, incoming backup data returns early. With
     * backup data cached, real data replaces gridEntity. When both are backup, gridEntity stays
     * the same but the lists below are still refreshed.
     */
    private fun onModuleDataLoaded(moduleData: Any?) {
        val entity = parseGridEntity(moduleData)

        val entities = entity?.gridList
        if (entity != null && entities != null && entities.isNotEmpty()) {
            //主缓存
            var mainCacheList: MutableList<TopEnterEntity> = mutableListOf()
            // Main entries are only picked in the non-top-enter layout, where the main row is
            // visible. In top-enter mode the list stays empty, and setMainCache ignores it.
            // filterMainViewStyle must run before subViewStyle, because the latter skips entries
            // flagged mainViewStyle.
            if (!HomeCache.isTopEnter(getContext())) {
                mainCacheList = filterMainViewStyle(entities)
            }
            //子缓存
            val gridCacheList: MutableList<TopEnterEntity> = subViewStyle(entities)

            //图片预加载
            imageCache?.preloadImage(getContext(), mainCacheList, gridCacheList)

            //已有非兜底数据时忽略兜底数据
            val cachedEntity = gridEntity
            // An empty or unparseable module never gets this far, so the previous caches and
            // mRefreshType stay as they are.
            if (cachedEntity != null && !cachedEntity.isBackUpData && entity.isBackUpData) {
                return
            }
            if (cachedEntity == null || !entity.isBackUpData) {
                gridEntity = entity
            }
            setMainCache(mainCacheList)
            setCache(gridCacheList)
            loadDataCallback?.invoke(mainCacheList, gridCacheList)

            //运力数据有一条即显示
            mRefreshType = VIEW_TYPE_TWO
            show()
        }
    }

    /**
     * Flags and numbers (1..5) the first five entries that are not sub-entries; they are the
     * shared entity objects, so the flag changes them in place. The counter keeps counting past
     * five. For example, seven such entries yield five in the list and mainBusinessCount = 7.
     */
    private fun filterMainViewStyle(entities: List<TopEnterEntity>): MutableList<TopEnterEntity> {
        mainBusinessCount = 0
        return ArrayList<TopEnterEntity>().apply {
                entities.filter { !it.isSubEnters() }.forEach {
                    //最多取5个主业务
                    if (++mainBusinessCount <= 5) {
                        it.mainViewStyle = true
                        it.viewBusinessOrder = mainBusinessCount
                        add(it)
                    }
                }
            }
    }

    /**
     * Numbers entries 1..n in viewBusinessOrder, then, outside pager mode, reorders the first page
     * so a horizontal multi-row grid shows them row by row. In pager mode the order is kept as it
     * is.
     */
    private fun subViewStyle(entities: List<TopEnterEntity>): MutableList<TopEnterEntity> {
        subBusinessCount = 0
        val entitiesList = mutableListOf<TopEnterEntity>()
        val splitList = mutableListOf<TopEnterEntity>()

        // Top-enter mode hides the main row, so every entry, main ones included, goes into the
        // grid.
        if (HomeCache.isTopEnter(getContext())) {
            entities
                    .forEach {
                        it.viewBusinessOrder = ++subBusinessCount
                        entitiesList.add(it)
                    }
            if (!isGridX2Swipe()) {
                splitMainViewList(entitiesList, splitList)
            } else {
                splitList.addAll(entitiesList)
            }
        } else {
            // The old layout leaves out entries already shown in the main row.
            entities.filter { !it.mainViewStyle }
                    .forEach {
                        it.viewBusinessOrder = ++subBusinessCount
                        entitiesList.add(it)
                    }

            if (!isGridX2Swipe()) {
                splitMainSubViewList(entitiesList, splitList)
            } else {
                splitList.addAll(entitiesList)
            }
        }
        return splitList
    }

    /**
     * Forwards observed LiveData action events to onActionEvent.
     */
    override fun onChanged(t: ActionEvent?) {
        onActionEvent(t)
    }

    /**
     * Registration under "gridSpotLight" happens only in the test group. The attr manager is
     * registered every time, and removeOnLayoutChanged unregisters both keys.
     */
    override fun onCreate() {
        super.onCreate()
        guideManagerV2?.let {
            HomeDialog.register("gridSpotLight", it)
        }

        val attrManager = TopEnterGridGuideManagerV2(this)
        HomeDialog.register("attr_gridSpotLight", attrManager)
        attrGridGuideManager = attrManager
    }

    /**
     * Order matters here: initView sets visibility and layout params, initAdapter installs layout
     * managers and adapters before onBindViewHolder pushes data, and ensureNoFalse drops click
     * records from an earlier day before badges are computed.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        initView()
        initAdapter()
        ensureNoFalse()
        return SimpleViewHolder(rootView)
    }

    /**
     * Chooses the pager or non-pager refresh path based on the current mode each time the card
     * binds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        if (isGridX2Swipe()) {
            refreshTypeIsTopEnter()
        } else {
            refreshTypeIsOtherMode()
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    /**
     * The card always contributes one row that holds the whole root view.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Shows the sticky horizontal grid with its image indicator in non-pager mode, or the
     * ViewPager with its dot indicator in pager mode; isIndicatorShow can then hide both
     * indicators.
     */
    private fun initView() {
        if (isGridX2Swipe()) {
            rootView.findViewById<StickyScrollLayout>(R.id.stickyScrollLayout).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.indicatorIv).visibility = View.GONE
            rootView.findViewById<SafeViewPager>(R.id.gridVP).visibility = View.VISIBLE
            rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).visibility = View.VISIBLE
        } else {
            rootView.findViewById<StickyScrollLayout>(R.id.stickyScrollLayout).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.indicatorIv).visibility = View.VISIBLE
            rootView.findViewById<SafeViewPager>(R.id.gridVP).visibility = View.GONE
            rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).visibility = View.GONE
            setStickyLayoutMargin()
        }
        //是否隐藏指示器
        if (!isIndicatorShow) {
            rootView.findViewById<ImageView>(R.id.indicatorIv).visibility = View.GONE
            rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).visibility = View.GONE
        }
        updateMainBusinessVisibility()
        resetRootLayoutParams()
    }

    /**
     * Replaces the layout params wholesale with 8dp side margins in top-enter mode and 12dp
     * otherwise.
     */
    private fun setStickyLayoutMargin() {
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        val margin = if (HomeCache.isTopEnter(getContext())) 8f else 12f
        params.leftMargin = DeviceUtil.dp2px(getContext(), margin)
        params.rightMargin = DeviceUtil.dp2px(getContext(), margin)
        rootView.findViewById<StickyScrollLayout>(R.id.stickyScrollLayout).layoutParams = params
    }

    /**
     * The main row is hidden in top-enter mode, since the grid then contains the main entries too.
     */
    private fun updateMainBusinessVisibility() {
        val mainBusinessView = rootView.findViewById<RecyclerView>(R.id.mainBusinessView)
        mainBusinessView.visibility = if (HomeCache.isTopEnter(getContext())) View.GONE else View.VISIBLE
    }

    /**
     * Sets match-parent width, wrap-content height and zero bottom margin on the root.
     */
    private fun resetRootLayoutParams() {
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        params.bottomMargin = DeviceUtil.dp2px(getContext(), 0f)
        rootView.layoutParams = params
    }

    /**
     * @param stage 放入父容器顶部位置
     */
    fun setScrollDistance(stage: Int) {
        // A value above zero makes isListViewScrolled and hasScrolled report true to the guide
        // managers.
        this.scrollDistance = stage
    }

    private fun initAdapter() {
        // This local value is the pager-mode check, not the marketing field of the same name.
        val isXMergeMultiBusiness = isGridX2Swipe()
        initMainViewRecycleView()
        if (!isXMergeMultiBusiness) {
            bindGridView()
        } else {
            bindPagerView(pagerView)
        }
    }

    /**
     * 默认样式初始化数据
     */
    private fun initSubBusiness() {
        // Logged to HiUBT instead of continuing, because the fill helpers need a context for
        // layout work.
        if (getContext() == null) {
            HiUBT.getInstance().track(CustomUbtEvent("getContext() == null", "top_enter_compose_exception"))
            return
        }
        fillEmptyMainItems()
        fillMockGridItems()
    }

    /**
     * 分页模式下默认样式初始化数据
     */
    private fun initSubBusinessV2() {
        if (getContext() == null) {
            HiUBT.getInstance().track(CustomUbtEvent("initSubBusinessV2 context is null", "top_enter_compose_exception"))
            return
        }
        fillEmptyMainItems()
        fillMockPagerItems()
    }

    private fun fillEmptyMainItems() {
        if (mainItems.size == 0) {
            updateMainViewItemList(ArrayList<TopEnterEntity>())
        }
    }

    /**
     * Mock entries from TopEnterMockDataConfig appear only while gridItems is empty, so real
     * cached data is never covered up.
     */
    private fun fillMockGridItems() {
        if (gridItems.size == 0) {
            updateLayoutForItems(TopEnterMockDataConfig.createMockEntries())
        }
    }

    private fun fillMockPagerItems() {
        if (gridItems.size == 0) {
            updatePagerItems(TopEnterMockDataConfig.createMockEntries())
        }
    }

    /**
     * Items per page: 15 in top-enter mode (3 rows of 5) and 10 otherwise (2 rows of 5); this
     * drives paging, the grid orientation and the reorder threshold.
     */
    private fun getOneItemEntityCount(): Int {
        return if (HomeCache.isTopEnter(getContext())) {
            NEW_ITEMS_PER_PAGE
        } else {
            OLD_ITEMS_PER_PAGE
        }
    }

    /**
     * Click records are kept for the current day only. When the stored date is not today they are
     * cleared, so badges hidden by a click come back the next day.
     */
    private fun ensureNoFalse() {
        //角标点击记录只保留当天
        if (!HomeDateUtil.isTodayByMillis(getContext().getClickedCornerMarkDate())) {
            getContext().clearClickedCornerMark()
        }
    }

    private fun hideVpIndicator() {
        rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).visibility = View.GONE
    }

    /**
     * Both margin helpers hide the spacer view first, then give the active indicator the same top
     * and bottom margins.
     */
    private fun updateIndicatorImageMargin() {
        rootView.findViewById<View>(R.id.spaceV).visibility = View.GONE
        val indicatorImageView: ImageView = rootView.findViewById(R.id.indicatorIv)
        applyIndicatorMargins(indicatorImageView)
    }

    private fun updatePagerIndicatorMargin() {
        rootView.findViewById<View>(R.id.spaceV).visibility = View.GONE
        val indicator: ScrollingPagerIndicator = rootView.findViewById(R.id.vpIndicator)
        applyIndicatorMargins(indicator)
    }

    /**
     * 热搜词指引处理
     */
    private fun updateTipUI() {
        guideManager?.readToShow = true
        if (isColdStarted) {
            return
        }
        if (isGuideAvailable()) {
            guideManager?.show()
        } else {
            guideManager?.disappear()
        }
    }

    /**
     * Because && binds tighter than ||, this reads as (no marketing) or (multi-business and
     * MARKET_ACTION), and then requires a screen taller than 700px. Example: marketing present,
     * single-business, 1920px screen gives false.
     */
    private fun isGuideAvailable(): Boolean {
        //无营销卡，或多业务营销且为营销动作时，屏幕高度大于700才显示指引
        return (!hasMarketing || isXMergeMultiBusiness && marketAction == "MARKET_ACTION")
                && ScreenUtils.getScreenHeight() > 700
    }

    /**
     * 加载角标数据
     */
    private fun loadIndicator() {
        // Only one load runs at a time; a call made while the previous job is active is dropped,
        // not queued.
        if (loadDataJob?.isActive == true) return
        // Runs on Dispatchers.Default for the router lookup and the network call, then switches to
        // Main to change entities and adapters.
        loadDataJob = coroutineSupport.launch(Dispatchers.Default) {
            try {
                val locationService = HelloRouter.getService(ILocalCityInfoService::class.java)
                val localCityInfo = locationService?.getLocalCityInfo(getContext())
                // Missing city info sends empty codes rather than skipping the request.
                val cityCode = localCityInfo?.cityCode ?: ""
                val cityAdCode = localCityInfo?.adCode ?: ""
                val apiService = HomePageClient.createService(HomePageService::class.java)
                val indicatorRequest =
                        apiService.getCornerMarks(CornerMarkRequest(cityAdCode, cityCode, HomeCache.isTopEnter(getContext())))
                val indicatorResponse = indicatorRequest.await()
                val cornerMarks = indicatorResponse.data
                // Only a successful, non-empty response changes anything; a failure or an empty
                // list leaves the current badges alone, and exceptions are printed and swallowed.
                if (indicatorResponse.isSuccess && !cornerMarks.isNullOrEmpty()) withContext(Dispatchers.Main) {
                    indicatorList = cornerMarks
                    // Resetting the counter lets shouldShowCornerBadge hand out its three badge
                    // slots again for this response.
                    indicatorCount = 0
                    // Main entries come before grid entries, but the badge quota is taken in
                    // corner-mark order, because applyCornerMarkData loops over marks on the
                    // outside.
                    val list = mutableListOf<TopEnterEntity>().apply {
                        addAll(mainItems)
                        addAll(gridItems)
                    }

                    applyCornerMarkData(list, cornerMarks)
                    // Entries that no mark matched get their default corner state from
                    // initCornerMark.
                    list.forEach {
                        //更新过角标数据，不用重新置角标
                        if (!it.cornerMarkUpdated) {
                            it.initCornerMark()
                        }
                    }
                    // The list work above runs on the main thread, as do the adapter and view
                    // updates below.
                    if (isGridX2Swipe()) {
                        // Pager pages are rebuilt through show(), so exposure for the page
                        // currently visible is reported by hand.
                        show()
                        //手动上报当前页曝光
                        reportExposureCurrentPage()

                    } else {
                        // Non-pager mode pushes the updated entities straight into both adapters
                        // and reports grid exposure.
                        mainViewAdapter.replaceEntities(mainItems)
                        gridAdapter.replaceEntities(gridItems)

                        TopEnterCardPresenter.trackEntityExpose(gridItems)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For each mark, every entity with the same guid gets its fields. cornerMarkIndex records the
     * mark's position in the server list, which showNextNewIndicatorTip uses to find the next
     * mark. If two marks target one guid, the later one wins.
     */
    private fun applyCornerMarkData(list: List<TopEnterEntity>?, cornerMarks: List<CornerMarkEntity>) {
        if (list.isNullOrEmpty()) return
        for (index in cornerMarks.indices) {
            val cornerMark = cornerMarks[index]
            for (entity in list) {
                if (cornerMark.gridGuid == entity.guid) {
                    entity.cornerMarkUrl = cornerMark.cornerMarkUrl
                    entity.cornerName = cornerMark.cornerName
                    entity.cornerGuid = cornerMark.guid
                    entity.resourceType = cornerMark.resourceType
                    entity.cornerMarkIndex = index
                    entity.cornerMarkUpdated = true
                    entity.cornerCreativeId = cornerMark.creativeId
                    entity.cornerSlotId = cornerMark.slotId
                    entity.badgeStatus = if (shouldShowCornerBadge(entity, cornerMark)) TopEnterEntity.BADGE_SHOW else TopEnterEntity.BADGE_INIT
                }
            }
        }
    }

    private fun shouldShowCornerBadge(entity: TopEnterEntity, cornerMark: CornerMarkEntity): Boolean {
        // Short-circuiting means only entities that have a mark or dynamic icon and whose mark is
        // not yet clicked use up the quota. Example: five such entities give BADGE_SHOW to the
        // first three (count 1..3) and BADGE_INIT to the other two (count 4 and 5).
        return entity.withCornerMarkOrDynamicIcon() && !getContext().isClickedCornerMark(cornerMark.guid) && ++indicatorCount <= 3
    }

    /**
     * 点击角标后展示下一个角标
     */
    override fun onClick(item: TopEnterEntity?) {
        if (item?.withCornerMark() == true) {
            showNextNewIndicatorTip(item, mainViewAdapter)
            showNextNewIndicatorTip(item, gridAdapter)
        }
        MockCrashManager.onUserClick()
    }

    /**
     * pager模式下可能已经滑了一页 此时需要手动上报该页曝光
     */
    private fun reportExposureCurrentPage() {
        // Returns without reporting outside pager mode, where no page listener exists, or when
        // there are no pages. The current page index indexes pagerAdapter.views directly.
        val current = pageListener?.getCurrentPage() ?: return
        if (current < 0 || pagerAdapter.count <= 0) return
        val currentEntity = pagerAdapter.views[current].adapter as? TopEnterAdapter
        val accessList = currentEntity?.entities ?: return
        TopEnterCardPresenter.trackEntityExpose(accessList)
    }

    /**
     * 分页模式下按刷新样式处理
     */
    private fun refreshTypeIsTopEnter() {
        when (mRefreshType) {
            VIEW_TYPE_ONE -> {
                rootView.findViewById<RecyclerView>(R.id.mainBusinessView).visibility = View.VISIBLE
                initSubBusinessV2()
            }
            VIEW_TYPE_TWO -> {
                rootView.findViewById<RecyclerView>(R.id.mainBusinessView).visibility = View.GONE
                updatePagerItems(gridItems)
                // getRecyclerView returns the first page here, so the guide follows the newly
                // built pages.
                guideManager?.reAttachRecyclerView(getRecyclerView())
            }
            VIEW_TYPE_THREE -> {
                rootView.findViewById<RecyclerView>(R.id.mainBusinessView).visibility = View.VISIBLE
                applyPagerModeThreeLayout()
            }
        }
        updatePagerIndicatorMargin()
    }

    /**
     * Same placeholder fill as the default state, but the scroll indicator image is hidden first.
     */
    private fun applyModeThreeLayout() {
        hideIndicatorImage()
        rootView.findViewById<View>(R.id.spaceV).visibility = View.GONE
        fillEmptyMainItems()
        fillMockGridItems()
    }

    private fun applyPagerModeThreeLayout() {
        hideVpIndicator()
        rootView.findViewById<View>(R.id.spaceV).visibility = View.GONE
        fillEmptyMainItems()
        fillMockPagerItems()
    }

    /**
     * 非分页模式下按刷新样式处理
     */
    private fun refreshTypeIsOtherMode() {
        when (mRefreshType) {
            VIEW_TYPE_ONE -> {
                initSubBusiness()
            }
            VIEW_TYPE_TWO -> {
                updateMainViewItemList(mainItems)
                updateLayoutForItems(gridItems)

                if (!isGridX2Swipe()) {
                    guideManager?.rePosition()
                }

            }
            VIEW_TYPE_THREE -> {
                applyModeThreeLayout()
            }
        }
        updateIndicatorImageMargin()
    }

    /**
     * 刷新mainViewAdapter数据
     */
    private fun updateMainViewItemList(list: List<TopEnterEntity>) {
        // An empty list returns before touching the adapter, so the previous main entries stay on
        // screen.
        if (list.isEmpty()) return

        // The type computed for the whole list is written into every entity and also chooses the
        // spacing decoration.
        val type = TopEnterEntity.getMainViewType(list)
        setTypeIsMainView(list, type)
        updateItemDecoration(list, type)
        mainViewAdapter.replaceEntities(list)
    }

    /**
     * The span count is min(size, 5), so three main entries spread across three columns. The old
     * decoration is removed before a new one is added so spacing never stacks. Types 2, 4 and 8
     * get decorations, for example type 4 gives 8dp (padding2 × 4); any other type gets none.
     */
    private fun updateItemDecoration(entityList: List<TopEnterEntity>, type: Int) {
        //根据不同数据设置不同的空格间隔
        val mainViewRecycleView = rootView.findViewById<RecyclerView>(R.id.mainBusinessView)
        val gridLayoutManager = mainViewRecycleView.layoutManager as? GridLayoutManager
        gridLayoutManager?.spanCount = minOf(entityList.size, COLUMN_COUNT)

        if (mainViewRecycleView.itemDecorationCount > 0 && itemDecoration != null) {
            mainViewRecycleView.removeItemDecoration(itemDecoration!!)
        }
        itemDecoration = when (type) {
            2 -> TopEnterSpaceDecoration(0, 1, padding2)
            4 -> TopEnterSpaceDecoration(padding2 * 4, 2, padding2)
            8 -> TopEnterSpaceDecoration(padding2 * 3, 3, 0)
            else -> null
        }
        if (itemDecoration != null) {
            mainViewRecycleView.addItemDecoration(itemDecoration!!)
        }

    }

    /**
     * Above 10 entries, the first ten are reordered for the two-row horizontal grid and the rest
     * are appended unchanged; with 10 or fewer the order is kept.
     */
    private fun splitMainSubViewList(entitiesList: MutableList<TopEnterEntity>, splitList: MutableList<TopEnterEntity>) {
        //超过10个时前10个按两行重排，其余依次追加
        val size = entitiesList.size
        if (size > OLD_ITEMS_PER_PAGE) {
            val list = distributeTenEntries(entitiesList)
            splitList.addAll(list.filterNotNull())
            for (i in OLD_ITEMS_PER_PAGE until size) {
                splitList.add(entitiesList[i])
            }
        } else {
            splitList.addAll(entitiesList)
        }
    }

    /**
     * 横向两行网格按列排列，前5个排在第一行，后5个排在第二行
     */
    private fun distributeTenEntries(list: List<TopEnterEntity>): Array<TopEnterEntity?> {
        val entities = arrayOfNulls<TopEnterEntity>(10)
        var offset = 0
        for (i in 0 until 10) {
            if (i < 5) {
                entities[i * 2] = list[i]
            } else {
                entities[i - 4 + offset] = list[i]
                offset++
            }
        }
        return entities
    }

    /**
     * 横向三行网格按列排列，每5个占一行
     */
    private fun distributeFifteenEntries(list: List<TopEnterEntity>): Array<TopEnterEntity?> {
        val entities = arrayOfNulls<TopEnterEntity>(15)
        for (i in 0 until 15) {
            when {
                i < 5 -> entities[i * 3] = list[i]
                i < 10 -> entities[(i - 5) * 3 + 1] = list[i]
                else -> entities[(i - 10) * 3 + 2] = list[i]
            }
        }
        return entities
    }

    /**
     * removeOnLayoutChanged also unregisters both HomeDialog keys and detaches the global layout
     * listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.destroy()
        guideManager?.disappear()
        removeOnLayoutChanged()

        guideManagerV2?.onDestroy()
        attrGridGuideManager?.onDestroy()
    }

    /**
     * The cast needs the view's params to be LinearLayout.LayoutParams. Top margin is 4dp in
     * top-enter mode and 3dp otherwise, with an 8dp bottom margin.
     */
    private fun applyIndicatorMargins(view: View) {
        val layoutParams: LinearLayout.LayoutParams = view.layoutParams as LinearLayout.LayoutParams
        val top = if (HomeCache.isTopEnter(rootView.context)) 4f else 3f
        layoutParams.setMargins(
                0,
                DeviceUtil.dp2px(view.context, top),
                0,
                DeviceUtil.dp2px(view.context, 8f)
        )
        view.layoutParams = layoutParams
    }

    /**
     * Both entry points only set the refresh state and call show(); the layout follows when
     * onBindViewHolder reads mRefreshType.
     */
    fun showHomeError() {
        mRefreshType = VIEW_TYPE_ONE
        show()
    }

    fun showHomeEmpty() {
        mRefreshType = VIEW_TYPE_THREE
        show()
    }

    /**
     * @param entityList 运力数据缓存
     */
    private fun setCache(entityList: List<TopEnterEntity>) {
        if (entityList.isEmpty()) return
        val cacheList = gridItems
        copyIndicator(entityList, cacheList)
        cacheList.clear()
        cacheList.addAll(entityList)
    }

    private fun setMainCache(mainViewList: List<TopEnterEntity>) {
        if (mainViewList.isEmpty()) return

        val cacheList = mainItems
        copyIndicator(mainViewList, cacheList)
        cacheList.clear()
        cacheList.addAll(mainViewList)
    }

    /**
     * Carries marks over by position only. Example: old [A(mark), B] and new [A', C] copy A's mark
     * onto A', because the guids match at index 0. If entries shift position, their marks are not
     * carried over.
     */
    private fun copyIndicator(
            entityList: List<TopEnterEntity>,
            cacheList: List<TopEnterEntity>
    ) {
        if (cacheList.isEmpty()) {
            return
        }

        //同位置同guid的数据沿用缓存中的角标
        val size = entityList.size
        cacheList.forEachIndexed { cacheIndex, entity ->
            if (cacheIndex < size && entity.withCornerMarkOrDynamicIcon()) {
                val cacheEntity = entityList[cacheIndex]
                if (cacheEntity.guid == entity.guid) {
                    cacheEntity.copyCornerMark(entity)
                }
            }
        }
    }

    private fun setTypeIsMainView(entityList: List<TopEnterEntity>, type: Int) {
        entityList.forEach {
            it.mainItemType = type
        }
    }

    /**
     * Per-entity hash codes kept so updatePagerItems can skip rebuilding pages when nothing
     * changed.
     */
    private fun getItemsHashCodeList(list: List<TopEnterEntity>): List<Int> {
        val hashCodeList = mutableListOf<Int>()
        for (entity in list) {
            hashCodeList.add(entity.hashCode())
        }
        return hashCodeList
    }

    /**
     * Empty lists always count as changed, because size 0 returns true. Otherwise the lists are
     * compared element by element; for example [1,2] against [1,3] gives true.
     */
    private fun isItemsChanged(oldList: List<Int>?, newList: List<Int>): Boolean {
        val size = oldList?.size ?: 0
        if (size != newList.size || size == 0) {
            return true
        }
        for (i in 0 until size) {
            val oldHashCode = oldList?.get(i)
            if (oldHashCode != null && oldHashCode != newList[i]) {
                return true
            }
        }
        return false
    }

    /**
     * 分页模式下按每页个数拆分数据，每页一个RecyclerView
     */
    private fun updatePagerItems(list: List<TopEnterEntity>) {
        val hashCodeList = getItemsHashCodeList(list)
        if (!isItemsChanged(itemsHashCodeList, hashCodeList)) {
            return
        }
        if (list.isNotEmpty()) {
            itemsHashCodeList = hashCodeList
        }
        if (list.isEmpty()) {
            hideVpIndicator()
            pagerAdapter.clearViews()
            return
        }
        val context = getContext() ?: return
        val size = list.size
        val perPage = getOneItemEntityCount()
        val pageCount = size / perPage + if (size % perPage > 0) 1 else 0
        val pages = mutableListOf<RecyclerView>()
        rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).visibility =
                if (pageCount > 1) View.VISIBLE else View.GONE
        if (!isIndicatorShow) {
            rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).visibility = View.GONE
        }
        for (page in 0 until pageCount) {
            val start = page * perPage
            val pageItems = list.subList(start, minOf(size, perPage + start))
            // Every page is its own five-column RecyclerView with its own adapter and no item
            // animator.
            val pageView = RecyclerView(context)
            pageView.layoutParams = ViewPager.LayoutParams()
            pageView.layoutManager = GridLayoutManager(context, 5, RecyclerView.VERTICAL, false)
            pageView.itemAnimator = null
            pageView.adapter = TopEnterAdapter(this, imageCache, userThirdAuthManager).apply {
                replaceEntities(pageItems)
            }
            pageView.recycledViewPool.setMaxRecycledViews(20, 20)
            pages.add(pageView)
        }
        // The pager's height update runs after the new pages are installed.
        pagerAdapter.updateViews(pages)
        pagerAdapter.listener?.updateHeight()
    }

    /**
     * Returns (-1, null) when the guid is empty or not found among the first limit entries; a
     * found index is the entry's adapter position in getRecyclerView.
     */
    private fun findEntityByGuid(guid: String?, limit: Int): Pair<Int, TopEnterEntity?> {
        if (TextUtils.isEmpty(guid)) {
            return Pair(-1, null)
        }
        var index = -1
        var entity: TopEnterEntity? = null
        for ((i, item) in getItems().withIndex()) {
            if (i >= limit) {
                break
            }
            if (item.guid == guid) {
                index = i
                entity = item
                break
            }
        }
        return Pair(index, entity)
    }

    /**
     * Passes a -1 position to findViewByPosition when nothing matched, so the callback then gets a
     * null view with the null entity.
     */
    private fun notifyWorkObserver(guid: String?, callback: ((View?, TopEnterEntity?) -> Unit)?) {
        val pair = findEntityByGuid(guid, workIds)
        val itemView = getRecyclerView()?.layoutManager?.findViewByPosition(pair.first)
        callback?.invoke(itemView, pair.second)
    }

    /**
     * A null context counts as outside the test group.
     */
    private fun isAbTestGroup(context: Context?): Boolean {
        if (context != null) {
            return CytaVelAbTest.getInstance()
                    .getAbTestResult(context, "202209301422347298", "202209301422347631")
                    .groupId == "202209301422347698"
        }
        return false
    }

    /**
     * Clearing onLayoutListenerOK lets a later addOnLayoutChanged register the listener again;
     * errors while detaching are printed and ignored.
     */
    override fun removeOnLayoutChanged() {
        validGuid = null
        changedCallback = null
        onLayoutListenerOK = false
        HomeDialog.unregister("gridSpotLight")
        HomeDialog.unregister("attr_gridSpotLight")
        try {
            Logger.debug("homedialog", "removeOnGlobalLayoutListener. id:$onGlobalLayoutListener")
            getRecyclerView()?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Promotes at most one badge per call: the first INIT entry in adapter order with a later
     * corner index whose mark has not been clicked. The whole adapter is then rebound.
     */
    private fun showNextNewIndicatorTip(clkEntity: TopEnterEntity, adapter: TopEnterAdapter) {
        //查找下一个未点击的角标
        val entityList = adapter.entities
        entityList.firstOrNull {
            it.withCornerMarkOrDynamicIcon() && it.badgeStatus == TopEnterEntity.BADGE_INIT
                    && it.cornerMarkIndex > clkEntity.cornerMarkIndex
                    && !getContext().isClickedCornerMark(it.cornerGuid)
        }?.run {
                    badgeStatus = TopEnterEntity.BADGE_SHOW
                    adapter.notifyDataSetChanged()
                }
    }

    /**
     * A preloaded entity wins once and is removed from HomeDataPreLoader, so later refreshes parse
     * moduleData. Parsing round-trips through Gson to turn the untyped data into a TopGridEntity;
     * any failure gives null.
     */
    private fun parseGridEntity(moduleData: Any?): TopGridEntity? {
        val cache = HomeDataPreLoader.preloadCache["TOP_ENTERS_ENTITY"]
        return if (cache is TopGridEntity) {
            HomeDataPreLoader.preloadCache.remove("TOP_ENTERS_ENTITY")
            cache
        } else {
            moduleData?.let { data ->
                try {
                    val json = this@TopEnterCard.gs.toJson(data)
                    this@TopEnterCard.gs.fromJson<TopGridEntity>(json, object : TypeToken<TopGridEntity>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    /**
     * Only the two market actions count here. Each clears the cold-start flag and re-evaluates the
     * guide right away.
     */
    fun onMarketActionEvent(event: ActionEvent?) {
        when (event?.action) {
            "MARKET_ACTION", "MARKET_REVERT_ACTION" -> {
                isColdStarted = false
                marketAction = event?.action
                updateTipUI()
            }
        }
    }

    /**
     * Other actions leave both stored values as they are, but actionState is still recomputed from
     * them.
     */
    fun onActionEvent(event: ActionEvent?) {
        when (event?.action) {
            "MARKET_REVERT_ACTION", "MARKET_ACTION" -> marketAction = event?.action
            "REMIND_ACTION", "NO_REMIND_ACTION" -> remindAction = event?.action
        }
        actionState = if (marketAction == "MARKET_REVERT_ACTION" && remindAction == "NO_REMIND_ACTION") {
            STATE_ALTERNATE
        } else {
            STATE_DEFAULT
        }
    }

    fun onNetDataFinished(moduleEntities: List<ModuleEntity>?) {
        // Null or empty module lists return early, so corner marks are not loaded either.
        if (moduleEntities.isNullOrEmpty()) return

        var marketingEntity: MarketingEntity? = null
        val modelEntity = moduleEntities.find {
            it.moduleKey == "homepage_marketing"
        }
        modelEntity?.apply {
            marketingEntity = moduleData?.let {
                try {
                    val json = this@TopEnterCard.gs.toJson(it)
                    this@TopEnterCard.gs.fromJson<MarketingEntity>(
                        json,
                        object : TypeToken<MarketingEntity>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }

        //是否有大促
        hasMarketing = modelEntity != null
        //是否多业务
        isXMergeMultiBusiness = marketingEntity?.isMultiBizType == true
        loadIndicator()
    }

    /**
     * 是否为横滑分页模式
     */
    private fun isGridX2Swipe(): Boolean {
        return HomeCache.isGridPagerEnabled() && HomeCache.isTopEnter(getContext())
    }

    /**
     * 横滑分页
     */
    private fun bindPagerView(pagerView: View?) {
        val viewPager = rootView.findViewById<SafeViewPager>(R.id.gridVP)
        viewPager.adapter = pagerAdapter

        rootView.findViewById<ScrollingPagerIndicator>(R.id.vpIndicator).attachToPager(viewPager)

        //页面切换时与头部区域联动
        pageListener = GridViewPagerListener(viewPager, pagerAdapter).apply {
            setTopView(pagerView)
        }

        viewPager.addOnPageChangeListener(pageListener!!)
    }

    /**
     * Starts with five columns, which updateItemDecoration narrows later; change animations are
     * turned off so replacing entities rebinds items without them.
     */
    private fun initMainViewRecycleView() {
        val mainViewRecycleView = rootView.findViewById<RecyclerView>(R.id.mainBusinessView)
        val manager = GridLayoutManager(mainViewRecycleView.context, COLUMN_COUNT)
        mainViewRecycleView.layoutManager = manager
        val animator = mainViewRecycleView.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
        mainViewRecycleView.adapter = mainViewAdapter
        mainViewRecycleView.recycledViewPool.setMaxRecycledViews(15, 10)
        mainViewRecycleView.recycledViewPool.setMaxRecycledViews(10, 10)
    }

    /**
     * 非分页模式的网格
     */
    private fun bindGridView() {
        val rv = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        val manager = GridLayoutManager(rv.context, COLUMN_COUNT)
        manager.orientation = RecyclerView.VERTICAL
        rv.layoutManager = manager
        val animator = rv.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        rv.adapter = gridAdapter
        hideIndicatorImage()

        rv.recycledViewPool.setMaxRecycledViews(20, 30)
    }

    /**
     * Clears the image's padding as well as hiding it.
     */
    private fun hideIndicatorImage() {
        val indicatorImageView: ImageView = rootView.findViewById(R.id.indicatorIv)
        indicatorImageView.setPadding(0, 0, 0, 0)
        indicatorImageView.setVisible(false)
    }

    /**
     * The latest guid and callback replace any earlier ones, while the listener itself is attached
     * only once until removeOnLayoutChanged runs.
     */
    override fun addOnLayoutChanged(gridGuid: String?, callback: (View?, TopEnterEntity?) -> Unit) {
        validGuid = gridGuid
        changedCallback = callback
        if (!onLayoutListenerOK) {
            onLayoutListenerOK = true
            try {
                Logger.debug("homedialog", "addOnLayoutChanged. id:$onGlobalLayoutListener")
                getRecyclerView()?.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Pager mode returns the full cache, because each page's adapter holds only a slice of it.
     */
    override fun getItems(): List<TopEnterEntity> {
        return if (isGridX2Swipe()) {
            gridItems
        } else {
            gridAdapter.entities
        }
    }

    override fun getMainItems(): List<TopEnterEntity> {
        return mainViewAdapter.entities
    }

    /**
     * Pager mode always uses the first page, and returns null before any pages exist.
     */
    override fun getRecyclerView(): RecyclerView? {
        return if (isGridX2Swipe()) {
            val pagerList = pagerAdapter.views
            if (pagerList.isNullOrEmpty()) {
                null
            } else {
                //锁定第一页
                pagerList[0]
            }
        } else {
            rootView.findViewById(R.id.recyclerView)
        }
    }

    override fun getMainRecyclerView(): RecyclerView {
        return rootView.findViewById(R.id.mainBusinessView)
    }

    override fun getDismissListener(): TopEnterGridGuideManager.GridGuideDismissListener {
        return object : TopEnterGridGuideManager.GridGuideDismissListener {
            override fun onGridGuideDismiss(moduleId: String?) {
                //no  impl
            }
        }
    }

    /**
     * A scroll distance above zero counts as scrolled; hasScrolled gives the same answer.
     */
    override fun isListViewScrolled(): Boolean {
        return scrollDistance > 0
    }

    override fun hasScrolled(): Boolean {
        return isListViewScrolled()
    }

    override fun isPageHide(): Boolean {
        return pageHide
    }

    override fun getHostContext(): Context? = getContext()

    override fun getCoroutine(): CoroutineScope {
        return coroutineSupport
    }


    /**
     * Up to one page of entries uses a vertical five-column grid with no indicator. More than that
     * uses a horizontal grid whose span count is the row count: 3 in top-enter mode, 2 otherwise.
     * For example, 12 entries in the old layout give 6 columns, one of them off screen. The
     * adapter is replaced in every case, including an empty list.
     */
    private fun updateLayoutForItems(items: List<TopEnterEntity>) {
        if (items.isEmpty()) {
            hideIndicatorImage()
        } else {
            val currentRootView = rootView
            val oneCount = getOneItemEntityCount()
            val dataSize = items.size

            //设置GridView的方向和Spancount
            if (dataSize <= oneCount) {
                val gridLayoutManager = currentRootView
                        .findViewById<RecyclerView>(R.id.recyclerView)
                        .layoutManager as? GridLayoutManager
                gridLayoutManager?.spanCount = COLUMN_COUNT
                gridLayoutManager?.orientation = RecyclerView.VERTICAL
                //一页放得下时不需要展示指示器
                hideIndicatorImage()
            } else {
                val gridLayoutManager = currentRootView
                        .findViewById<RecyclerView>(R.id.recyclerView)
                        .layoutManager as? GridLayoutManager
                gridLayoutManager?.spanCount = if (HomeCache.isTopEnter(rootView.context)) 3 else 2
                gridLayoutManager?.orientation = RecyclerView.HORIZONTAL

                val indicatorImageView: ImageView = currentRootView.findViewById(R.id.indicatorIv)
                indicatorImageView.setVisible(true)
                if (!isIndicatorShow) {
                    val hiddenIndicatorView: ImageView = currentRootView.findViewById(R.id.indicatorIv)
                    hiddenIndicatorView.hide()
                }
            }

            //重新计算滚动量
            updateScrollListener(rootView, items)

        }
        gridAdapter.replaceEntities(items)
    }

    /**
     * The maximum scroll equals the number of overflow columns times itemWidth. Example: 14
     * entries in the old layout give ceil(4 / 2) = 2, so 2 × itemWidth. A single page or fewer
     * gives a negative or zero value, which is clamped to 0. clearOnScrollListeners runs only when
     * the listener is first created and removes every other listener on that grid.
     */
    private fun updateScrollListener(currentRootView: View, items: List<TopEnterEntity>) {

        //超出一页部分的最大滚动距离
        val scrollMax: Double = when {
            HomeCache.isTopEnter(currentRootView.context) -> {
                itemWidth * Math.ceil((items.size - 15) * 1.0 / 3)
            }
            else -> {
                itemWidth * Math.ceil((items.size - 10) * 1.0 / 2)
            }
        }
        val scrollMaxFinal = if (scrollMax < 0) 0.0 else scrollMax

        var listener = scrollListener
        if (listener == null) {
            listener = SubBusinessScrollListener(
                    indicatorMaxTrl,
                    currentRootView.findViewById<ImageView>(R.id.indicatorIv)
            )
            this.scrollListener = listener
            //删除之前添加的监听
            currentRootView.findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
            currentRootView.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(listener)
        }
        listener.update(items, scrollMaxFinal)
    }

    /**
     * 超过15个时前15个按三行重排，其余依次追加
     */
    private fun splitMainViewList(entitiesList: MutableList<TopEnterEntity>, splitList: MutableList<TopEnterEntity>) {
        val size = entitiesList.size
        if (size > NEW_ITEMS_PER_PAGE) {
            val distributedEntities = distributeFifteenEntries(entitiesList)
            splitList.addAll(distributedEntities.filterNotNull())

            for (i in NEW_ITEMS_PER_PAGE until size) {
                splitList.add(entitiesList[i])
            }
        } else {
            splitList.addAll(entitiesList)
        }
    }

    /**
     * The STATE values feed actionState, and the private VIEW_TYPE values are the three
     * mRefreshType states: placeholder, data and empty.
     */
    companion object {
        const val ROW_COUNT = 3//GridView的行数
        const val OLD_ITEMS_PER_PAGE = 10//每页展示的个数
        const val NEW_ITEMS_PER_PAGE = 15
        const val COLUMN_COUNT = 5//GridView的列数
        const val STATE_DEFAULT = 1000
        const val STATE_ALTERNATE = 1001
        private const val VIEW_TYPE_ONE = 1
        private const val VIEW_TYPE_TWO = 2
        private const val VIEW_TYPE_THREE = 3
    }
}
