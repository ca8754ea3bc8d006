/*
 * Shows a single-item home-page promotion card built from Lottie animations or bitmaps, and
 * reports its clicks and exposure. onDataRefresh parses the module data in loadData, and
 * prepareToShow starts a coroutine on Default. There awaitForResponse picks the single or
 * three-slot template, which loads resources off the main thread and then binds views on Main.
 * Several fields are shared across these coroutines and the view callbacks: guid, entityHash and
 * firstShowPending decide whether a finished render is still wanted, and the action string decides
 * whether dispatchCallBack reports the card as shown or hides it. Exposure is tracked on attach,
 * on stop and after a successful bind.
 */
package com.cytavel.homepage.card

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.LottieHelper
import com.cytavel.homepage.model.MarketingEntity
import com.cytavel.homepage.utils.HasScan
import com.cytavel.homepage.utils.actAfterLogin
import com.cytavel.homepage.utils.getStatusBarHeight
import com.cytavel.homepage.utils.logDebug
import com.cytavel.homepage.widget.CropImageView
import com.cytavel.homepage.widget.SafeLottieAnimationView
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.floor

/**
 * @description 营销位卡片
 */
class MarketingCard : SimpleCard(), ILifeCircleListener {

    /**
     * Set once in onCreateViewHolder. While it is null, hideCard, setBottomMargin and the attach
     * and detach hooks leave the views alone.
     */
    var rootView: View? = null

    private var centerLottieView: SafeLottieAnimationView? = null

    private var leftContainer: RelativeLayout? = null
    private var leftLottieView: SafeLottieAnimationView? = null

    private var rightContainer: RelativeLayout? = null
    private var rightLottieView: SafeLottieAnimationView? = null

    private var headerImageView: CropImageView? = null

    /**
     * Entity most recently passed to prepareToShow, or null after empty data. loadData compares
     * new data against it with isChanged, and trackExpose reads its tracking fields.
     */
    var entity: MarketingEntity? = null
    /**
     * guid of the latest loadData result, set even when that result is not rendered.
     * isEntityChanged drops a finished render whose guid no longer matches, so a slow earlier load
     * cannot overwrite newer data.
     */
    private var guid: String? = null
    /**
     * hashCode of the entity last marked shown, where null means none. hideCard clears it so the
     * same entity can render again.
     */
    private var entityHash: Int? = null
    private val coroutineLazy = lazy { CoroutineSupport() }
    /**
     * Holds either MARKET_REVERT_ACTION or MARKET_ACTION. bindLottieView sets the latter and
     * resetAction restores the former, while dispatchCallBack and trackExpose branch on it.
     */
    private var action = "MARKET_REVERT_ACTION"
    var callBack: MarketingCallBack? = null
    /**
     * Starts empty, so the first reportAction always sends. After that, only a change of action is
     * sent.
     */
    private var lastReportedAction: String = ""
    /**
     * Caches the MarketOptTimeSeq config value. It stays null, and the config is read again, for
     * as long as the config returns null.
     */
    private var marketOptEnabled: Boolean? = null
    /**
     * Stays true until markShown runs while the header view exists. While it is true and the
     * option is on, loadData re-renders data that has not changed.
     */
    private var firstShowPending = true

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.homepage_view_marketing_v2, parent, false)
        rootView = view
        centerLottieView = rootView?.findViewById(R.id.lottieViewCenter)

        leftContainer = rootView?.findViewById(R.id.lottieViewLeftContainer)
        leftLottieView = rootView?.findViewById(R.id.lottieViewLeft)

        rightContainer = rootView?.findViewById(R.id.lottieViewRightContainer)
        rightLottieView = rootView?.findViewById(R.id.lottieViewRight)

        headerImageView = rootView?.findViewById(R.id.headerImageView)

        // The header starts at the bar height plus the status bar height with a transparent image,
        // which is the same state hideCard restores.
        headerImageView?.run { resetHeaderHeight(this@run) }
        return SimpleViewHolder(view)
    }

    /**
     * Left empty because content is bound by the render coroutines started from onDataRefresh, not
     * per position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    override fun onCreate() {
        super.onCreate()
        resetAction()
    }

    /**
     * Stopping counts as an exposure point, under the same conditions as every other trackExpose
     * call.
     */
    override fun onStop() {
        trackExpose()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    /**
     * resetAction runs before loadData, so dispatchCallBack sees MARKET_ACTION only if
     * bindLottieView runs again for the new data.
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        resetAction()
        loadData(moduleData)
    }

    /**
     * The module data goes through gs.toJson and then gs.fromJson as a MarketingEntity. A
     * conversion exception is printed and leaves entity null, which then hides the card.
     */
    private fun loadData(moduleData: Any?) {
        var entity: MarketingEntity? = null
        var jsonStr: String? = null
        try {
            if (moduleData != null) {
                jsonStr = gs.toJson(moduleData)
                entity = gs.fromJson(jsonStr, object : TypeToken<MarketingEntity>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        guid = entity?.guid

        // An empty result hides the card and forgets the stored entity. Data that isChanged
        // reports as different is rendered. Unchanged data renders again only while the option is
        // on and nothing has been marked shown; otherwise the current views are kept.
        if (entity == null) {
            hideCard()
            this.entity = null
        } else if (entity.isChanged(this.entity)) { // 数据有变化更新
            logDebug("leolzl", "loadData, Data is Change")
            prepareToShow(entity)
        } else if (isMarketOptEnabled() && firstShowPending) { // 数据从未显示过
            logDebug("leolzl", "loadData, 数据从未显示过")
            prepareToShow(entity)
        }
    }

    /**
     * The entity is stored before the null check, so a null argument clears it without starting
     * work. Loading and parsing continue on Default.
     */
    private fun prepareToShow(entity: MarketingEntity?) {
        this@MarketingCard.entity = entity
        entity ?: return
        getCoroutineSupport().launch(Dispatchers.Default) { awaitForResponse(entity) }
    }

    /**
     * A failed validation, an unknown bigSaleType, a MULTI_BIZ templateType other than
     * SLAVE_MASTER_SLAVE, or a caught exception all end in revertWhenException, which hides the
     * card. The exception message itself is never used.
     */
    private suspend fun awaitForResponse(entity: MarketingEntity) {
        try {
            if (entity.isValidation) {
                when (entity.bigSaleType) {
                    "SINGLE_BIZ" -> renderSingleTemplate(entity)
                    "MULTI_BIZ" -> if (entity.templateType == "SLAVE_MASTER_SLAVE") {
                        renderSlaveMasterSlaveTemplate(entity)
                    } else {
                        revertWhenException(Exception("未找到相应模板"))
                    }
                    else -> revertWhenException(Exception("未找到相应业务类型"))
                }
            } else {
                revertWhenException(Exception("数据验证不通过"))
            }
        } catch (e: Exception) {
            revertWhenException(e)
        }
    }

    private suspend fun renderSingleTemplate(entity: MarketingEntity) {
        // 获取资源
        val bitmap = withContext(Dispatchers.IO) {
            try {
                // The 500 ms delay needs three things: bitmapDelayShow is true, the view holder
                // has not been created yet (headerImageView is null), and the center resource is
                // an image. If the config read throws, the error is printed and the delay is
                // skipped.
                if (ConfigCenterManager.getInstance().getConfig("Platform").getValue("bitmapDelayShow", false) == true
                        && headerImageView == null
                        && !entity.isLottieFormat()) { // 控制仅针对图片
                    delay(500)
                    logDebug("leolzl", "renderSingleTemplate, delay结束")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadBitmap(entity.headImgPath)
        }
        // Runs in the caller's Default context. A Lottie load failure surfaces here as an
        // exception and reaches awaitForResponse.
        val centerLottieViewData = loadLottieData(entity)

        // 显示数据
        withContext(Dispatchers.Main) {
            // With the option on, the bind is dropped if a newer loadData changed guid or if this
            // exact entity was already marked shown. With the option off, every finished render
            // binds.
            if (isMarketOptEnabled() && isEntityChanged(entity)) return@withContext

            logDebug("leolzl", "renderSingleTemplate, headerImageView", headerImageView)
            headerImageView?.run { setHeaderBitmap(bitmap) }
            // The single template hides both side slots and their containers, so only the header
            // and the center slot remain.
            leftContainer?.run { hide(this@run) }
            leftLottieView?.run { hide(this@run) }
            rightContainer?.run { hide(this@run) }
            rightLottieView?.run { hide(this@run) }
            centerLottieView?.run {
                show(this@run)
                // Only the single template sizes the center slot from its content's aspect ratio.
                // The three-slot template uses a fixed square.
                adjustLottieHeight(this@run, centerLottieViewData)
                bindLottieView(this@run, centerLottieViewData)
                bindClickListener(this@run, centerLottieViewData)
            }
            dispatchCallBack(entity)
        }
    }

    /**
     * Reads the config only until a non-null value is cached. A null value yields true without
     * caching anything.
     */
    private fun isMarketOptEnabled() = marketOptEnabled
            ?: ConfigCenterManager.getInstance().getConfig("Platform")
                    .getValue("MarketOptTimeSeq", true)
                    .also { marketOptEnabled = it } ?: true

    private suspend fun renderSlaveMasterSlaveTemplate(entity: MarketingEntity) {
        val bitmap = withContext(Dispatchers.IO) {
            try {
                // Besides the single-template conditions, the delay also needs both left and right
                // data to be present and in image format. A missing side skips the delay.
                if (ConfigCenterManager.getInstance().getConfig("Platform").getValue("bitmapDelayShow", false) == true
                        && headerImageView == null
                        && !entity.isLottieFormat() // 控制仅针对图片
                        && entity.leftData?.isLottieFormat() == false
                        && entity.rightData?.isLottieFormat() == false) {
                    delay(500)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loadBitmap(entity.headImgPath)
        }
        val leftLottieViewData = loadLottieData(entity.leftData)
        val centerLottieViewData = loadLottieData(entity)
        val rightLottieViewData = loadLottieData(entity.rightData)

        // 显示数据
        withContext(Dispatchers.Main) {
            if (isMarketOptEnabled() && isEntityChanged(entity)) return@withContext

            logDebug("leolzl", "renderSlaveMasterSlaveTemplate, headerImageView", headerImageView)
            headerImageView?.run { setHeaderBitmap(bitmap) }
            centerLottieView?.run {
                show(this@run)
                bindLottieView(this@run, centerLottieViewData)
                bindClickListener(this@run, centerLottieViewData)
            }
            // For a screen width of 1080, the center size is floor(302.4) = 302 and the side icon
            // is floor(302 × 0.7368421) = 222. Each side container is a 302 square that holds the
            // smaller animation.
            val centerLottieSize = floor(HomeCache.getScreenWidth() * 0.28F).toInt() // 中部跳转按钮大小
            val smallLottieSize = floor(centerLottieSize * 0.7368421F).toInt() // 主卡片中营销位按钮大小
            centerLottieView?.run { layoutParams?.height = centerLottieSize }
            leftContainer?.run {
                show(this@run)
                layoutParams?.width = centerLottieSize
                layoutParams?.height = centerLottieSize
                bindClickListener(this@run, leftLottieViewData)
            }
            leftLottieView?.run {
                show(this@run)
                layoutParams?.width = smallLottieSize
                layoutParams?.height = smallLottieSize
                bindLottieView(this@run, leftLottieViewData)
            }
            rightContainer?.run {
                show(this@run)
                layoutParams?.width = centerLottieSize
                layoutParams?.height = centerLottieSize
                bindClickListener(this@run, rightLottieViewData)
            }
            rightLottieView?.run {
                show(this@run)
                layoutParams?.width = smallLottieSize
                layoutParams?.height = smallLottieSize
                bindLottieView(this@run, rightLottieViewData)
            }
            dispatchCallBack(entity)

        }
    }

    /**
     * Fills the given data object in place with either a composition or a bitmap and returns that
     * same object, or null for null input. A null path becomes an empty URL for Lottie.
     */
    private suspend fun loadLottieData(lottieViewData: MarketingCardViewData?) = lottieViewData?.apply {
        if (isLottieFormat()) {
            setLottieComposition(loadLottieComposition(getImagePath()?:""))
        } else {
            setBitmap(loadBitmap(getImagePath()))
        }
    }

    /**
     * Returns true when the render should be skipped, and also marks the entity shown on the way.
     * For example, with the same guid and entityHash null, markShown runs and the result is false,
     * so the render binds. A second render of the same entity then finds the hash equal, returns
     * true and is skipped.
     */
    private fun isEntityChanged(entity: MarketingEntity): Boolean {
        if (entity.guid != guid) {
            return true
        } else {
            val newHash = entity.hashCode()
            if (entityHash == null || newHash != entityHash) {
                markShown(entity)
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Records nothing while the header view is missing. Renders that finish before the view holder
     * exists therefore leave firstShowPending true, and the next refresh renders again.
     */
    private fun markShown(entity: MarketingEntity) {
        //标记显示
        if (headerImageView != null) {
            firstShowPending = false
            entityHash = entity.hashCode()
            logDebug("leolzl", "显示的hash", entityHash)
        }
    }

    /**
     * The failure listener puts action back to MARKET_REVERT_ACTION. When the composition or
     * bitmap is null, the view is still shown but gets no new content.
     */
    private fun bindLottieView(lottieAnimationView: SafeLottieAnimationView, marketingCardViewData: MarketingCardViewData?) {
        lottieAnimationView.run {
            setFailureListener { resetAction() }
            addLottieOnCompositionLoadedListener { }
            show(this@run)
            scaleType = ImageView.ScaleType.FIT_XY
            action = "MARKET_ACTION"

            if (marketingCardViewData?.isLottieFormat() == true) {
                if (marketingCardViewData.getLottieComposition() != null) {
                    setComposition(marketingCardViewData.getLottieComposition()!!)
                    playAnimation()
                }
            } else {
                if (marketingCardViewData?.getBitmap() != null) {
                    setImageBitmap(marketingCardViewData.getBitmap())
                }
            }
        }
    }

    /**
     * Sets the height to screen width × height/width. For a 750×300 bitmap on a 1080 screen the
     * ratio is 0.4, giving a height of 432. With no composition or bitmap, the current height is
     * left alone.
     */
    private fun adjustLottieHeight(lottieAnimationView: SafeLottieAnimationView, marketingCardViewData: MarketingCardViewData?) {
        val widHeiRatio = if (marketingCardViewData?.isLottieFormat() == true) {
            val composition = marketingCardViewData?.getLottieComposition()
                    ?: return
            (composition.bounds?.height()?.toFloat() ?: 0F) / (composition.bounds?.width()?.toFloat() ?: 1F)
        } else {
            val bitmap = marketingCardViewData?.getBitmap()
                    ?: return
            // A bitmap with a zero dimension falls back to a 0.28 ratio. A composition without
            // bounds gives 0 divided by 1, so the height becomes 0.
            if (bitmap.height > 0 && bitmap.width > 0) (bitmap.height.toFloat() / bitmap.width) else 0.28F
        }
        val dimension = floor(HomeCache.getScreenWidth() * widHeiRatio).toInt()
        lottieAnimationView.layoutParams.height = dimension
    }

    /**
     * Each click event carries the fields of the clicked slot's own data. is_scan_on is 0 when
     * HasScan.scanEnabled is true and 1 otherwise. creativeId and slotId are added only when
     * non-empty. NoDoubleClickListener filters repeated taps.
     */
    private fun bindClickListener(view: View, lottieViewData: MarketingCardViewData?) {
        view.setOnClickListener(object : NoDoubleClickListener() {

            override fun onNoDoubleClick(v: View?) {
                val clkUIEvent = ClickButtonEvent("platform", "app_home_new", "home.promotion")
                clkUIEvent.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
                clkUIEvent.putBusinessInfo("title", lottieViewData?.pTitle)
                clkUIEvent.putBusinessInfo("guid", lottieViewData?.pGuid)
                clkUIEvent.putBusinessInfo("source_id", lottieViewData?.pGuid)
                clkUIEvent.putBusinessInfo("source_name", lottieViewData?.pMaterialName)
                clkUIEvent.putBusinessInfo("type", lottieViewData?.uBTType)
                clkUIEvent.putBusinessInfo("site_type", lottieViewData?.uBTSiteType)
                if (!TextUtils.isEmpty(lottieViewData?.pCreativeId)) {
                    clkUIEvent.putBusinessInfo("creativeId", lottieViewData?.pCreativeId)
                }
                if (!TextUtils.isEmpty(lottieViewData?.pSlotId)) {
                    clkUIEvent.putBusinessInfo("slotId", lottieViewData?.pSlotId)
                }
                HiUBT.getInstance().track(clkUIEvent)
                // The deep link opens only in the second block passed to actAfterLogin; the first
                // does nothing.
                actAfterLogin(view.context, {
                    // no impl
                }, {
                    WebStarter.with(view.context).setUrl(lottieViewData?.pDeepLink).start()

                })
            }
        })
    }

    /**
     * Attaching counts as an exposure and resumes the animations that were paused on detach.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (rootView != null) {
            //曝光打点
            trackExpose()
            //播放lottie图
            centerLottieView?.playAnimation()
            leftLottieView?.playAnimation()
            rightLottieView?.playAnimation()
        }
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (rootView != null) {
            //暂停lottie图
            centerLottieView?.pauseAnimation()
            leftLottieView?.pauseAnimation()
            rightLottieView?.pauseAnimation()
        }
    }

    /**
     * getCoroutineSupport creates CoroutineSupport here if no load ever ran, and destroys it
     * either way.
     */
    override fun onDestroy() {
        super<SimpleCard>.onDestroy()
        getCoroutineSupport().destroy()
    }

    /**
     * Turns the Lottie task's success and failure listeners into one suspension. The returned flag
     * and the isActive check allow at most one resume and none after cancellation. The URL also
     * builds the cache key through LottieHelper.buildCacheKey.
     */
    private suspend fun loadLottieComposition(url: String) = suspendCancellableCoroutine<LottieComposition?> { ctn ->
        var returned = false
        val compositionTask = LottieCompositionFactory.fromUrl(context, url, LottieHelper.buildCacheKey(url))
        compositionTask.addListener { t ->
            if (!returned && ctn.isActive) {
                ctn.resume(t)
                returned = true
            }
        }
        compositionTask.addFailureListener { t ->
            if (!returned && ctn.isActive) {
                ctn.resumeWithException(t)
                returned = true
            }
        }
    }

    /**
     * Returns null when there is no context. Otherwise it returns the loaded bitmap directly, and
     * the callers run it inside the render coroutines rather than on Main.
     */
    private fun loadBitmap(imagePath: String?): Bitmap? {
        return context?.let {
            ImageLoaderManager.loadBitmap(ImageRequestStrategy.create(imagePath), it)
        }
    }

    /**
     * The exception only triggers a hide, which is switched to Main because hideCard touches
     * views.
     */
    private suspend fun revertWhenException(e: Exception) = withContext(Dispatchers.Main) {
        hideCard()
    }

    private fun getCoroutineSupport() = coroutineLazy.value

    private fun resetAction() {
        action = "MARKET_REVERT_ACTION"
    }

    /**
     * MARKET_ACTION here means bindLottieView ran and no failure reset the action. In that case
     * the card reports, tracks exposure and calls onAction; otherwise it hides.
     */
    private fun dispatchCallBack(entity: MarketingEntity) {
        if (action == "MARKET_ACTION") {
            reportAction()
            trackExpose()
            callBack?.onAction(entity)
        } else {
            hideCard()
        }
    }

    /**
     * Clearing entityHash lets the same entity pass isEntityChanged later. Reporting, view changes
     * and onHide happen only once rootView exists.
     */
    private fun hideCard() {
        entityHash = null
        rootView?.run {
            reportAction()
            centerLottieView?.run { hide(this@run) }
            leftLottieView?.run { hide(this@run) }
            leftContainer?.run { hide(this@run) }
            rightLottieView?.run { hide(this@run) }
            rightContainer?.run { hide(this@run) }
            resetHeaderHeight(this@run)
            callBack?.onHide()
        }
    }

    /**
     * sendEvent fires only when action differs from the last one sent. For example, two hides in a
     * row send MARKET_REVERT_ACTION once.
     */
    private fun reportAction() {
        val action = this.action
        if (lastReportedAction != action) {
            sendEvent(action)
            lastReportedAction = action
        }
    }

    /**
     * 曝光打点
     */
    private fun trackExpose() {
        // Because action holds one of two values, exposure is skipped only when action is
        // MARKET_REVERT_ACTION and entity is null. One event goes out for the entity, then one for
        // each side slot present. source_name is added to the main event only when it is
        // non-empty, but is always added for the side slots.
        val trackExposeReset = (entity != null) and (action == "MARKET_REVERT_ACTION")
        if (action == "MARKET_ACTION" || trackExposeReset) {
            //bi1
            val mainExpose = ExposeEvent("platform", "app_home_new", "home.promotion", "home.promotion", 1)
            mainExpose.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
            mainExpose.putBusinessInfo("title", entity?.title)
            mainExpose.putBusinessInfo("guid", entity?.guid)
            mainExpose.putBusinessInfo("source_id", entity?.pGuid)
            if (!TextUtils.isEmpty(entity?.pMaterialName)) {
                mainExpose.putBusinessInfo("source_name", entity?.pMaterialName)
            }
            mainExpose.putBusinessInfo("type", entity?.uBTType)
            mainExpose.putBusinessInfo("site_type", entity?.uBTSiteType)
            if (!TextUtils.isEmpty(entity?.pCreativeId)) {
                mainExpose.putBusinessInfo("creativeId", entity?.pCreativeId)
            }
            if (!TextUtils.isEmpty(entity?.pSlotId)) {
                mainExpose.putBusinessInfo("slotId", entity?.pSlotId)
            }
            Logger.debug("Nebula", "trackExpose1")
            HiUBT.getInstance().track(mainExpose)
            //bi2
            if (entity?.leftData != null) {
                val data = entity?.leftData
                val leftExpose = ExposeEvent("platform", "app_home_new", "home.promotion", "home.promotion", 1)
                leftExpose.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
                leftExpose.putBusinessInfo("title", data?.pTitle)
                leftExpose.putBusinessInfo("guid", data?.pGuid)
                leftExpose.putBusinessInfo("source_id", data?.pGuid)
                leftExpose.putBusinessInfo("source_name", data?.pMaterialName)
                leftExpose.putBusinessInfo("type", data?.uBTType)
                leftExpose.putBusinessInfo("site_type", data?.uBTSiteType)
                if (!TextUtils.isEmpty(data?.pCreativeId)) {
                    leftExpose.putBusinessInfo("creativeId", data?.pCreativeId)
                }
                if (!TextUtils.isEmpty(data?.pSlotId)) {
                    leftExpose.putBusinessInfo("slotId", data?.pSlotId)
                }
                HiUBT.getInstance().track(leftExpose)
            }
            //bi3
            if (entity?.rightData != null) {
                val data = entity?.rightData
                val rightExpose = ExposeEvent("platform", "app_home_new", "home.promotion", "home.promotion", 1)
                rightExpose.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
                rightExpose.putBusinessInfo("title", data?.pTitle)
                rightExpose.putBusinessInfo("guid", data?.pGuid)
                rightExpose.putBusinessInfo("source_id", data?.pGuid)
                rightExpose.putBusinessInfo("source_name", data?.pMaterialName)
                rightExpose.putBusinessInfo("type", data?.uBTType)
                rightExpose.putBusinessInfo("site_type", data?.uBTSiteType)
                if (!TextUtils.isEmpty(data?.pCreativeId)) {
                    rightExpose.putBusinessInfo("creativeId", data?.pCreativeId)
                }
                if (!TextUtils.isEmpty(data?.pSlotId)) {
                    rightExpose.putBusinessInfo("slotId", data?.pSlotId)
                }
                HiUBT.getInstance().track(rightExpose)
            }
        }
    }

    /**
     * Does nothing before the view is created. The cast requires the container's layout params to
     * be RelativeLayout.LayoutParams. Reassigning layoutParams applies the new margin.
     */
    fun setBottomMargin(dp: Float) {
        rootView?.findViewById<RelativeLayout>(R.id.container)?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = DeviceUtil.dp2px(context, dp)
            it.layoutParams = layoutParams
        }
    }

    /**
     * Declared as a member extension, so it can only be called within this card. The crop offset
     * is applied after every bitmap, including a null one.
     */
    fun CropImageView.setHeaderBitmap(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
        setCropOffset(0F, 1F)
    }

    private fun resetHeaderHeight(view: View) {
        headerImageView?.layoutParams?.run {
            // Restores the header to its initial height so a hidden card takes up only the bar and
            // status bar area.
            height = HomeCache.getBarHeight(view.context) + getStatusBarHeight(view.context)
        }
        headerImageView?.setImageResource(R.color.homepage_transparent)
    }

    /**
     * hideCard calls onHide only while rootView exists. dispatchCallBack calls onAction after a
     * successful bind, following the action report and the exposure.
     */
    interface MarketingCallBack {
        fun onHide()
        fun onAction(entity: MarketingEntity)
    }
}
