/*
 * Shows a spotlight guide over one entry of a home-page icon grid, the entry whose guid matches
 * the popup data's gridGuid, and keeps it placed as the lists lay out again. The spotlight system
 * enters through onDataReady, which stores the handler and callback, loads the image resource if
 * there is one, then calls checkBeforeShow. show() sets readToShow and calls the same check, so
 * the guide appears only after both have happened. checkBeforeShow finds the entry in the main
 * grid or else in the first items of the other grid, anchors on its view, and global layout
 * listeners re-anchor on later layout passes. The first anchoring builds a HomePageSpotLightView
 * through the handler's beforeShow, later ones only update it, and the handler's status blocks
 * duplicate requests and all work after dismissal.
 */
package com.cytavel.homepage.compose.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.compose.presenter.spotlight.CrossSpotLight
import com.cytavel.homepage.compose.presenter.spotlight.ISpotLightContainer
import com.cytavel.homepage.compose.presenter.spotlight.ISpotLightContext
import com.cytavel.homepage.compose.presenter.spotlight.NormalSpotLight
import com.cytavel.homepage.compose.presenter.spotlight.SpotLightHandler
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.dialog.handler.CrossDialogHandler
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.model.PopupWindowShowData
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.homepage.utils.logError
import com.cytavel.homepage.utils.mixresource.MixResource
import com.cytavel.homepage.utils.mixresource.MixResourceCallback
import com.cytavel.homepage.utils.mixresource.MixResourceManager
import com.cytavel.homepage.widget.HomePageSpotLightView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.globPageEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.jingyao.freight.R
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope

/**
 * Implements ISpotLightContainer; the two companion factories build it and register the spotlight
 * dialog handlers with it as their container.
 */
class TopEnterGridGuideManager(
    private val context: Context?,
    private val coroutine: CoroutineScope,
    private val mainRecyclerView: RecyclerView?,
    private val mainItems: List<TopEnterEntity?>?,
    var recyclerView: RecyclerView?,
    private val items: List<TopEnterEntity?>
) : ISpotLightContainer {
    /**
     * Set during anchoring to whether both the matching entity and its view were found; stays null
     * while the position is unknown or the view's tag does not match.
     */
    private var anchorInGridItem: Boolean? = null
    private var anchorInMainItem: Boolean? = null
    /**
     * Adapter positions of the target entry; after checkBeforeShow or rePosition at most one is
     * non-null, because the grid is searched only when the main grid has no match.
     */
    private var positionAtGrid: Int? = null
    private var positionAtMainGrid: Int? = null
    /**
     * Set in onDataReady and replaced by the data delivered to beforeShow; its gridGuid selects
     * the anchor entry.
     */
    private var popupWindowData: PopupWindowData? = null
    private var topEnterEntity: TopEnterEntity? = null
    private var callback: IHomeDialogCallback? = null
    private var rootView: HomePageSpotLightView? = null
    private var spotLightContextContext: ISpotLightContext? = null
    private var spotLightHandler: SpotLightHandler? = null
    /**
     * Only the first this many grid items are searched; the factories set 10 or 15.
     */
    var maxSearchGridItemCount = 10
    /**
     * Set only by show(); until then checkBeforeShow and both anchor methods return at once.
     */
    var readToShow = false
    /**
     * Set by disappear(); a later onDataReady then reports failure instead of showing.
     */
    private var noDialog = false
    /**
     * Latest anchor size and location, stored before the asynchronous beforeShow request so its
     * callback builds the view model from the newest geometry.
     */
    private var size: IntArray? = null
    private var location: IntArray? = null
    /**
     * Weak, so this manager does not keep the loaded resource alive; it is passed into every view
     * model.
     */
    private var mixResourceCache: WeakReference<MixResource>? = null

    /**
     * Kept so the exact observers added in init and attachRecyclerViewListener can be unregistered
     * later.
     */
    private var mainGridLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var gridLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Weak reference to the most recently anchored view, rewritten on each anchoring.
     */
    private var curAnchorView: WeakReference<View>? = null

    /**
     * Registers the layout listeners at construction; they fire on every layout pass, and
     * isDisappeared stops them before a handler is set and after the guide is gone.
     */
    init {
        mainRecyclerView?.let {
            val observer = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isDisappeared()) return
                    anchorInMainItemView(it)
                }
            }
            mainRecyclerView.viewTreeObserver?.addOnGlobalLayoutListener(observer)
            mainGridLayoutListener = observer
        }
        attachRecyclerViewListener()
    }

    /**
     * Anchors on the grid view at positionAtGrid only when that view's tag equals gridGuid, so a
     * recycled view showing another entry is skipped. Exceptions are swallowed because this runs
     * inside layout callbacks.
     */
    private fun anchorInGridItemView(gridView: RecyclerView) {
        if (!readToShow) return
        val pos = positionAtGrid ?: return
        try {
            popupWindowData?.let { pData ->
                val itemView = gridView.layoutManager?.findViewByPosition(pos)
                val tag = itemView?.tag
                if (pData.gridGuid == tag.toString()) {
                    val findTopEnterEntity = items.find { it?.guid == pData.gridGuid }
                    anchorInGridItem = findTopEnterEntity != null && itemView != null

                    anchorInItemView(itemView, findTopEnterEntity, pData)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns [width, height] from the last measure pass, or [0, 0] for a null view; a view not
     * yet measured also yields zeros.
     */
    private fun getAnchorViewSize(anchorView: View?): IntArray {
        val sizeArray = IntArray(2)
        sizeArray[0] = if (anchorView != null) anchorView.measuredWidth else 0
        sizeArray[1] = if (anchorView != null) anchorView.measuredHeight else 0
        return sizeArray
    }

    /**
     * Turns the item view into an anchor point: the screen location is taken and its x is lowered
     * to the in-window x when that is smaller, e.g. screen x 120 and window x 100 gives 100, while
     * y stays the screen y. The point and the measured size go to showPop.
     */
    private fun anchorInItemView(
        itemView: View?,
        findTopEnterEntity: TopEnterEntity?,
        popupData: PopupWindowData
    ) {
        if (itemView == null) return
        val location = IntArray(2)
        itemView.getLocationOnScreen(location)
        val viewLocation = IntArray(2)
        itemView.getLocationInWindow(viewLocation)
        val x = viewLocation[0]
        if (location[0] > x) {
            location[0] = x
        }
        curAnchorView = WeakReference(itemView)
        showPop(
            popupWindowData = popupData,
            size = getAnchorViewSize(itemView),
            topEnterEntity = findTopEnterEntity,
            location = location
        )
    }

    /**
     * Same tag check as anchorInGridItemView, against the main grid and mainItems;
     * anchorInMainItem becomes false when the entity or the chosen view, possibly a child lookup,
     * is null.
     */
    private fun anchorInMainItemView(mainView: RecyclerView) {
        if (!readToShow) return
        val pos = positionAtMainGrid ?: return
        try {
            popupWindowData?.let { pData ->
                var itemView = mainView.layoutManager?.findViewByPosition(pos)
                val tag = itemView?.tag
                if (pData.gridGuid == tag.toString()) {
                    val findTopEnterEntity = mainItems?.find { it?.guid == pData.gridGuid }
                    val viewType = TopEnterEntity.getMainViewType(mainItems!!.filterNotNull())
                    // these main view types anchor on the top icon instead of the whole item
                    if (viewType == TopEnterEntity.MAIN_ENTER_ONE || viewType == TopEnterEntity.MAIN_ENTER_TWO || viewType == TopEnterEntity.MAIN_ENTER_THREE)
                        itemView = itemView?.findViewById(R.id.topIv)
                    anchorInMainItem = findTopEnterEntity != null && itemView != null
                    anchorInItemView(itemView, findTopEnterEntity, pData)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Adds a layout listener to the current grid recycler and keeps it in gridLayoutListener;
     * reAttachRecyclerView removes the old one first, so only one stays registered.
     */
    private fun attachRecyclerViewListener() {
        recyclerView?.let {
            val observer = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isDisappeared()) return
                    anchorInGridItemView(it)
                }
            }
            it.viewTreeObserver?.addOnGlobalLayoutListener(observer)
            gridLayoutListener = observer
        }
    }

    /**
     * Called when the data or image is ready and from show(); it goes on only after both, since
     * readToShow comes from show() and a handler exists only after onDataReady. It then locates
     * the entry and anchors at once instead of waiting for the next layout pass.
     */
    private fun checkBeforeShow() {
        if (!readToShow) return
        if (isDisappeared()) return
        try {
            popupWindowData?.let {
                positionAtMainGrid = findPositionInMainGrid(it, mainItems)
                positionAtGrid = if (positionAtMainGrid == null)
                    findPositionInGrid(it, items, maxSearchGridItemCount) else null
                // The entry is in neither the main grid nor the searched part of the grid: report
                // failure and tear down any guide already on screen.
                if (positionAtMainGrid == null && positionAtGrid == null) {
                    callback?.onShowFailed("首屏未找到")
                    if (rootView != null) {
                        disappear()
                    }
                    return
                }
                // Both anchor methods are called, but only the list whose position was set can
                // match, because the other position is null.
                mainRecyclerView?.let { this.anchorInMainItemView(it) }
                recyclerView?.let { this.anchorInGridItemView(it) }
            }
        } catch (e: Exception) {
            logError("home_error, gridguide", e.message)
            reportPointException("gridGuide_checkBeforeShow", e)
        }
        // Failure is reported when either flag was explicitly set to false. Flags still being null
        // suppress the message.
        if (anchorInGridItem == false || anchorInMainItem == false) {
            callback?.onShowFailed("未找到匹配宫格, 或数据为空")
        }
    }

    /**
     * Builds the display model centered on the anchor: with location (100, 400) and size (80, 60),
     * locationX is 140, locationY is 430 and maxSideLength is 80. Returns null when size or
     * location is missing, which showSpotLightPopupWindow reports as no suitable position.
     */
    private fun createViewModel(
        size: IntArray?,
        data: PopupWindowData,
        item: TopEnterEntity?,
        location: IntArray?,
        mixResourceCache: WeakReference<MixResource>?
    ): PopupWindowShowData? {
        if (size == null || location == null) return null
        val itemWidth = size[0]
        val itemHeight = size[1]
        return PopupWindowShowData().apply {
            suffix = data.suffix
            imgPath = data.imgPath
            gridUrl = item?.deepLink
            locationX = location[0] + itemWidth / 2
            locationY = location[1] + itemHeight / 2
            maxSideLength = max(itemWidth, itemHeight)
            guid = data.guid ?: ""
            attributeLine = data.attributeLine
            activityCode = data.activityCode
            spotLightType = data.spotLightType
            crossSpotLight = data.crossSpotLight
            gridName = data.gridName
            businessType = data.businessType
            creativeId = data.creativeId
            slotId = data.slotId
            spotLightName = data.spotLightName
            this.mixResourceCache = mixResourceCache
        }
    }

    /**
     * Linear search for the first item whose guid equals gridGuid, limited to the first maxCount
     * items: with maxCount 10 a match at index 9 is returned and one at index 10 gives null. Null
     * data or a null list also give null.
     */
    private fun findPositionInGrid(
        popupWindowData: PopupWindowData?,
        items: List<TopEnterEntity?>?,
        maxCount: Int = maxSearchGridItemCount
    ): Int? {
        popupWindowData ?: return null

        var position = 0
        items?.forEach { val item = it
            if (position >= maxCount) {
                return null
            }
            if (item?.guid == popupWindowData.gridGuid) {
                return position
            }
            position++
        }
        return null
    }


    /**
     * Like findPositionInGrid but with no count limit, so any position in the main grid is
     * accepted.
     */
    private fun findPositionInMainGrid(
        popupWindowData: PopupWindowData?,
        items: List<TopEnterEntity?>?
    ): Int? {
        popupWindowData ?: return null
        var position = 0
        items?.forEach { val item = it
            if (popupWindowData.gridGuid == item?.guid) {
                return position
            }
            position++
        }
        return null
    }

    /**
     * Common teardown for every dismissal path: the status is marked disappeared first, so layout
     * listeners and a pending beforeShow callback stop, then the handler and the dismiss listener
     * get the callback's dialogKey and the spotlight view is destroyed and dropped.
     */
    private fun handleDismiss() {
        markGuideDisappear()
        spotLightHandler?.onDismiss(callback?.dialogKey())
        gridGuideDismissListener?.onGridGuideDismiss(callback?.dialogKey())
        rootView?.onDestroy()
        rootView = null
    }

    /**
     * A missing handler counts as disappeared, so nothing anchors or shows before onDataReady has
     * stored one.
     */
    private fun isDisappeared(): Boolean = spotLightHandler.let { handler ->
        handler == null || handler.status == SpotLightHandler.DISAPPEARED
    }

    /**
     * Checks page preconditions in order and reports only the first failing one. It runs both
     * before the beforeShow request and again inside its callback, since the page may scroll or
     * hide in between.
     */
    private fun isPageNotReady(): Boolean {
        when {
            context == null -> {
                callback?.onShowFailed("context为空")
                return true
            }
            spotLightContextContext?.isListViewScrolled() == true -> {
                callback?.onShowFailed("列表有滑动")
                return true
            }
            spotLightContextContext?.isPageHide() == true -> {
                callback?.onShowFailed("首页不可见")
                return true
            }
        }
        return false
    }

    /**
     * True while a beforeShow request is pending, so repeated layout passes do not start a second
     * request.
     */
    private fun isWaitingViewModel(): Boolean {
        return spotLightHandler != null
                && spotLightHandler?.status == SpotLightHandler.VIEW_MODEL_HANDING
    }

    /**
     * Any other status, including ABORT, is left unchanged.
     */
    private fun markGuideDisappear() {
        // A shown guide (status 1) or a pending request (status 4) moves to 2.
        if (spotLightHandler?.status == SpotLightHandler.SHOWING || spotLightHandler?.status == SpotLightHandler.VIEW_MODEL_HANDING) {
            spotLightHandler?.status = SpotLightHandler.DISAPPEARED
        }
    }

    /**
     * Unregisters both layout listeners for disappear(); exceptions from the observers are only
     * printed.
     */
    private fun removeListener() {
        try {
            mainGridLayoutListener?.let {
                mainRecyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
                mainGridLayoutListener = null
            }
            recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(gridLayoutListener)
            gridLayoutListener = null
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Removes only the grid listener, before reAttachRecyclerView replaces recyclerView.
     */
    private fun removeRecyclerViewListener() {
        try {
            recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(gridLayoutListener)
            gridLayoutListener = null
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Both click kinds forward the click and the shown model to the handler and run handleDismiss
     * before telling the callback, so the status is already disappeared when the callback runs.
     */
    private fun setClickListener(parentView: HomePageSpotLightView, param: PopupWindowShowData) {
        parentView.setOnClickContentListener(object :
            HomePageSpotLightView.ClickContentListener {
            override fun jumpClick(string: String?, clickType: Int) {
                spotLightHandler?.onClickJump(clickType, string, param)
                handleDismiss()
                // A non-empty jump target counts as a jump; a null or empty one is reported as a
                // plain dismissal.
                if (!string.isNullOrEmpty()) {
                    callback?.onJump()
                } else {
                    callback?.onDismiss()
                }
            }

            override fun dismiss(clickType: Int) {
                spotLightHandler?.onClickDismiss(clickType, param)
                handleDismiss()
                callback?.onDismiss()
            }
        })
    }

    /**
     * The first anchoring, with no view yet, starts the full show flow; after that, layout passes
     * only move the existing view, and only when the location has a y above 0.
     */
    private fun showPop(
        popupWindowData: PopupWindowData,
        size: IntArray,
        topEnterEntity: TopEnterEntity?,
        location: IntArray?
    ) {
        if (rootView == null) {
            showSpotLightPopupWindow(topEnterEntity, location, size)
            return
        }
        if (location?.size?.let { it > 1 && location[1] > 0 } == true) {
            createViewModel(size, popupWindowData, topEnterEntity, location, mixResourceCache).let {
                rootView?.setArgument(it)
            }
        }
    }

    /**
     * Geometry is stored before the early returns, so even when a request is already pending, that
     * request's callback will use this newest anchor.
     */
    private fun showSpotLightPopupWindow(
        topEnterEntity: TopEnterEntity?,
        location: IntArray?,
        size: IntArray?
    ) {
        this.size = size
        this.location = location
        this.topEnterEntity = topEnterEntity

        if (isWaitingViewModel()) return
        if (isPageNotReady()) return
        val rootAct = context ?: return
        try {
            // The spotlight is added into the fl_adv container of the activity's decor view.
            val viewGroup = (rootAct as? AppCompatActivity)?.window.let {
                val contentView = it?.decorView as? ViewGroup?
                contentView?.findViewById<ViewGroup>(R.id.fl_adv)
            }
            // When that container has a background set, the guide is dismissed instead of shown.
            if (viewGroup?.background != null) return handleDismiss().also { callback?.onDismiss() }
            // Set before the request so isWaitingViewModel blocks further calls until the callback
            // or a dismissal changes the status.
            spotLightHandler?.status = SpotLightHandler.VIEW_MODEL_HANDING
            // The callback may run later, so it rechecks disappearance and page state before doing
            // anything visible.
            spotLightHandler?.beforeShow { popupWindowData ->
                this.popupWindowData = popupWindowData
                if (isDisappeared()) return@beforeShow
                if (popupWindowData == null) {
                    callback?.onShowFailed("数据为空,或没有找到需要展示的数据,beforeShow")
                    return@beforeShow
                }
                val xSpotLight = popupWindowData.crossSpotLight
                when {
                    xSpotLight?.noNeedShow() == true -> {
                        callback?.onShowFailed("crossSpotLight, v3 or v4")
                        return@beforeShow
                    }
                    // Dialog-style cross spotlights go to CrossDialogHandler; the status becomes
                    // disappeared but showed is still set, marking the data as handled.
                    xSpotLight?.showAsDialog() == true -> {
                        CrossDialogHandler().intercept(context, popupWindowData, callback!!)
                        spotLightHandler?.status = SpotLightHandler.DISAPPEARED
                        spotLightHandler?.showed = true
                        return@beforeShow
                    }
                }
                if (isPageNotReady()) return@beforeShow

                createViewModel(this.size, popupWindowData, this.topEnterEntity, this.location, mixResourceCache)?.let { popModel ->
                    val view = rootView ?: HomePageSpotLightView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    view.setArgument(popModel)
                    setClickListener(view, popModel)
                    viewGroup?.addView(view)
                    spotLightHandler?.afterShow(popModel)
                    rootView = view
                    // SHOWING ends the pending state, and since rootView is now set, later
                    // anchoring takes showPop's update branch.
                    spotLightHandler?.status = SpotLightHandler.SHOWING
                    spotLightHandler?.showed = true
                    callback?.onShow()
                } ?: kotlin.run {
                    callback?.onShowFailed("没有找到合适的位置")
                    return@beforeShow
                }
            }
        } catch (e: Exception) {
            callback?.onShowFailed("显示过程catch到异常")
            logError("home_error, gridguide", e.message)
            HiUBT.getInstance().track(CustomUbtEvent(
                CUSTOM_EVENT_CATEGORY_ID, globPageEvent)
                .putBusinessInfo("msg", "onReadyToShow: ${e.message}"))
        }
    }

    /**
     * Without an image the check runs at once; otherwise it waits for MixResourceManager, and a
     * failed load reports to the callback without showing.
     */
    private fun startShow(
        data: PopupWindowData,
        context: Context,
        callback: IHomeDialogCallback
    ) {
        val imgPath = data.imgPath
        if (imgPath.isNullOrEmpty()) {
            checkBeforeShow()
            return
        }
        MixResourceManager.loadResource(context, data, object : MixResourceCallback {
            override fun onFailed(e: Exception) {
                callback.onShowFailed("聚光灯图片加载失败")
            }
            override fun onSuccess(res: MixResource) {
                mixResourceCache = WeakReference(res)
                checkBeforeShow()
            }
        })
    }

    /**
     * Public teardown: noDialog blocks later onDataReady calls and removing the listeners stops
     * re-anchoring. With no callback yet the status becomes ABORT so a later onDataReady also
     * refuses; otherwise the callback is told of the dismissal.
     */
    fun disappear() {
        Logger.debug("homedialog", "TopEnterGridGuideManager.disappear()")
        noDialog = true
        rootView?.safeDismiss()
        handleDismiss()
        removeListener()
        if (callback == null) {
            spotLightHandler?.status = SpotLightHandler.ABORT
        } else {
            callback?.onDismiss()
        }
    }

    /**
     * Entry point from the registered spotlight handlers: validates context and data, keeps the
     * handler and callback for the later steps, and refuses when disappear() has already run or
     * the handler was aborted.
     */
    override fun onDataReady(
        spotHandler: SpotLightHandler,
        popupWindowData: PopupWindowData?,
        callback: IHomeDialogCallback
    ) {
        Logger.debug("homedialog", "TopEnterGridGuideManager.onDataReady")
        if (context == null) return callback.onShowFailed("context为空")
        if (popupWindowData == null) return callback.onShowFailed(
            "数据为空,或没有找到需要展示的数据")
        this.callback = callback
        spotLightHandler = spotHandler
        if (noDialog || spotHandler.status == SpotLightHandler.ABORT) {
            Logger.debug("homedialog", "noDialog:$noDialog  status:${spotLightHandler?.status}")
            callback.onShowFailed("onDestroy提前调用")
            return
        }
        // Data was already loaded once through this handler: only warm Glide's disk cache for the
        // image and report failure, so the guide is not shown twice.
        if (spotHandler.dataLoaded) {
            val imgPath = popupWindowData.imgPath
            if (imgPath?.isNotEmpty() == true) {
                Glide.with(context).load(popupWindowData.imgPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .preload()
            }
            callback.onShowFailed("首页启动已经处理过聚光灯")
            return
        }

        this.popupWindowData = popupWindowData
        // Set before loading, so a repeated onDataReady on the same handler takes the branch
        // above.
        spotLightHandler?.dataLoaded = true
        startShow(popupWindowData, context, callback)
    }

    /**
     * Moves the grid layout listener to the new recycler and recomputes positions; anchoring
     * follows on that recycler's next layout pass.
     */
    fun reAttachRecyclerView(recyclerView: RecyclerView?) {
        removeRecyclerViewListener()
        this.recyclerView = recyclerView
        attachRecyclerViewListener()
        rePosition()
    }

    /**
     * Recomputes the target positions without anchoring; the layout listeners use the new values.
     * If the entry is no longer in either list, a shown guide is removed.
     */
    fun rePosition() {
        if (isDisappeared()) return
        try {
            popupWindowData?.let {
                positionAtMainGrid = findPositionInMainGrid(it, mainItems)
                positionAtGrid = if (positionAtMainGrid == null)
                    findPositionInGrid(it, items, maxSearchGridItemCount) else null
                if (positionAtMainGrid == null && positionAtGrid == null) {
                    callback?.onShowFailed("首屏未找到")
                    if (rootView != null) {
                        disappear()
                    }
                    return
                }
            }
        } catch (e: Exception) {
            logError("home_error, gridguide", e.message)
            reportPointException("gridGuid_rePosition", e)
        }
    }

    /**
     * Marks the page ready and runs the check; if data has not arrived yet, the check stops at
     * isDisappeared and the onDataReady path runs it again later.
     */
    fun show() {
        readToShow = true
        checkBeforeShow()
    }

    companion object {
        /**
         * Builds a manager with no main grid, so only the first 15 grid items are searched, and
         * registers its dialog handlers.
         */
        fun ofNewVersion(spotLightContextContext: ISpotLightContext) = TopEnterGridGuideManager(
            context = spotLightContextContext.getHostContext(),
            coroutine = spotLightContextContext.getCoroutine(),
            mainRecyclerView = null,
            mainItems = null,
            recyclerView = spotLightContextContext.getRecyclerView(),
            items = spotLightContextContext.getItems(),
        ).apply {
            this.spotLightContextContext = spotLightContextContext
            maxSearchGridItemCount = 15
            gridGuideDismissListener = gridGuideDismissListener
            registerDialogHandler(this, spotLightContextContext)
        }

        /**
         * Builds a manager with both lists: the main grid is searched first, then only the first
         * 10 grid items.
         */
        fun ofOldVersion(spotLightContextContext: ISpotLightContext) = TopEnterGridGuideManager(
            context = spotLightContextContext.getHostContext(),
            coroutine = spotLightContextContext.getCoroutine(),
            mainRecyclerView = spotLightContextContext.getMainRecyclerView(),
            mainItems = spotLightContextContext.getMainItems(),
            recyclerView = spotLightContextContext.getRecyclerView(),
            items = spotLightContextContext.getItems(),
        ).apply {
            this.spotLightContextContext = spotLightContextContext
            maxSearchGridItemCount = 10
            gridGuideDismissListener = gridGuideDismissListener
            registerDialogHandler(this, spotLightContextContext)
        }

        /**
         * Registers a CrossSpotLight, given the context's coroutine scope, under crossSpotLight
         * and a NormalSpotLight under gridSpotLight, both constructed with this manager as their
         * container.
         */
        private fun registerDialogHandler(container: TopEnterGridGuideManager, spotContext: ISpotLightContext) {
            HomeDialog.register("crossSpotLight",
                CrossSpotLight(spotContext.getHostContext(), container)
                .apply { coroutine = spotContext.getCoroutine() }
            )
            HomeDialog.register("gridSpotLight", NormalSpotLight(spotContext.getHostContext(), container))
        }

        /**
         * Category of the tracking event sent when showing throws an exception.
         */
        const val CUSTOM_EVENT_CATEGORY_ID = "show_home_popup_window_exception"
    }

    /**
     * Notified from handleDismiss, with the callback's dialogKey, each time the guide is torn
     * down.
     */
    interface GridGuideDismissListener {
        fun onGridGuideDismiss(dialogKey: String?)
    }

    /**
     * Optional; when null, dismissals send no notification.
     */
    var gridGuideDismissListener: GridGuideDismissListener? = null
}
