/*
 * Shows a home-page promotion block that is either a Lottie animation or a static image, with a
 * separate head image above it. On each refresh it turns the module data into a MarketingEntity.
 * When that entity differs from the last one, it loads the images on background dispatchers and
 * binds them on the main thread. curViewStyle records whether a promotion is bound.
 * notifyMarketingViewStyle then either reports the promotion, logs exposure and calls the
 * listener, or reverts to a transparent default sized to the bar plus status bar. Attach, detach
 * and stop hooks play or pause the animation and log exposure only while the promotion style is
 * active.
 */
package com.cytavel.homepage.compose

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.LottieHelper
import com.cytavel.homepage.model.MarketingEntity
import com.cytavel.homepage.utils.HasScan
import com.cytavel.homepage.utils.getStatusBarHeight
import com.cytavel.homepage.widget.CropImageView
import com.cytavel.homepage.widget.SafeLottieAnimationView
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.homepage_view_marketing.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.floor

/**
 * Lifecycle callbacks come from BaseSimpleView, and onViewCreate must run before the
 * view-dependent methods do anything, because each of them checks view for null first.
 */
class MarketingComposeView : BaseSimpleView() {

    /**
     * Receives onMarketing after a promotion is bound successfully, and revert whenever the block
     * falls back to its default image.
     */
    interface MarketingCallBack {
        fun onMarketing(entity: MarketingEntity)
        fun revert()
    }

    /**
     * Holds the inflated layout; it stays null until onViewCreate, so every use goes through a
     * null check.
     */
    var view: View? = null
    /**
     * Holds the last entity accepted for loading, which is compared on each refresh so unchanged
     * data is not loaded again; exposure events also read their title and guid from it.
     */
    var lastData: MarketingEntity? = null
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * Starts as the revert style, so exposure tracking and notifications treat the block as
     * default until a bind sets MARKET_ACTION.
     */
    private var curViewStyle = "MARKET_REVERT_ACTION"
    /**
     * Holds the style last sent through onEvent; it starts empty so the first style sent always
     * differs.
     */
    private var lastViewStyle = ""

    var onMarketingListener: MarketingCallBack? = null

    /**
     * Revert style and default image are set up before any data arrives, and the adapter is told
     * to show this view.
     */
    override fun onCreate() {
        super.onCreate()
        setDefaultViewStyle()
        view?.let { setDefaultImage(it) }
        simpleAdapter.setShowView(true)
    }

    override fun onDataRefresh() {
        super.onDataRefresh()
        // The style drops back to the revert value on every refresh that clears or reloads the data
        // and becomes MARKET_ACTION only after a bind succeeds, so notifyMarketingViewStyle reverts
        // whenever loading or binding fell short.

        val data = _ModuleData?.let {
            // Serialising the raw module data and parsing it back converts it into a
            // MarketingEntity; any parse failure yields null and takes the revert branch below.
            try {
                val json = gs.toJson(it)
                gs.fromJson<MarketingEntity>(json, object : TypeToken<MarketingEntity>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        if (data == null) {
            setDefaultViewStyle()
            revert()
            setBottomMargin(0f)
            lastData = null
        } else if (data.isChanged(lastData)) {
            setDefaultViewStyle()
            lastData = data
            // Loading runs on IO; lastData is set before launch, so a second refresh with the same
            // data while loading is still in progress does not start another load.
            coroutine.launch(Dispatchers.IO) {
                awaitForResponse(data)
            }
            // The 12 dp margin applies as soon as new data is accepted, even if the load later
            // reverts.
            setBottomMargin(12f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any image or animation load still running when the block is destroyed.
        coroutine.destroy()
    }

    internal suspend fun awaitForResponse(data: MarketingEntity) {
        try {
            // Main image, head image and suffix must all be non-empty, or the block reverts
            // without loading anything.
            if (TextUtils.isEmpty(data.mainImgPath) || TextUtils.isEmpty(data.headImgPath) || TextUtils.isEmpty(data.suffix)) {
                revertWhenException()
                return
            }

            // A suffix ending in json, in any letter case, is treated as a Lottie animation URL,
            // for example "JSON" or "lottie.json"; any other suffix is loaded as a bitmap.
            if (data.suffix.endsWith("json", true)) {
                val lottieCompose = data.mainImgPath?.let { loadLottie(it) }
                val topBitmap = withContext(Dispatchers.Default) { loadImage(data.headImgPath) }
                withContext(Dispatchers.Main) {
                    bindAnimationMarketing(data, lottieCompose, topBitmap)
                    notifyMarketingViewStyle(data)
                }
            } else {
                val staticImg = withContext(Dispatchers.Default) { loadImage(data.mainImgPath) }
                val topBitmap = withContext(Dispatchers.Default) { loadImage(data.headImgPath) }
                withContext(Dispatchers.Main) {
                    bindStaticBitmapMarketing(data, staticImg, topBitmap)
                    notifyMarketingViewStyle(data)
                }
            }
        } catch (e: Exception) {
            // Failures from loading, including a Lottie failure rethrown by loadLottie, end here
            // and revert on the main thread.
            revertWhenException()
        }
    }

    override fun onViewAttach() {
        super.onViewAttach()
        // Exposure is logged each time the view attaches, but trackExpose sends nothing unless a
        // promotion is bound.
        view?.run {
            trackExpose()
            lottieView.playAnimation()
        }
    }

    override fun onViewDetach() {
        super.onViewDetach()
        view?.run { lottieView.pauseAnimation() }
    }

    /**
     * The layout is inflated with attachToRoot false, so the base class is responsible for adding
     * the returned view.
     */
    override fun onViewCreate(): View {
        view = LayoutInflater.from(requireAppcompatActivity() as Context)
            .inflate(R.layout.homepage_view_marketing, parent, false)
        return view!!
    }

    override fun onStop() {
        super.onStop()
        trackExpose()
    }

    /**
     * The event is only sent while curViewStyle is MARKET_ACTION, and it reads title and guid from
     * lastData.
     */
    private fun trackExpose() {
        if (curViewStyle != "MARKET_ACTION") {
            return
        }
        ExposeEvent(
            "platform", "app_home_new", "home.promotion",
            "home.promotion", 1
        ).also {
            it.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
            it.putBusinessInfo("title", lastData?.title)
            it.putBusinessInfo("guid", lastData?.guid)
            HiUBT.getInstance().track(it)
        }
    }

    /**
     *  当前是营销活动样式时上报并通知监听者，否则恢复默认样式
     */
    internal fun notifyMarketingViewStyle(data: MarketingEntity) {
        if (curViewStyle == "MARKET_ACTION") {
            sendMarketingAction()
            trackExpose()
            onMarketingListener?.onMarketing(data)
        } else {
            revert()
        }
    }

    /**
     * A NoDoubleClickListener on the promotion records a click event, then opens the entity's
     * deepLink in a web page.
     */
    private fun bindListener(data: MarketingEntity) {
        val listener = object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                ClickButtonEvent(
                    "platform", "app_home_new", "home.promotion"
                ).also { event ->
                    event.putBusinessInfo("is_scan_on", if (HasScan.scanEnabled) 0 else 1)
                    event.putBusinessInfo("title", data.title)
                    event.putBusinessInfo("guid", data.guid)
                    HiUBT.getInstance().track(event)
                }

                // If the account service cannot be found, the click is still tracked but no page
                // opens.
                HelloRouter.getService(IAccountService::class.java)?.let { accountService ->
                    if (accountService.isLogin()) {
                        WebStarter.with(v?.context).setUrl(data.deepLink).start()
                    } else {
                        // 登录成功后再跳转
                        val observer = object : IAccountService.Observer {
                            override fun onLoginCancel() {
                                accountService.unregisterObserver(this)
                            }

                            override fun onLoginFailure() {
                                accountService.unregisterObserver(this)
                            }

                            override fun onLoginSuccess() {
                                accountService.unregisterObserver(this)
                                WebStarter.with(v?.context).setUrl(data.deepLink).start()
                            }

                            override fun onLogout() {
                                accountService.unregisterObserver(this)
                            }
                        }
                        accountService.registerObserver(observer)
                        v?.context?.let { accountService.startLogin(it) }
                    }
                }
            }
        }
        // Only lottieView is clickable; the head image has no listener.
        view?.lottieView?.setOnClickListener(listener)
    }

    /**
     * If either resource is null, the method returns before setting MARKET_ACTION, so the
     * following notifyMarketingViewStyle reverts.
     */
    internal fun bindAnimationMarketing(data: MarketingEntity, lottieCompose: LottieComposition?, topBitmap: Bitmap?) {
        view?.run {
            if (topBitmap == null || lottieCompose == null) return
            // A later Lottie failure only resets the style flag; it does not hide the view or
            // notify anyone.
            lottieView.setFailureListener { setDefaultViewStyle() }
            lottieView.addLottieOnCompositionLoadedListener {}

            val rect = lottieCompose.bounds
            // Height follows the composition's aspect ratio at full screen width, for example
            // bounds of 750×300 on a 1080 px screen give 0.4 × 1080 = 432 px.
            val ratio = rect.height().toFloat() / rect.width()
            val imageHeight = floor(HomeCache.getScreenWidth() * ratio).toInt()
            lottieView.show()
            lottieView.layoutParams.height = imageHeight
            lottieView.scaleType = ImageView.ScaleType.FIT_XY
            lottieView.setComposition(lottieCompose)
            lottieView.playAnimation()

            imageview.setImageBitmap(topBitmap)
            imageview.setCropOffset(0f, 1f)

            curViewStyle = "MARKET_ACTION"
            bindListener(data)
        }
    }

    internal fun bindStaticBitmapMarketing(data: MarketingEntity, bitmap: Bitmap?, topBitmap: Bitmap?) {
        view?.run {
            // Both bitmaps are required; a missing one leaves the style unchanged and leads to a
            // revert.
            if (topBitmap == null || bitmap == null) return
            lottieView.setFailureListener { setDefaultViewStyle() }
            lottieView.addLottieOnCompositionLoadedListener {}
            // For example, a 600×900 bitmap on a 1080 px wide screen gives a ratio of 1.5 and a
            // height of 1620 px, rounded down.
            val ratio = bitmap.height.toFloat() / bitmap.width
            val imageHeight = floor(HomeCache.getScreenWidth() * ratio).toInt()
            lottieView.show()
            lottieView.layoutParams.height = imageHeight
            lottieView.scaleType = ImageView.ScaleType.FIT_XY
            lottieView.setImageBitmap(bitmap)

            imageview.setImageBitmap(topBitmap)
            imageview.setCropOffset(0f, 1f)

            curViewStyle = "MARKET_ACTION"
            bindListener(data)
        }
    }

    /**
     * Returns null when context is missing; it runs synchronously and is called inside
     * Dispatchers.Default.
     */
    internal fun loadImage(imageUrl: String?): Bitmap? {
        return context?.let {
            val strategy = ImageRequestStrategy.create(imageUrl)
            ImageLoaderManager.loadBitmap(strategy, it)
        }
    }

    /**
     * Wraps the callback-based Lottie loader in a suspend call; a failure is rethrown as an
     * exception to the caller.
     */
    private suspend fun loadLottie(url: String): LottieComposition? {
        return suspendCancellableCoroutine<LottieComposition> { cont ->
            // 成功与失败回调只恢复一次
            var called = false
            // The cache key comes from LottieHelper.buildCacheKey for the same URL, so repeated
            // loads of one URL share a key.
            LottieCompositionFactory.fromUrl(context, url, LottieHelper.buildCacheKey(url)).apply {
                addListener { if (!called && cont.isActive) { cont.resume(it); called = true } }
                addFailureListener { if (!called && cont.isActive) { cont.resumeWithException(it); called = true } }
            }
        }
    }


    /**
     * Does nothing if the view is not created yet, including skipping the listener's revert
     * callback.
     */
    internal fun revert() {
        view?.let {
            sendMarketingAction()
            it.lottieView.hide()
            setDefaultImage(it)
            onMarketingListener?.revert()
        }
    }

    private fun setDefaultViewStyle() {
        curViewStyle = "MARKET_REVERT_ACTION"
    }

    /**
     * Switches to Main because revert touches views and may be called from the IO coroutine.
     */
    private suspend fun revertWhenException() {
        withContext(Dispatchers.Main) {
            revert()
        }
    }

    /**
     * Sends a style change only once, for example two reverts in a row produce a single
     * MARKET_REVERT_ACTION event.
     */
    private fun sendMarketingAction() {
        if (lastViewStyle != curViewStyle) {
            onEvent(curViewStyle)
            lastViewStyle = curViewStyle
        }
    }

    private fun setBottomMargin(value: Float) {
        val container = view?.findViewById<RelativeLayout>(R.id.container)
        container?.let {
            val layoutParams = it.layoutParams as RelativeLayout.LayoutParams
            // The value is in dp and is converted to pixels with the current context before being
            // set on the container.
            layoutParams.bottomMargin = DeviceUtil.dp2px(context, value)
            container.layoutParams = layoutParams
        }
    }

    private fun setDefaultImage(view: View) {
        // The default head area is as tall as the bar height plus the status bar height and is
        // filled with a transparent color.
        view.imageview.layoutParams.height =
            HomeCache.getBarHeight(view.context) + getStatusBarHeight(view.imageview.context)
        view.imageview.setImageResource(R.color.transparent)
    }

}
