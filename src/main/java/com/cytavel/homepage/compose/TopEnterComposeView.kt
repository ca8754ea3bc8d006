/*
 * Renders the home page's top grid of entry icons as two RecyclerViews: an optional main row of up
 * to five large entries and a sub grid that is either a five-column block or, when it holds more
 * entries than fit, a horizontally scrolling two- or three-row strip with a sliding indicator.
 * Data enters through onDataRefresh, which takes a preloaded TopGridEntity or converts the module
 * data, splits it into main and sub lists, reorders the sub list for column-major filling and
 * hands both lists to the adapters. After network data arrives, onNetDataFinished fetches corner
 * marks in a coroutine, merges them into both lists, rebinds the adapters and reports exposure.
 * Click callbacks from the adapters move the visible badge to the next eligible entry. The same
 * view instance also acts as the spotlight context for the grid guide, which is built in onCreate
 * and shown or dismissed by onNetDataFinished.
 */
package com.cytavel.homepage.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.ActionEvent
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.adapter.TopEnterAdapter
import com.cytavel.homepage.adapter.viewholder.TopMainViewHolder
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.CornerMarkRequest
import com.cytavel.homepage.compose.presenter.TopEnterGridGuideManager
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.compose.presenter.spotlight.ISpotLightContext
import com.cytavel.homepage.compose.view.TopEnterSpaceDecoration
import com.cytavel.homepage.config.TopEnterMockDataConfig
import com.cytavel.homepage.model.CornerMarkEntity
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.homepage.model.TopGridEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.HomeDataPreLoader
import com.cytavel.homepage.utils.HomeDateUtil
import com.cytavel.homepage.utils.ViewTraceConfig
import com.cytavel.homepage.utils.clearClickedCornerMark
import com.cytavel.homepage.utils.getClickedCornerMarkDate
import com.cytavel.homepage.utils.isClickedCornerMark
import com.cytavel.homepage.widget.overscroll.StickyScrollLayout
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.startup.launcher.HBAsyncViewItem
import com.cytavel.startup.launcher.HBPreViewManager
import com.cytavel.startup.launcher.HBViewPreload
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil

class TopEnterComposeView(imageCache: TopEnterImageCache?, userThirdAuthManager: UserThirdAuthManager) :
    BaseSimpleView(), TopMainViewHolder.OnViewClick, ISpotLightContext {
    /**
     * Created once by initScrollIndicator and then reused, so its scroll total and exposure window
     * survive data refreshes.
     */
    private var scrollListener: SubBusinessScrollListener? = null
    /**
     * Prefers a view already inflated by the startup preloader under this key, and inflates the
     * layout itself only when none is waiting.
     */
    private val view: View by lazy {
        HBPreViewManager.getInstance().getView("newHomeTopEnter")
            ?: LayoutInflater.from(context).inflate(R.layout.homepage_view_top_enter, null)
    }

    private val coroutineSupport: CoroutineSupport by lazy {
        CoroutineSupport()
    }
    /**
     * Width of one grid column, which is one fifth of the screen minus the side margins set in
     * onViewCreate. For example, a 1080 px screen at density 3 gives (1080 - 48) / 5 = 206 px in
     * the three-row mode.
     */
    private val itemWidth by lazy {
        if (HomeCache.isTopEnter(context)) {
            (HomeCache.getScreenWidth() - DeviceUtil.dp2px(context, 16f)) / 5
        } else {
            (HomeCache.getScreenWidth() - DeviceUtil.dp2px(context, 24f)) / 5
        }
    }
    /**
     * Maximum horizontal padding of the indicator image; the scroll listener moves it from left to
     * right across this range.
     */
    private val indicatorMaxPadding by lazy {
        DeviceUtil.dp2px(context, 20f)
    }
    private val padding2 by lazy {
        DeviceUtil.dp2px(context, 2f)
    }
    private var marketAction: String? = null
    private var remindAction: String? = null
    private var viewStyle = NO_CORNER_VIEW_STYLE

    /**
     * Current sub-grid entries in display order. Kept between refreshes so copyCornerMark can pair
     * old and new entries at the same index.
     */
    private val subBusinessEntity = mutableListOf<TopEnterEntity>()
    /**
     * Current main-row entries. This list stays empty in the three-row mode, because
     * loadTopEnterData passes an empty list there.
     */
    private val mainBusinessEntity = mutableListOf<TopEnterEntity>()
    private var listViewOffsetY = 0
    private val subBusinessAdapter = TopEnterAdapter(this, imageCache, userThirdAuthManager)
    private val mainBusinessAdapter = TopEnterAdapter(this, imageCache, userThirdAuthManager)
    /**
     * Last non-empty corner-mark list returned by the server.
     */
    private var cornerMark: List<CornerMarkEntity>? = null

    /**
     * Running count of badges granted during one corner-mark merge; loadCornerMark resets it
     * before each merge.
     */
    private var cornerMarkCount: Int = 0
    private var gridGuideManager: TopEnterGridGuideManager? = null
    private var mainBusinessCount: Int = 0
    private var subBusinessCount: Int = 0
    /**
     * Most recent non-backup data, or the first data seen. loadTopEnterData uses it to stop backup
     * data from replacing real data.
     */
    private var lastModuleData: TopGridEntity? = null
    /**
     * Handle of the running corner-mark request; loadCornerMark starts no second request while
     * this one is active.
     */
    var job: Job? = null
    /**
     * Decoration currently attached to the main row, kept so it can be removed before a new one is
     * added.
     */
    private var mainItemDecoration: TopEnterSpaceDecoration? = null
    /**
     * Set after the first preload-cache report, so each instance reports a hit or a miss only
     * once.
     */
    private var trackedCacheHit: Boolean = false
    var imageCache: TopEnterImageCache? = imageCache
    var userThirdAuthManager = userThirdAuthManager
    var gridItemCallback: ((List<TopEnterEntity>, List<TopEnterEntity>) -> Unit)? = null
    var isParentPageHide = false
    override fun getHostContext(): Context? = context

    override fun getCoroutine(): CoroutineScope {
        return coroutineSupport
    }

    /**
     * When the guide is dismissed, the manager is dropped so a later initGuide builds a fresh one.
     */
    override fun getDismissListener(): TopEnterGridGuideManager.GridGuideDismissListener {
        return object : TopEnterGridGuideManager.GridGuideDismissListener {
            override fun onGridGuideDismiss(key: String?) {
                gridGuideManager = null
            }
        }
    }

    override fun getItems(): List<TopEnterEntity> {
        return subBusinessAdapter.entities
    }

    override fun getMainItems(): List<TopEnterEntity> {
        return mainBusinessAdapter.entities
    }

    override fun getMainRecyclerView(): RecyclerView {
        return view.findViewById<RecyclerView>(R.id.mainBusinessView)
    }

    override fun getRecyclerView(): RecyclerView {
        return view.findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Driven by markScrollY; any positive page offset counts as scrolled.
     */
    override fun isListViewScrolled(): Boolean {
        return listViewOffsetY > 0
    }

    override fun isPageHide(): Boolean {
        return isParentPageHide
    }

    fun markScrollY(scrollY: Int) {
        listViewOffsetY = scrollY
    }

    /**
     * Market and remind actions are remembered separately across events, so the corner style
     * applies only after both the market-revert action and the no-remind action have arrived, in
     * either order.
     */
    override fun onChanged(event: ActionEvent?) {
        super.onChanged(event)
        when (event?.action) {
            "MARKET_REVERT_ACTION" -> marketAction = event?.action
            "MARKET_ACTION" -> marketAction = event?.action
            "REMIND_ACTION" -> remindAction = event?.action
            "NO_REMIND_ACTION" -> remindAction = event?.action
        }
        viewStyle = if (marketAction == "MARKET_REVERT_ACTION" && remindAction == "NO_REMIND_ACTION") {
            CORNER_VIEW_STYLE
        } else {
            NO_CORNER_VIEW_STYLE
        }
    }

    /**
     * Only clicks on entries that carry a corner mark pass the badge on, and both adapters are
     * searched because the clicked entry may sit in either grid.
     */
    override fun onClick(item: TopEnterEntity?) {
        if (item != null && item.withCornerMark()) {
            matchAndNotifyBadge(item, mainBusinessAdapter)
            matchAndNotifyBadge(item, subBusinessAdapter)
        }
    }

    /**
     * initView must run before any adapter is filled, because it attaches the layout managers and
     * adapters that the later initMain/initSub calls configure.
     */
    override fun onCreate() {
        super.onCreate()
        simpleAdapter.setShowView(true)
        view.tag = tagName
        initView()
        // Clicked corner marks are remembered only for the current day; older records are cleared
        // here so their badges can show again.
        clearLastCornerMark()
        initGridGuideManager()
    }

    override fun onDataRefresh() {
        super.onDataRefresh()
        loadTopEnterData()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.destroy()
        gridGuideManager?.disappear()
    }

    /**
     * Runs the corner-mark fetch and then decides on the guide; while the marketing module is
     * shown the guide is dismissed instead.
     */
    fun onNetDataFinished(inMarketingModule: Boolean) {
        loadCornerMark()
        showGridGuide(inMarketingModule)
    }

    /**
     * Sets the outer margins per mode and hides the main row in the three-row mode, which never
     * fills it.
     */
    override fun onViewCreate(): View {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        if (HomeCache.isTopEnter(context)) {
            view.findViewById<RecyclerView>(R.id.mainBusinessView).visibility = View.GONE
            layoutParams.leftMargin = DeviceUtil.dp2px(context, 8f)
            layoutParams.rightMargin = DeviceUtil.dp2px(context, 8f)
        } else {
            view.findViewById<RecyclerView>(R.id.mainBusinessView).visibility = View.VISIBLE
            layoutParams.leftMargin = DeviceUtil.dp2px(context, 12f)
            layoutParams.rightMargin = DeviceUtil.dp2px(context, 12f)
        }
        view.findViewById<StickyScrollLayout>(R.id.stickyScrollLayout).layoutParams = layoutParams
        val linearLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        linearLayoutParams.bottomMargin = DeviceUtil.dp2px(context, 0f)
        view.layoutParams = linearLayoutParams
        return view
    }

    /**
     * Hides the indicator and the spacer, then falls back to placeholder content if no real
     * entries have been bound yet.
     */
    fun showErrorStyle() {
        hideIndicator()
        view.findViewById<View>(R.id.spaceV).visibility = View.GONE
        initMainBusiness()
        initSubBusiness()
    }

    /**
     * Without a context nothing is laid out and an exception event is logged. initMainAdapter
     * returns at once for an empty list, so here only an empty sub grid receives mock entries.
     */
    fun showLoadingUI() {
        if (context == null) {
            HiUBT.getInstance().track(CustomUbtEvent("getContext() == null", "top_enter_compose_exception"))
            return
        }
        initMainBusiness()
        initSubBusiness()
    }

    /**
     * Hides the spacer and sets the indicator's top and bottom margins for the current mode.
     */
    fun showSpaceView() {
        view.findViewById<View>(R.id.spaceV).visibility = View.GONE
        val indicatorIv = view.findViewById<ImageView>(R.id.indicatorIv)
        val layoutParams = indicatorIv.layoutParams as LinearLayout.LayoutParams
        if (HomeCache.isTopEnter(view.context)) {
            layoutParams.setMargins(
                0, DeviceUtil.dp2px(indicatorIv.context, 4f), 0,
                DeviceUtil.dp2px(indicatorIv.context, 8f)
            )
        } else {
            layoutParams.setMargins(
                0, DeviceUtil.dp2px(indicatorIv.context, 3f), 0,
                DeviceUtil.dp2px(indicatorIv.context, 8f)
            )
        }
        indicatorIv.layoutParams = layoutParams
    }

    /**
     * Grants a badge only to entries that can show a corner mark and whose mark has not been
     * clicked today. Each grant raises cornerMarkCount, so only the first three grants in one
     * merge return true.
     */
    private fun canAddCornerMark(entity: TopEnterEntity, dto: CornerMarkEntity): Boolean {
        if (!entity.withCornerMarkOrDynamicIcon()) {
            return false
        }
        if (context.isClickedCornerMark(dto.guid)) {
            return false
        }
        // The counter also rises for a grant that fails the limit, so every call after the third
        // returns false until loadCornerMark resets it.
        cornerMarkCount += 1
        if (cornerMarkCount <= 3) {
            return true
        } else {
            return false
        }
    }

    private fun clearLastCornerMark() {
        if (!HomeDateUtil.isTodayByMillis(context.getClickedCornerMarkDate())) {
            context.clearClickedCornerMark()
        }
    }

    /**
     * Pairs each old entry in `to` with the new entry at the same index in `from`. When both carry
     * the same guid, copyCornerMark is called on the new entry with the old one, so a refresh that
     * keeps the order can keep badge state without a new request. Nothing happens when there is no
     * old data.
     */
    private fun copyCornerMark(from: List<TopEnterEntity>, to: MutableList<TopEnterEntity>) {
        if (to.isEmpty()) {
            return
        }
        val fromSize = from.size
        to.forEachIndexed { index, entity ->
            if (index < fromSize && entity.withCornerMarkOrDynamicIcon()) {
                val topEntity = from[index]
                if (topEntity.guid == entity.guid) {
                    topEntity.copyCornerMark(entity)
                }
            }
        }
    }

    /**
     * Takes entries that are not sub entries, in order. The first five are marked as main style
     * and numbered 1 to 5, and any later ones are counted but left out. For example, seven non-sub
     * entries give a count of 7 and a list of five.
     */
    private fun filterMainEntity(origins: List<TopEnterEntity>): MutableList<TopEnterEntity> {
        mainBusinessCount = 0
        val newEntity = mutableListOf<TopEnterEntity>()
        origins.forEach {
            if (!it.isSubEnters()) {
                mainBusinessCount += 1
                if (mainBusinessCount <= 5) {
                    it.mainViewStyle = true
                    it.viewBusinessOrder = mainBusinessCount
                    newEntity.add(it)
                }
            }
        }
        return newEntity
    }

    /**
     * Milliseconds since the recorded application start. A missing timestamp makes the baseline 0,
     * and any exception yields 0.
     */
    private fun getTimeSinceAppInit(): Long {
        return try {
            val nowTime = System.currentTimeMillis()
            val appOnCreatedTime =
                ViewTraceConfig.timestamps["applicationInitTimestamp"]
                    ?.toLong()
                    ?: 0
            nowTime - appOnCreatedTime
        } catch (error: Throwable) {
            0
        }
    }

    /**
     * Reorders the first ten entries for a two-row grid that fills column by column. Entries 0-4
     * go to the even slots 0, 2, 4, 6, 8 and entries 5-9 to the odd slots 1, 3, 5, 7, 9. For
     * example, entry 6 lands at 6 - 4 + 1 = 3, so the first five form the top row. The caller
     * guarantees at least ten entries.
     */
    private fun getSubTop10(subEnter: List<TopEnterEntity>): Array<TopEnterEntity?> {
        val top10 = arrayOfNulls<TopEnterEntity?>(10)
        var offset = 0
        for (index in 0 until 10) {
            if (index < 5) {
                top10[index * 2] = subEnter[index]
            } else {
                top10[index - 4 + offset] = subEnter[index]
                offset += 1
            }
        }
        return top10
    }

    /**
     * Reorders the first fifteen entries for a three-row grid that fills column by column. Entries
     * 0-4 go to slots 0, 3, 6, 9, 12; entries 5-9 go to 1, 4, 7, 10, 13; entries 10-14 go to 2, 5,
     * 8, 11, 14. As a result each group of five forms one row. The caller guarantees at least
     * fifteen entries.
     */
    private fun getSubTop15(subEnter: List<TopEnterEntity>): Array<TopEnterEntity?> {
        val top15: Array<TopEnterEntity?> = arrayOfNulls(15)
        for (i in 0 until 15) {
            if (i < 5) {
                top15[i * 3] = subEnter[i]
            } else if (i < 10) {
                top15[(i - 5) * 3 + 1] = subEnter[i]
            } else if (i < 15) {
                top15[(i - 10) * 3 + 2] = subEnter[i]
            }
        }
        return top15
    }

    /**
     * Padding is zeroed as well, so a later show starts from a neutral position until the scroll
     * listener sets it.
     */
    private fun hideIndicator() {
        val indicatorIv = view.findViewById<ImageView>(R.id.indicatorIv)
        indicatorIv.setPadding(0, 0, 0, 0)
        indicatorIv.setVisible(false)
    }

    private fun initGridGuideManager() {
        if (HomeDialog.canShowGuide(context)) {
            initGuide()
        }
    }

    /**
     * Builds the manager only once; the variant depends on the layout mode.
     */
    private fun initGuide() {
        if (gridGuideManager == null) {
            gridGuideManager = if (HomeCache.isTopEnter(context)) {
                TopEnterGridGuideManager.ofNewVersion(this)
            } else {
                TopEnterGridGuideManager.ofOldVersion(this)
            }
        }
    }

    /**
     * Every entry gets the same main item type computed from the whole list, and the decoration is
     * set before the entities are swapped in.
     */
    private fun initMainAdapter(data: MutableList<TopEnterEntity>) {
        if (data.isEmpty()) {
            return
        }
        val mainViewType = TopEnterEntity.getMainViewType(data)
        markMainItemType(data, mainViewType)
        setMainItemDecoration(data, mainViewType)
        mainBusinessAdapter.replaceEntities(data)
    }

    /**
     * Old corner-mark state is paired with the new list before the old list is cleared. An empty
     * new list leaves the current entries as they are.
     */
    private fun initMainAdapterView(newEntity: List<TopEnterEntity>) {
        val data = mainBusinessEntity
        if (newEntity.isEmpty()) {
            return
        }
        copyCornerMark(newEntity, data)
        data.clear()
        data.addAll(newEntity)
        initMainAdapter(data)
    }

    private fun initMainBusiness() {
        if (mainBusinessEntity.size == 0) {
            initMainAdapter(mutableListOf<TopEnterEntity>())
        }
    }

    /**
     * Computes how far the horizontal strip can scroll beyond the visible five columns. For three
     * rows and 17 entries this is ceil((17 - 15) / 3) = 1 column, that is itemWidth px. For two
     * rows and 13 entries it is ceil(1.5) = 2 columns. Counts that fit the screen give a negative
     * width, which is clamped to 0.
     */
    private fun initScrollIndicator(view: View, subEnter: List<TopEnterEntity>) {
        val topEnterAsd = if (HomeCache.isTopEnter(view.context)) {
            itemWidth * ceil((subEnter.size - 15.0) / 3)
        } else {
            itemWidth * ceil((subEnter.size - 10.0) / 2)
        }
        val indicatorMaxWidth = if (topEnterAsd < 0) {
            0.0
        } else {
            topEnterAsd
        }
        var positionHelper = scrollListener
        if (positionHelper == null) {
            positionHelper = SubBusinessScrollListener(
                indicatorMaxPadding,
                view.findViewById<ImageView>(R.id.indicatorIv)
            )
            scrollListener = positionHelper
            // Clears all scroll listeners on the sub grid before adding this one, so only this
            // listener drives the indicator.
            view.findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
            view.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(positionHelper)
        }
        positionHelper.update(subEnter, indicatorMaxWidth)
    }

    /**
     * Up to 15 entries (three-row mode) or 10 entries (otherwise) lay out as a vertical
     * five-column grid without an indicator. Larger lists switch to a horizontal grid with 3 or 2
     * rows and a visible indicator. An empty list only hides the indicator.
     */
    private fun initSubAdapter(data: MutableList<TopEnterEntity>) {
        fun getMaxSize(): Int {
            return if (HomeCache.isTopEnter(view.context)) {
                15
            } else {
                10
            }
        }

        if (data.isEmpty()) {
            hideIndicator()
            return
        }
        when (data.size <= getMaxSize()) {
            true -> {
                (view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? GridLayoutManager)?.apply {
                    spanCount = 5
                    orientation = GridLayoutManager.VERTICAL
                }
                hideIndicator()
            }
            false -> {
                (view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? GridLayoutManager)?.apply {
                    spanCount = if (HomeCache.isTopEnter(view.context)) 3 else 2
                    orientation = GridLayoutManager.HORIZONTAL
                }
                view.findViewById<ImageView>(R.id.indicatorIv).setVisible(true)
            }
        }
        // Runs in both layouts so the listener's scroll width drops to 0 when the grid stops
        // scrolling.
        initScrollIndicator(view, data)
        subBusinessAdapter.replaceEntities(data)
    }

    private fun initSubAdapterView(newEntity: List<TopEnterEntity>) {
        val data = subBusinessEntity
        if (newEntity.isEmpty()) {
            return
        }
        copyCornerMark(newEntity, data)
        data.clear()
        data.addAll(newEntity)
        initSubAdapter(data)
    }

    /**
     * Mock entries fill an empty sub grid as placeholders until real data arrives.
     */
    private fun initSubBusiness() {
        if (subBusinessEntity.size == 0) {
            initSubAdapter(TopEnterMockDataConfig.createMockEntries().toMutableList())
        }
    }

    /**
     * Uses the preloaded entity once and then removes it from the preload cache, so later
     * refreshes read the module data instead. If the module data cannot be converted, the
     * exception is printed and null is returned.
     */
    private fun initTopGridEntity(): TopGridEntity? {
        var topGridEntity: TopGridEntity? = null
        val cache = HomeDataPreLoader.preloadCache["TOP_ENTERS_ENTITY"]
        when (cache) {
            is TopGridEntity -> {
                //预加载缓存命中
                trackPreLoadCache(true)
                topGridEntity = cache
                HomeDataPreLoader.preloadCache.remove("TOP_ENTERS_ENTITY")
            }
            else -> {
                //预加载缓存未命中
                trackPreLoadCache(false)
                val tmpData = _ModuleData
                if (tmpData != null) {
                    try {
                        topGridEntity = gs.fromJson<TopGridEntity>(
                            gs.toJson(tmpData),
                            object : TypeToken<TopGridEntity?>() {}.type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return topGridEntity
    }

    private fun initView() {
        view.findViewById<RecyclerView>(R.id.mainBusinessView).apply {
            layoutManager = GridLayoutManager(this.context, 5)
            (itemAnimator as? SimpleItemAnimator)?.run {
                supportsChangeAnimations = false
            }
            this.adapter = mainBusinessAdapter
        }

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = GridLayoutManager(this.context, 5)
            (layoutManager as GridLayoutManager).orientation =
                GridLayoutManager.VERTICAL
            (this.itemAnimator as? SimpleItemAnimator)?.run {
                supportsChangeAnimations = false
            }
            this.adapter = subBusinessAdapter
        }
        hideIndicator()
    }

    /**
     * The request runs on Dispatchers.Default with the local city's codes and the layout mode. The
     * merge and rebinding happen back on the main dispatcher.
     */
    private fun loadCornerMark() {
        if (job?.isActive == true) {
            return
        }
        job = coroutineSupport.launch(Dispatchers.Main) {
            try {
                val response = withContext(Dispatchers.Default) {
                    val localService = HelloRouter.getService(ILocalCityInfoService::class.java)
                    val mLocalInfoEntity = localService?.getLocalCityInfo(context)
                    val service = HomePageClient.createService(HomePageService::class.java)
                    val call = service.getCornerMarks(
                        CornerMarkRequest(
                            mLocalInfoEntity?.adCode ?: "",
                            mLocalInfoEntity?.cityCode ?: "",
                            HomeCache.isTopEnter(context)
                        )
                    )
                    call.await()
                }
                if (response.isSuccess()) {
                    response.getData()?.let {
                        if (it.isNotEmpty()) {
                            // Resetting the badge counter here is what lets canAddCornerMark grant
                            // up to three badges again on each successful fetch.
                            cornerMark = it
                            cornerMarkCount = 0
                            // Main and sub entries are merged in that order, so a badge granted to
                            // a main entry counts toward the limit first.
                            val topEnter: MutableList<TopEnterEntity> = mutableListOf()
                            topEnter.addAll(mainBusinessEntity)
                            topEnter.addAll(subBusinessEntity)
                            updateEntityWithCornerMark(topEnter, it)
                            // Entries that matched no corner mark in this response get their
                            // corner-mark state initialised.
                            topEnter.forEach { pre ->
                                if (pre.cornerMarkUpdated.not()) {
                                    pre.initCornerMark()
                                }
                            }
                            withContext(Dispatchers.Main) {
                                mainBusinessAdapter.replaceEntities(mainBusinessEntity)
                                subBusinessAdapter.replaceEntities(subBusinessEntity)
                            }
                        }
                    }
                }
                // Exposure is reported after any successful or failed response, but not when the
                // request throws.
                trackExpose(mainBusinessEntity)
                trackExpose(subBusinessEntity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Empty or missing grid data leaves the current grids untouched. The image preload runs before
     * the backup-data check, so it happens even when the data is then dropped.
     */
    private fun loadTopEnterData() {
        val topEntity = initTopGridEntity()
        val gridList = topEntity?.gridList
        if (topEntity == null || gridList.isNullOrEmpty()) {
            return
        }

        val isTopEnter = HomeCache.isTopEnter(context)
        val newMainEntity = if (isTopEnter) {
            mutableListOf()
        } else {
            filterMainEntity(gridList)
        }
        val newSubEntity = orderFilterSubEntity(gridList)
        imageCache?.preloadImage(context, newMainEntity, newSubEntity)

        if (lastModuleData != null) {
            // Backup data never replaces real data. It is ignored when real data was seen before.
            // When only backup data was seen, the views are rebuilt from it but lastModuleData
            // stays as it was.
            if (lastModuleData?.isBackUpData == false && topEntity.isBackUpData) {
                return
            } else if (topEntity.isBackUpData) {
                //备份数据不覆盖已有数据
            } else {
                lastModuleData = topEntity
            }
        } else {
            lastModuleData = topEntity
        }
        initMainAdapterView(newMainEntity)
        initSubAdapterView(newSubEntity)
        gridItemCallback?.invoke(newMainEntity, newSubEntity)
    }

    private fun markMainItemType(data: MutableList<TopEnterEntity>, mainViewType: Int) {
        data.forEach {
            it.mainItemType = mainViewType
        }
    }

    /**
     * 点击小角标，匹配下个角标显示
     */
    private fun matchAndNotifyBadge(click: TopEnterEntity, adapter: TopEnterAdapter) {
        val matchEntity = adapter.entities.firstOrNull {
            it.withCornerMarkOrDynamicIcon()
                && it.badgeStatus == TopEnterEntity.BADGE_INIT
                && it.cornerMarkIndex > click.cornerMarkIndex
                && !context.isClickedCornerMark(it.cornerGuid)
        }
        matchEntity?.let {
            it.badgeStatus = TopEnterEntity.BADGE_SHOW
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Numbers the sub entries from 1 in source order. In three-row mode every entry is used;
     * otherwise only entries not in main style are used. Lists longer than one screen have their
     * first 15 or 10 entries reordered for column filling, and later entries follow in their
     * source order.
     */
    private fun orderFilterSubEntity(origins: List<TopEnterEntity>): MutableList<TopEnterEntity> {
        subBusinessCount = 0
        val tmpSubEntity = mutableListOf<TopEnterEntity>()
        val newEntity = mutableListOf<TopEnterEntity>()
        when (HomeCache.isTopEnter(context)) {
            true -> {
                origins.forEach {
                    it.viewBusinessOrder = ++subBusinessCount
                    tmpSubEntity.add(it)
                }
                when {
                    tmpSubEntity.size > 15 -> {
                        newEntity.addAll(getSubTop15(tmpSubEntity).filterNotNull())
                        for (index in 15 until tmpSubEntity.size) {
                            newEntity.add(tmpSubEntity[index])
                        }
                    }
                    else -> {
                        newEntity.addAll(tmpSubEntity)
                    }
                }
            }
            false -> {
                origins.forEach {
                    if (!it.mainViewStyle) {
                        it.viewBusinessOrder = ++subBusinessCount
                        tmpSubEntity.add(it)
                    }
                }
                when {
                    tmpSubEntity.size > 10 -> {
                        newEntity.addAll(getSubTop10(tmpSubEntity).filterNotNull())
                        for (index in 10 until tmpSubEntity.size) {
                            newEntity.add(tmpSubEntity[index])
                        }
                    }
                    else -> {
                        newEntity.addAll(tmpSubEntity)
                    }
                }
            }
        }
        return newEntity
    }

    private fun preloadByType(topEnterList: MutableList<TopEnterEntity>) {
        topEnterList.forEach {
            when (it.itemType) {
                TopEnterEntity.MAIN_ENTER_ONE -> HBViewPreload.getInstance().addView(
                    HBAsyncViewItem(
                        "HomeGirdItem2",
                        R.layout.homepage_recycler_item_top_enter_w_subtitle,
                        view.findViewById<RecyclerView>(R.id.mainBusinessView)
                    )
                )
                TopEnterEntity.MAIN_ENTER_TWO -> HBViewPreload.getInstance().addView(
                    HBAsyncViewItem(
                        "HomeGirdItem4",
                        R.layout.homepage_recycler_item_top_enter_w_subtitle,
                        view.findViewById<RecyclerView>(R.id.mainBusinessView)
                    )
                )
                TopEnterEntity.MAIN_ENTER_THREE -> HBViewPreload.getInstance().addView(
                    HBAsyncViewItem(
                        "HomeGirdItem8",
                        R.layout.homepage_recycler_item_top_enter_title,
                        view.findViewById<RecyclerView>(R.id.mainBusinessView)
                    )
                )
                TopEnterEntity.MAIN_ENTER -> HBViewPreload.getInstance().addView(
                    HBAsyncViewItem(
                        "HomeGirdItem10",
                        R.layout.homepage_recycler_item_top_enter,
                        view.findViewById<RecyclerView>(R.id.mainBusinessView)
                    )
                )
                TopEnterEntity.MAIN_ENTER_BIG -> HBViewPreload.getInstance().addView(
                    HBAsyncViewItem(
                        "HomeGirdItem15",
                        R.layout.homepage_recycler_item_top_enter_big,
                        view.findViewById<RecyclerView>(R.id.mainBusinessView)
                    )
                )
                else -> {
                    if (HomeCache.isTopEnter(view.context)) {
                        HBViewPreload.getInstance().addView(
                            HBAsyncViewItem(
                                "HomeGirdItem20",
                                R.layout.homepage_recycler_item_common_enter,
                                view.findViewById<RecyclerView>(R.id.recyclerView)
                            )
                        )
                    } else {
                        HBViewPreload.getInstance().addView(
                            HBAsyncViewItem(
                                "HomeGirdItem20",
                                R.layout.homepage_recycler_item_sub_enter,
                                view.findViewById<RecyclerView>(R.id.recyclerView)
                            )
                        )
                    }
                }
            }
        }
        HBViewPreload.getInstance().startInflate(context)
    }

    /**
     * The span count follows the item count up to five, so three main entries fill three equal
     * columns.
     */
    private fun setMainItemDecoration(data: MutableList<TopEnterEntity>, mainViewType: Int) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.mainBusinessView)
        (recyclerView.layoutManager as? GridLayoutManager)?.apply {
            spanCount = if (data.size >= 5) 5 else data.size
        }
        // The previous decoration is removed first; otherwise each refresh would add another one
        // and the spacing would grow.
        if (recyclerView.itemDecorationCount > 0 && mainItemDecoration != null) {
            recyclerView.removeItemDecoration(mainItemDecoration!!)
        }
        // Only the main item types 2, 4 and 8 get a spacing decoration; any other type leaves the
        // row without one.
        val itemDecoration: RecyclerView.ItemDecoration? = when (mainViewType) {
            2 ->
                TopEnterSpaceDecoration(0, 1, padding2)
            4 ->
                TopEnterSpaceDecoration(padding2 * 4, 2, padding2)
            8 ->
                TopEnterSpaceDecoration(padding2 * 3, 3, 0)
            else -> null
        }
        mainItemDecoration = itemDecoration as? TopEnterSpaceDecoration
        itemDecoration?.let {
            recyclerView.addItemDecoration(it)
        }
    }

    private fun showGridGuide(inMarketingModule: Boolean) {
        if (HomeDialog.canShowGuide(context)) {
            showGuide(inMarketingModule)
        }
    }

    /**
     * Outside the marketing module the guide is built if needed and shown; inside it the guide is
     * dismissed.
     */
    private fun showGuide(inMarketingModule: Boolean) {
        when (inMarketingModule) {
            false -> {
                initGuide()
                gridGuideManager?.show()
            }
            true -> {
                gridGuideManager?.disappear()
            }
        }
    }

    /**
     * Reports exposure for the first 15 entries in three-row mode and the first 10 otherwise. This
     * matches the initial lastEndItem of the scroll listener, so scroll exposure starts with the
     * next position.
     */
    private fun trackExpose(entitys: MutableList<TopEnterEntity>) {
        if (entitys.isEmpty()) {
            return
        }
        if (HomeCache.isTopEnter(context)) {
            for (index in 0 until minOf(entitys.size, 15)) {
                UbtUtil.addModelExposeEvent(
                    "platform",
                    "app_home_new",
                    "platform_home.mainbutton",
                    "platform_home.mainbutton",
                    entitys[index].createTrackInfoV3()
                )
            }
        } else {
            for (index in 0 until minOf(10, entitys.size)) {
                UbtUtil.addModelExposeEvent(
                    "platform",
                    "app_home_new",
                    "home.mainbutton",
                    "home.mainbutton",
                    entitys[index].createTrackInfo()
                )
            }
        }
    }

    /**
     * The first call decides the reported value; later calls return at once whether they report a
     * hit or a miss.
     */
    private fun trackPreLoadCache(hit: Boolean) {
        if (this.trackedCacheHit) {
            return
        }
        this.trackedCacheHit = true
        val basePointUbtEvent = BasePointUbtEvent("home_pre_load_cache_hit", "platform")
        basePointUbtEvent.putBusinessInfo("cacheHit", if (hit) 1 else 0)
        basePointUbtEvent.putBusinessInfo("launchTime", getTimeSinceAppInit().toString())
        HiUBT.getInstance().track(basePointUbtEvent)
    }

    /**
     * Corner marks are walked in server order, so cornerMarkIndex records each mark's position in
     * that list, and badges go to the first three eligible entries in that order. Matching is by
     * the mark's gridGuid against the entry guid.
     */
    private fun updateEntityWithCornerMark(
        topEntity: MutableList<TopEnterEntity>,
        corners: List<CornerMarkEntity>
    ) {
        if (topEntity.isEmpty()) {
            return
        }
        for (i in corners.indices) {
            val dto = corners[i]
            topEntity.forEach { entity ->
                if (dto.gridGuid == entity.guid) {
                    entity.cornerMarkUrl = dto.cornerMarkUrl
                    entity.cornerName = dto.cornerName
                    entity.cornerGuid = dto.guid
                    entity.resourceType = dto.resourceType
                    entity.cornerMarkIndex = i
                    entity.cornerMarkUpdated = true
                    if (canAddCornerMark(entity, dto)) {
                        entity.badgeStatus = TopEnterEntity.BADGE_SHOW
                    } else {
                        entity.badgeStatus = TopEnterEntity.BADGE_INIT
                    }
                }
            }
        }
    }

    /**
     * Moves the indicator image in proportion to the horizontal scroll and reports exposure for
     * columns that become fully visible.
     */
    private class SubBusinessScrollListener(
        val indicatorMaxPadding: Int,
        val indicatorIv: View
    ) : RecyclerView.OnScrollListener() {
        /**
         * Total scrollable width in px. When it is 0 or less, onScrolled ignores all movement.
         */
        private var maxScrollWith = 0.0
        /**
         * Accumulated horizontal scroll in px, built from the dx values in onScrolled.
         */
        private var totalScroll = 0.0
        /**
         * First fully visible position when exposure was last reported.
         */
        private var lastStartItem = 0
        /**
         * Positions 0..9 (0..14 in the three-row layout) count as already reported when the list
         * first shows. Scroll exposure only reports positions newly fully visible beyond
         * lastEndItem or before lastStartItem.
         */
        private var lastEndItem = if (HomeCache.isTopEnter(indicatorIv.context)) 14 else 9
        private var subEntity: List<TopEnterEntity>? = null
        /**
         * Each time scrolling comes to rest, a slide click event is logged.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                HiUBT.getInstance()
                    .track(ClickButtonEvent("platform", "app_home_new", "mainbutton.slide"))
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (maxScrollWith <= 0) {
                return
            }
            totalScroll += dx.toDouble()
            setPosition()
            trackScrollExpose(subEntity, recyclerView)
        }

        /**
         * Turns the scroll into a ratio clamped to 0..1 and splits indicatorMaxPadding between
         * left and right padding. For example, with a 60 px maximum and a ratio of 0.5 the padding
         * is 30 left and 30 right, so the image sits in the middle of its track.
         */
        fun setPosition() {
            val totalScroll1 = totalScroll / maxScrollWith
            val totalScroll = if (totalScroll1 > 1) {
                1.0
            } else {
                totalScroll1
            }
            val preTProportion = if (totalScroll < 0) {
                0.0
            } else {
                totalScroll
            }
            val padding = (indicatorMaxPadding * preTProportion).toInt()
            indicatorIv.setPadding(
                padding + 0,
                0,
                indicatorMaxPadding - padding,
                0
            )
        }

        /**
         * Reports positions newly fully visible past lastEndItem when scrolling forward, or before
         * lastStartItem when scrolling back. The window is then updated to the current visible
         * range. For example, in the two-row grid, if the last fully visible position becomes 12,
         * positions 10, 11 and 12 are reported and lastEndItem becomes 12.
         */
        private fun trackScrollExpose(
            subEntity: List<TopEnterEntity>?,
            recyclerView: RecyclerView?
        ) {
            if (subEntity == null) {
                return
            }
            val layoutManager =
                (recyclerView?.layoutManager as? GridLayoutManager) ?: return
            val firstCompletelyVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastCompletelyVisibleItemPosition =
                layoutManager.findLastCompletelyVisibleItemPosition()
            // A negative position means no item is fully visible yet, so nothing is reported.
            if (firstCompletelyVisibleItemPosition < 0 || lastCompletelyVisibleItemPosition < 0) {
                return
            }
            if (lastCompletelyVisibleItemPosition > lastEndItem) {
                for (index in lastEndItem + 1..lastCompletelyVisibleItemPosition) {
                    trackExposeGrid(subEntity[index], recyclerView!!.context)
                }
            } else if (firstCompletelyVisibleItemPosition < lastStartItem) {
                for (index in firstCompletelyVisibleItemPosition until lastStartItem) {
                    trackExposeGrid(subEntity[index], recyclerView!!.context)
                }
            } else {
                return
            }
            lastEndItem = lastCompletelyVisibleItemPosition
            lastStartItem = firstCompletelyVisibleItemPosition
        }

        /**
         * Uses the V3 track info and element code in three-row mode and the older pair otherwise,
         * as trackExpose does.
         */
        private fun trackExposeGrid(entity: TopEnterEntity, context: Context) {
            val map: HashMap<String, String>
            val elementCode: String
            if (HomeCache.isTopEnter(context)) {
                elementCode = "platform_home.mainbutton"
                map = entity.createTrackInfoV3()
            } else {
                elementCode = "home.mainbutton"
                map = entity.createTrackInfo()
            }
            UbtUtil.addModelExposeEvent(
                "platform", "app_home_new",
                elementCode,
                elementCode, map
            )
        }

        /**
         * Called on each sub-grid refresh. The scroll total is reset when the grid no longer
         * scrolls and clamped when the new range is shorter, so the indicator never starts past
         * its end.
         */
        fun update(newEntity: List<TopEnterEntity>, scrollWith: Double) {
            subEntity = newEntity
            maxScrollWith = scrollWith
            if (maxScrollWith <= 0) {
                totalScroll = 0.0
            }
            if (maxScrollWith < totalScroll) {
                totalScroll = maxScrollWith
            }
            setPosition()
        }
    }

    companion object {
        const val NO_CORNER_VIEW_STYLE: Int = 1000
        const val CORNER_VIEW_STYLE: Int = 1001
        const val MAX_MAIN_BUSINESS_COUNT: Int = 5
        const val MAX_CORNER_MARK_COUNT_IN_SAME_TIME: Int = 3
        const val SUB_BUSINESS_ENTRY_COUNT_V3: Int = 15
        const val FIRST_SUB_BUSINESS_ENTRY_COUNT: Int = 10
    }
}
