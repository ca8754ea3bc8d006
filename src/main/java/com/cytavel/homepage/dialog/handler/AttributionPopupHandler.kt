/*
 * Shows an image popup for the home dialog queue and turns its clicks into a web page, a login or
 * a tracked close. intercept parses the data and stores the context, callback and entity.
 * prepareAndShow then inflates the layout, binds the two image views and hands off to showPopup,
 * which preloads the material image with Glide and builds the dialog only once the image is ready.
 * isHandled and isUrlOpened are set only by handleClickUrl, and the dismiss listener reads them to
 * choose between onClose and a close report to the server.
 */
package com.cytavel.homepage.dialog.handler

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.AttributionClickRequest
import com.cytavel.homepage.config.reportPointException
import com.cytavel.homepage.model.AttributionPopupEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.actAfterLogin
import com.cytavel.homepage.utils.fillUbtInfo
import com.cytavel.homepage.utils.getImei
import com.cytavel.homepage.utils.getOaid
import com.cytavel.homepage.utils.hasStoredData
import com.cytavel.jingyao.freight.R
import com.cytavel.networking.http.core.await
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.DataParseUtil
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.cache.UserCachePublic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AttributionPopupHandler : IHomeDialogHandler {

    /**
     * These are set in intercept and read later from the Glide, click, dismiss and coroutine
     * callbacks; a second intercept on the same instance overwrites them.
     */
    private var context: Context? = null
    private var callback: IHomeDialogCallback? = null
    private var entity: AttributionPopupEntity? = null
    private var popupImage: ImageView? = null
    private var closeImage: ImageView? = null
    private var dialog: Dialog? = null

    // 页面跳转标识
    private var isHandled = false

    // url是否被打开
    private var isUrlOpened = false

    private fun reportExpose(context: Context, popupEntity: AttributionPopupEntity) {
        val event = ExposeEvent(
            "platform",
            "app_home_new",
            "platform_undertake_common",
            "platform_undertake_common",
            1
        )
        event.putBusinessInfo("guid", popupEntity.guid ?: "")
        fillUbtInfo(event, context)
        HiUBT.getInstance().track(event)
    }

    private fun prepareAndShow(
        context: Context,
        popupEntity: AttributionPopupEntity?,
        callback: IHomeDialogCallback
    ) {
        // 判断是否展示
        if (popupEntity == null) {
            callback.onFailed("数据为空,或没有找到需要展示的数据,beforeShow")
            return
        }
        // 弹窗添加展示
        val inflate = LayoutInflater.from(context).inflate(R.layout.homepage_attribution_popup, null)
        // Views are bound and listeners attached before the image loads, so they are ready when
        // the dialog appears.
        bindViews(inflate)
        bindClickListeners(popupEntity)
        showPopup(popupEntity, inflate, callback)
    }

    private fun bindViews(inflate: View?) {
        popupImage = inflate?.findViewById(R.id.popupIv)
        closeImage = inflate?.findViewById(R.id.closeIv)
    }

    private fun bindClickListeners(
        popupModel: AttributionPopupEntity
    ) {
        popupImage?.setOnClickListener { handleButtonClick(popupModel) }
        // Closing only dismisses; with neither flag set, the dismiss listener reports onClose and
        // posts a close.
        closeImage?.setOnClickListener { dismissDialog() }
    }

    private fun showPopup(
        popupEntity: AttributionPopupEntity,
        inflate: View,
        callback: IHomeDialogCallback
    ) {
        // 图片下载
        val myContext = context
        // context was assigned in intercept before prepareAndShow runs.
        if (myContext == null) {
            callback.onFailed("context为空")
            return
        }
        Glide.with(myContext)
            .load(popupEntity.materialUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL).apply {
                val listener: RequestListener<Drawable> = object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 图片加载失败
                        callback.onFailed("图片下载失败")
                        // Returning true tells Glide the listener handled the result, so no target
                        // is notified and no dialog is created.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 图片加载成功
                        val localPopupImage = popupImage
                        // The field is read again here because this runs after an asynchronous
                        // load.
                        val myContext = context
                        if (myContext == null || localPopupImage == null) {
                            callback.onFailed("context为空")
                            return true
                        }
                        // The preloaded drawable is set into the popup view, since the preload
                        // itself has no view target.
                        Glide.with(myContext)
                            .load(resource)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(localPopupImage)
                        // 弹窗展示
                        val builder = EasyBikeDialog.Builder(myContext)
                        val dialog = builder
                            .setCustomView(inflate)
                            .setCancelable(true)
                            .setWidthRatio(1f)
                            .setCanceledOnTouchOutside(true)
                            .create()
                        // This runs on every dismiss path: the close button, an image click, a
                        // back press or an outside tap. It calls onClose only when no URL was
                        // handled, sends a click report whose clickArea is 2 if handled and 1
                        // otherwise, and posts a close to the server unless a URL was opened.
                        dialog.setOnDismissListener {
                            if (!isHandled) {
                                this@AttributionPopupHandler.callback?.onClose()
                            }
                            reportClickEvent(popupEntity, isHandled)
                            postCloseIfUnhandled()
                        }
                        this@AttributionPopupHandler.dialog = dialog
                        dialog.show()
                        // Exposure is reported only after the dialog is shown, so a failed image
                        // load never counts as an exposure.
                        reportExpose(dialog.context, popupEntity)
                        // 挖去背景，将背景设置为透明（重要，重要，重要）
                        val window: Window? = dialog.window
                        // Clearing both backgrounds leaves only the inflated layout visible over
                        // the page.
                        if (window != null) {
                            window.decorView.setBackgroundColor(Color.TRANSPARENT)
                            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        }
                        this@AttributionPopupHandler.callback?.onShow()
                        return true
                    }
                }
                // preload starts the request without a view, and everything after it happens in
                // the listener above.
                listener(listener).preload()
            }
    }

    private fun reportClickEvent(popupEntity: AttributionPopupEntity, isClick: Boolean) {
        val event = ClickButtonEvent("platform", "app_home_new", "platform_undertake_common")
        event.putBusinessInfo("guid", popupEntity.guid ?: "")
        event.putBusinessInfo("clickArea", if (isClick) 2 else 1)
        fillUbtInfo(event, context)
        HiUBT.getInstance().track(event)
    }

    private fun handleClickUrl(buttonUrl: String?) {
        // An empty or null URL does nothing, so the later dismiss still reports as a close.
        if (!buttonUrl.isNullOrEmpty()) {
            // 记录跳转Url被打开
            isUrlOpened = true
            // 记录已经处理完成
            isHandled = true
            // 回调onDo()
            callback?.onDo()
            // 上报用户操作
            postClickPopup(false)
            // 打开网页
            WebStarter.with(context).setUrl(buttonUrl).start()
        }
    }

    /**
     * This is a fire-and-forget report on the IO dispatcher with the action "close" or "click".
     * Context and entity are read when the coroutine runs, and any failure is only reported and
     * printed.
     */
    private fun postClickPopup(isClose: Boolean) {
        CoroutineSupport()
            .launch(Dispatchers.IO) {
                try {
                    val myContext = context
                    val popupEntity = entity
                    val pageService = HomePageClient.createService(
                        HomePageService::class.java
                    )
                    val body = AttributionClickRequest(
                        getImei(myContext),
                        getOaid(myContext),
                        popupEntity?.bootType,
                        popupEntity?.businessLine,
                        popupEntity?.userType,
                        if (isClose) "close" else "click",
                        popupEntity?.detailGuid
                    )
                    body.clientId = ClientIdUtils.getClientId(myContext)
                    val call = pageService.postAttributionClick(
                        body
                    )
                    call.await()
                } catch (e: Exception) {
                    reportPointException("AttributionPopupHandler", e)
                    e.printStackTrace()
                }
            }
    }

    private fun handleButtonClick(popupEntity: AttributionPopupEntity) {
        val url = popupEntity.buttonUrl
        // With stored data, or when login is not required, the URL opens at once. Otherwise the
        // popup either saves its command and starts login (nextPopRequired) or defers the URL
        // until after login.
        if (hasStoredData() || !popupEntity.loginRequired()) {
            handleClickUrl(url)
        } else {
            // 下次弹窗策略
            if (popupEntity.nextPopRequired()) {
                // 命令存储
                UserCachePublic.saveCommand(popupEntity.command)
                // Login starts only when context is set; the command above is saved either way.
                context?.let {
                    HelloRouter.getService(IAccountService::class.java)?.startLogin(it)
                }
            } else {
                // handleClickUrl runs only when actAfterLogin invokes the block, so whether the
                // flags are set before the dismiss below depends on that call.
                jumpAfterLogin(url)
            }
        }
        // Every click dismisses. In the nextPopRequired branch no URL is opened, so the listener
        // reports onClose and posts a close.
        dismissDialog()
    }

    private fun jumpAfterLogin(url: String?) {
        context?.let {
            actAfterLogin(it) {
                handleClickUrl(url)
            }
        }
    }

    private fun postCloseIfUnhandled() {
        // A URL click has already posted "click", so no close is sent after it.
        if (!isUrlOpened) {
            postClickPopup(true)
        }
    }

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        // Nothing is stored when parsing fails, so the callback and context fields keep any
        // earlier values.
        val dataEntity = DataParseUtil.parseData(data, AttributionPopupEntity::class.java)
        if (dataEntity == null) {
            callback.onFailed("数据为空")
            return
        }
        this@AttributionPopupHandler.callback = callback
        this@AttributionPopupHandler.context = context
        entity = dataEntity
        prepareAndShow(context, dataEntity, callback)
    }

    private fun dismissDialog() {
        try {
            // Dismiss failures are reported and swallowed instead of reaching the click handler.
            dialog?.dismiss()
        } catch (e: Exception) {
            reportPointException("dismiss_AttributionPopupHandler", e)
        }
    }
}
