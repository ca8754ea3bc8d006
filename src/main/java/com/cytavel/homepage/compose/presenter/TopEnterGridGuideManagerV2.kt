/*
 * Decides whether to show a spotlight guide over one home-page grid entry, acting as one handler
 * in a chain of home dialogs that reports back through IHomeDialogCallback. intercept turns the
 * incoming data into a list of PopupWindowData, picks the first entry not yet shown, asks the card
 * for a layout callback keyed by that entry's gridGuid, and listens for local-city broadcasts.
 * When the card reports the grid view, onLayoutChanged runs a series of checks and then shows a
 * SpotLightView anchored inside the fl_adv container. Every outcome, whether shown, clicked,
 * dismissed or aborted, goes through the shared status field and the callback. The owner should
 * call onDestroy so the broadcast receiver is unregistered.
 */
package com.cytavel.homepage.compose.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.PopupWindowData
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.homepage.utils.logError
import com.cytavel.homepage.utils.isPopFromConfigShown
import com.cytavel.homepage.utils.isSpotLightShown
import com.cytavel.homepage.utils.isSpotLightWithOpenUrl
import com.cytavel.homepage.utils.setPopFromConfigShown
import com.cytavel.homepage.utils.setSpotLight
import com.cytavel.homepage.utils.setSpotLightOpenUrl
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.spotlight.ISpotLightView
import com.cytavel.ui.spotlight.SpotLightView
import com.cytavel.ui.spotlight.SpotLightViewConfig
import com.jingyao.freight.R

class TopEnterGridGuideManagerV2(var topEnterCard: ITopEnterCard) : IHomeDialogHandler {

    /**
     * Supplied by the host card: it reports the grid view and entity for a gridGuid once laid out,
     * and says whether the list has been scrolled.
     */
    interface ITopEnterCard {
        fun addOnLayoutChanged(gridGuid: String?, callback: ((view: View?, data: TopEnterEntity?) -> Unit))
        fun removeOnLayoutChanged()
        fun hasScrolled(): Boolean
    }

    /**
     * Holds INIT, SHOWING or FINISHED; once FINISHED, any later layout callback aborts instead of
     * showing.
     */
    private var status = INIT
    /**
     * Kept per instance, so after one successful show every later intercept on this instance
     * aborts at once.
     */
    private var hasShowedOnceInLifecycle = false
    private var context: Context? = null
    private var callback: IHomeDialogCallback? = null
    private var spotLightView: SpotLightView? = null
    private var popupWindowData: PopupWindowData? = null
    private var topEnterEntity: TopEnterEntity? = null

    /**
     * Both paths end the guide the same way: mark FINISHED, notify the callback, drop the layout
     * listener, dismiss the view and track the click type.
     */
    private val onClickContentListener = object : ISpotLightView.OnClickContentListener {
        override fun onClick(spotLightView: ISpotLightView?, clickType: Int) {
            status = FINISHED
            // A non-empty deep link counts as a jump and opens it; otherwise the tap is reported
            // as a plain dismiss.
            if (!topEnterEntity?.deepLink.isNullOrEmpty()) {
                callback?.onJump()
                context?.let { WebStarter.with(it).setUrl(topEnterEntity?.deepLink).start() }
            } else {
                callback?.onDismiss()
            }
            topEnterCard.removeOnLayoutChanged()
            spotLightView?.dismiss()
            trackClick(clickType, popupWindowData)
        }

        override fun onDismiss(spotLightView: ISpotLightView?, clickType: Int) {
            status = FINISHED
            callback?.onDismiss()
            topEnterCard.removeOnLayoutChanged()
            spotLightView?.dismiss()
            trackClick(clickType, popupWindowData)
        }
    }

    /**
     * Lazy so that register and unregister always pass the same receiver instance.
     */
    private val localCityReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only a broadcast carrying a localCity extra counts as a city change; other
                // intents on this action are ignored and the receiver stays registered.
                if (null != intent?.getSerializableExtra("localCity")) {
                    Logger.info("homedialog", ABORT_LOCATION_CHANGED)
                    if (status != FINISHED) homeDialogAbort(ABORT_LOCATION_CHANGED)
                    unregisterLocalCityReceiver(context)
                }
            }
        }
    }

    private fun afterShow(data: PopupWindowData?) {
        // Needs context to be set, which intercept does before any show can happen; records the
        // guid so prepareData skips this entry later.
        context!!.setSpotLight(data?.guid)
        if (data?.fromConfig() == true)
            context.setPopFromConfigShown()
        trackExpose(data)
    }

    /**
     * Maps businessType "0" and "1" to fixed labels and passes any other value through, or "" when
     * there is no data.
     */
    private fun getBusinessName(): String {
        return if (popupWindowData?.businessType == "0") {
            "顺风车"
        } else if (popupWindowData?.businessType == "1") {
            "打车"
        } else popupWindowData?.businessType ?: ""
    }

    /**
     * Returns 0 when attributeLine is non-empty and 1 otherwise, including when there is no data.
     */
    private fun getSourceFrom(): Int {
        return if (popupWindowData?.attributeLine?.length ?: 0 > 0) 0 else 1
    }

    private fun getSpotLightName(): String {
        return popupWindowData?.spotLightName ?: ""
    }

    /**
     * Ends the flow for good: FINISHED status, listener removed, view dismissed, and the reason
     * passed to onAbort.
     */
    private fun homeDialogAbort(errorMsg: String) {
        status = FINISHED
        topEnterCard.removeOnLayoutChanged()
        spotLightView?.dismiss()
        callback?.onAbort(errorMsg)
    }

    /**
     * Runs each time the card reports a layout; the checks run in a fixed order and the first
     * failure aborts with its own reason.
     */
    private fun onLayoutChanged(view: View?, data: TopEnterEntity?) {
        if (status == FINISHED) {
            homeDialogAbort(ABORT_STATUE_FINISH)
            return
        }
        if (null == view || null == data || null == context) {
            homeDialogAbort(ABORT_GRID_ITEM_NOT_FOUND)
            return
        } else if (topEnterCard.hasScrolled()) {
            homeDialogAbort(ABORT_LIST_VIEW_HAS_SCROLLED)
            return
        } else if (callback?.isHomeVisible() == false) {
            homeDialogAbort(ABORT_HOME_PAGE_IS_NOT_VISIBLE)
            return
        }

        topEnterEntity = data

        // The fl_adv view is looked up in the activity's decor view; a context that is not an
        // AppCompatActivity leaves it null.
        val containerView = (context as? AppCompatActivity)?.window?.decorView as? ViewGroup
        val advView = containerView?.findViewById<ViewGroup>(R.id.fl_adv)

        // A background on fl_adv means an ad is on screen, so the spotlight gives way; a null
        // advView skips this check and is caught just below.
        if (advView?.background != null) {
            homeDialogAbort(ABORT_ADS)
            return
        }

        if (advView == null) {
            homeDialogAbort(ABORT_CONTAINER_VIEW_IS_NULL)
            return
        }

        // The view and its config are built once and reused on later layouts, so resource style
        // and path come from the popupWindowData present at first build.
        if (spotLightView == null) {
            context?.let {
                spotLightView = SpotLightView(it)
                spotLightView?.setup(SpotLightViewConfig().apply {
                    setResourceStyle(if (popupWindowData?.isLottieResource == true) SpotLightViewConfig.ResourceStyle.LottieResource else SpotLightViewConfig.ResourceStyle.ImageResource)
                    setLottieResourcePath(popupWindowData?.imgPath)
                    setBackgroundMaxAlpha(0.8f)
                })
                spotLightView?.setOnClickContentListener(onClickContentListener)
            }
        }

        // The success callback marks the guide as shown; the failure callback aborts with the
        // message the view reports.
        spotLightView?.showAtTargetViewInContainerView(view, advView, {
            onSuccessShow()
        }, {
            homeDialogAbort(it.msg)
        })
    }

    /**
     * Persists the show first, then flags this lifecycle and moves to SHOWING before telling the
     * chain.
     */
    private fun onSuccessShow() {
        afterShow(popupWindowData)
        hasShowedOnceInLifecycle = true
        status = SHOWING
        callback?.onShow()
    }

    /**
     * Returns the first usable entry: for [null, A already shown, B from config while a config
     * popup was shown, C], the result is C; null if none qualifies.
     */
    private fun prepareData(list: List<PopupWindowData?>): PopupWindowData? {
        for (item in list) {
            if (null == item) continue
            if (context!!.isSpotLightShown(item.guid)) continue
            // Entries from config share one shown flag, so after any config-sourced popup is
            // shown, all others are skipped.
            if (item.fromConfig() && context.isPopFromConfigShown()) {
                continue
            }
            return item
        }
        return null
    }

    /**
     * Exceptions are only logged, so a failed registration leaves the guide without city-change
     * aborts.
     */
    private fun registerLocalCityReceiver(context: Context?) {
        try {
            context?.run {
                LocalBroadcastManager.getInstance(this).registerReceiver(localCityReceiver,
                        IntentFilter("com.cytavel.userbundle.local_city"))
            }
        } catch (e: Exception) {
            logError(e.message)
        }
    }

    private fun trackClick(clickType: Int, data: PopupWindowData?) {
        val event = ClickButtonEvent("platform", "app_home_new", "APP_Spotligh")
        event.apply {
            // The guid key is added only when spotGuid is non-empty; null or empty values omit it.
            data?.spotGuid.run {
                run {
                    if (data?.spotGuid.isNullOrEmpty()) null else this
                }?.let { putBusinessInfo("guid", it) }
            }
            putBusinessInfo("gridName", data?.gridName)
            putBusinessInfo("spotLightName", getSpotLightName())
            putBusinessInfo("spotlight_guid", data?.guid)
            putBusinessInfo("business_name", getBusinessName())
            putBusinessInfo("businessShow", getSourceFrom())
            putBusinessInfo("businessType", clickType)
            putBusinessInfo("type","1")
            putBusinessInfo("creativeId", data?.creativeId)
            putBusinessInfo("slotId", data?.slotId)
        }

        HiUBT.getInstance().track(event)
    }

    /**
     * Sends the same fields as trackClick except the click type.
     */
    private fun trackExpose(data: PopupWindowData?) {
        val event = ExposeEvent("platform", "app_home_new", "APP_Spotligh", "APP_Spotligh", 1)
        event.apply {
            data?.spotGuid.run {
                run {
                    if (data?.spotGuid.isNullOrEmpty()) null else this
                }?.let { putBusinessInfo("guid", it) }
            }
            putBusinessInfo("gridName", data?.gridName)
            putBusinessInfo("spotLightName", getSpotLightName())
            putBusinessInfo("spotlight_guid", data?.guid)
            putBusinessInfo("business_name", getBusinessName())
            putBusinessInfo("businessShow", getSourceFrom())
            putBusinessInfo("type","1")
            putBusinessInfo("creativeId", data?.creativeId)
            putBusinessInfo("slotId", data?.slotId)
        }

        HiUBT.getInstance().track(event)
    }

    private fun unregisterLocalCityReceiver(context: Context?) {
        try {
            context?.run {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localCityReceiver)
            }
        } catch (e: Exception) {
            logError(e.message)
        }
    }

    /**
     * Entry point from the dialog chain; callback is stored before each abort so onAbort reaches
     * this caller.
     */
    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        if (hasShowedOnceInLifecycle) {
            this@TopEnterGridGuideManagerV2.callback = callback
            homeDialogAbort(ABORT_APP_LIFE_CYCLE_SHOW_ONCE)
            return
        }
        // An app entered through an external link skips the spotlight once: the flag is cleared
        // and this lifecycle counts as shown.
        if (context.isSpotLightWithOpenUrl()) {
            hasShowedOnceInLifecycle = true
            context.setSpotLightOpenUrl("")
            this@TopEnterGridGuideManagerV2.callback = callback
            homeDialogAbort(ABORT_OPEN_URL)
            return
        }
        this@TopEnterGridGuideManagerV2.context = context
        // The data is serialized and parsed again with Gson to get a typed list; a parse failure
        // or null data leaves popupWindowData null.
        popupWindowData = data?.let {
            try {
                Gson().fromJson<List<PopupWindowData>>(Gson().toJson(it),
                        object : TypeToken<List<PopupWindowData>>() {}.type)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }?.let { prepareData(it) }
        }
        Logger.info("homedialog",
                "HomePageSpotLightDialogHandler intercept. id:${this@TopEnterGridGuideManagerV2},popupWindowData:${popupWindowData}")
        this@TopEnterGridGuideManagerV2.callback = callback

        // Registered even when popupWindowData is null, in which case a null gridGuid is passed to
        // the card.
        topEnterCard.addOnLayoutChanged(popupWindowData?.gridGuid, ::onLayoutChanged)
        registerLocalCityReceiver(this@TopEnterGridGuideManagerV2.context)
    }

    /**
     * Unregisters the city receiver using the context saved by intercept; before intercept sets
     * it, nothing is unregistered.
     */
    fun onDestroy() {
        unregisterLocalCityReceiver(context)
    }

    companion object {
        const val ABORT_ADS = "首页广告互斥"
        const val ABORT_APP_LIFE_CYCLE_SHOW_ONCE = "一个应用生命周期内展示过一次"
        const val ABORT_CONTAINER_VIEW_IS_NULL = "容器ContainerView为空"
        const val ABORT_GRID_ITEM_NOT_FOUND = "宫格未找到或宫格不在可见范围"
        const val ABORT_HOME_PAGE_IS_NOT_VISIBLE = "首页不可见"
        const val ABORT_LIST_VIEW_HAS_SCROLLED = "首页有滚动"
        const val ABORT_LOCATION_CHANGED = "首页城市切换"
        const val ABORT_OPEN_URL = "通过外部链接首次进入APP不会展示聚光灯"
        const val ABORT_STATUE_FINISH = "聚光灯状态为结束状态"
        /**
         * Status values: INIT before any attempt, SHOWING after a successful show, FINISHED after
         * a click, dismiss or abort.
         */
        const val FINISHED = 2
        const val INIT = 0
        const val SHOWING = 1
    }
}
