/*
 * Shows and acts on the dialog that follows a platform-side cancellation of an express order, for
 * both the driver and the passenger side. The save*CancelData methods turn a qualifying order
 * detail into an ExpressOrderCancelDialogEntity, store it as JSON in HitchSp's cancelDialogData,
 * and queue an ExpressPlatformCancelMessage while the app is in the foreground. The
 * showDialogFromCache methods later read that JSON back and show it, while the show*CancelDialog
 * methods build the entity straight from fresh details after checking the top page. All of them
 * share one weak dialog reference, the cancelMsgAction callback and the cached JSON. The cache is
 * cleared shortly after a dialog is shown and again when it is dismissed. rePublish picks the next
 * page from the business type, the system auto journey guid and the mpass flag; the two
 * match*Order methods query the server first.
 */
package com.cytavel.hitch.business.express.cancel

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.dialog.ExpressOrderCancelDialog
import com.cytavel.hitch.business.express.cancel.model.ExpressMPassAddressInfo
import com.cytavel.hitch.business.express.cancel.model.ExpressMPassCurrentCity
import com.cytavel.hitch.business.express.cancel.model.ExpressMPassGoodInfo
import com.cytavel.hitch.business.express.cancel.model.ExpressMPassOrderData
import com.cytavel.hitch.business.express.cancel.model.ExpressMPassPoint
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelMsg
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformCancelMessage
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.utils.encodeParams
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.ExpressServiceManager
import com.cytavel.routerprotocol.service.express.services.ExpressAddress
import com.cytavel.routerprotocol.service.express.services.GoodsInfo
import com.cytavel.routerprotocol.service.express.services.IExpressService
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.jingyao.freight.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExpressOrderCancelDialogManager {

    /**
     * Tracks only the most recently shown dialog; the weak reference lets the fragment be
     * collected once it is gone without this object holding it.
     */
    private var dialogRef: WeakReference<ExpressOrderCancelDialog>? = null
    /**
     * Held for callers through setPassengerCallback and getPassengerCallback; setting null clears
     * it.
     */
    private var passengerCallback: ((PassengerOrderDetail) -> Unit)? = null
    /**
     * Receives the order guid and driver detail when a dialog without a system auto journey is
     * dismissed; see onDialogDismissed.
     */
    private var cancelMsgAction: ((ExpressOrderCancelMsg) -> Unit)? = null


    private fun buildBifrostUrl(entity: ExpressOrderCancelDialogEntity): String {
        val addressInfo1 = ExpressMPassAddressInfo(
            entity.rePublishStartAddress?.shortAddr ?: "",
            entity.rePublishStartAddress?.longAddr ?: "",
            ExpressMPassPoint(
                entity.rePublishStartAddress?.lon ?: "",
                entity.rePublishStartAddress?.lat ?: ""
            ),
            entity.goodsInfo?.senderName ?: "",
            entity.goodsInfo?.senderMobilePhone ?: "",
            entity.rePublishStartAddress?.adCode ?: "",
            ExpressMPassCurrentCity(
                entity.rePublishStartAddress?.cityCode ?: "",
                entity.rePublishStartAddress?.cityName ?: ""

            )
        )

        val addressInfo2 = ExpressMPassAddressInfo(
            entity.rePublishEndAddress?.shortAddr ?: "",
            entity.rePublishEndAddress?.longAddr ?: "",
            ExpressMPassPoint(
                entity.rePublishEndAddress?.lon ?: "",
                entity.rePublishEndAddress?.lat ?: ""
            ),
            entity.goodsInfo?.receiverName ?: "",
            entity.goodsInfo?.receiverMobilePhone ?: "",
            entity.rePublishEndAddress?.adCode ?: "",
            ExpressMPassCurrentCity(
                entity.rePublishEndAddress?.cityCode ?: "",
                entity.rePublishEndAddress?.cityName ?: ""
            )
        )

        val orderData = ExpressMPassOrderData(
            ExpressMPassGoodInfo(
                "${entity.goodsInfo?.goodsType ?: 0}",
                entity.goodsInfo?.goodsWeight ?: "",
                entity.goodsInfo?.goodsTypeName ?: ""
            ),
            entity.startPlanStartTime ?: "",
            entity.endPlanStartTime ?: ""
        )

        val params = encodeParams(listOf(
            "type" to "app",
            "orderGuid" to (entity.orderGuid ?: "")
        ))

        return "app://app.example/bifrost?appId=YOUR_APP_ID&appName=AppPHHbirdBaseMP&page=hbird/pages/release/release?$params"
    }

    /**
     * 显示取消弹窗的统一逻辑
     */
    private fun showCancelDialog(activity: Activity, entity: ExpressOrderCancelDialogEntity) {
        // Clears the cached dialog JSON 300 ms later on the calling thread's looper, so a cache
        // read right after this one does not show the same dialog twice. Needs a thread with a
        // Looper, which in practice means the main thread.
        Handler().postDelayed({
            clearCancelDialogCache()
        }, 300)

        // Drops the reference to any earlier dialog before the new one is stored at the end of
        // this method.
        dialogRef?.clear()

        val dialog = ExpressOrderCancelDialog.newInstance(entity)

        // Closing from a driver or express match or detail page also finishes that page, so the
        // user is not left on the screen of the cancelled order.
        dialog.setOnCloseListener {
            if (isTopActivityDriverPage()) {
                activity.finish()
            }
        }
        dialog.setOnDismissListener { onDialogDismissed(entity, it) }

        // The activity must be an AppCompatActivity; the unchecked cast throws ClassCastException
        // for any other Activity.
        dialog.show((activity as AppCompatActivity).supportFragmentManager)
        dialogRef = WeakReference(dialog)
    }

    /**
     * 弹窗关闭后的处理
     */
    private fun onDialogDismissed(entity: ExpressOrderCancelDialogEntity, dialogInterface: DialogInterface) {
        // Clears the cache on dismiss as well, so a cached copy written while the dialog was open
        // is not shown again.
        HitchSp.getExpressBizSp().cancelDialogData = ""
        // cancelMsgAction fires only when there is no system auto journey; with one, rePublish's
        // match*Order path handles the follow-up.
        if (entity.sysAutoJourneyGuid.isEmpty()) {
            cancelMsgAction?.invoke(ExpressOrderCancelMsg(entity.orderGuid ?: "", entity.driverOrderDetail))
        }
        // Compares the dismissed dialog with the tracked one. A late dismissal of an older dialog
        // then leaves the reference to a newer dialog intact.
        if (dialogRef?.get() == dialogInterface) {
            dialogRef?.clear()
        }
    }

    /**
     * Decides from the top activity's name string, using substring matches, whether a cancel
     * dialog may be shown over the given activity.
     */
    private fun shouldShowCancelDialog(activity: Activity): Boolean {
        val topActivity = AppState.getInstance().topActivity ?: ""

        val explanActivityName = ExpressServiceManager.getInstance().expressActivityService.getMatchActivity().simpleName
        val matchDriverActivityName = HitchMatchDriverActivity::class.java.simpleName
        val orderDetailActivityName = HitchOrderDetailDriverActivity::class.java.simpleName
        val hitchDriverPoolingActivity = HitchDriverPoolingActivity::class.java.simpleName

        val hitchMainActivityNew = HitchMainActivityNew::class.java.simpleName
        val topIsSelfPage = topActivity.contains(activity::class.java.simpleName)
        // Case one: the top page is a match, order-detail, pooling or main page. The dialog shows
        // only if the given activity is that top page. For example, with HitchMainActivityNew on
        // top and passed in, the result is true.
        return if (topActivity.contains(explanActivityName)
            || topActivity.contains(matchDriverActivityName)
            || topActivity.contains("SenderOrderActivity")
            || topActivity.contains(orderDetailActivityName)
            || topActivity.contains(hitchDriverPoolingActivity)
            || topActivity.contains(hitchMainActivityNew)
        ) {
            topIsSelfPage
        } else {
            // Case two, any other top page: it must still be this activity, the stored
            // last_tab_type must equal 6, and RegisterManager's current tag must be "travel".
            val tabType = SPHandle.getInstance(activity, "sp_tab_config").getInt("last_tab_type")
            val needTravel = RegisterManager.getInstance().isCurrentTag("travel")
            if (topIsSelfPage && tabType == 6) {
                needTravel
            } else {
                false
            }
        }
    }

    //司机端顺风车平台取消，通过接口查询动态判断接下来平台跳转顺风车的首要页面
    private fun matchDriverOrder(activity: Activity, entity: ExpressOrderCancelDialogEntity) {
        // Without a system auto journey there is nothing to query, so no loading indicator is
        // shown and the page is not finished.
        if (entity.sysAutoJourneyGuid.isEmpty()) {
            return
        }
        (activity as? BaseActivity)?.showLoading()
        // Read before the request because the top activity may change while it runs. A value taken
        // afterwards would reflect whatever page is on top by then.
        val finishAfter = isTopActivityDriverPage()
        // lifecycleScope cancels the request when a FragmentActivity is destroyed; other
        // activities fall back to a CoroutineSupport scope.
        val scope = (activity as? FragmentActivity)?.lifecycleScope ?: CoroutineSupport()
        scope.launch {
            val response =
                HitchDriverRepo.driverOrderDetail(entity.sysAutoJourneyGuid, entity.passengerOrderId ?: "")
            // Skips all UI work, including finish, when the activity was destroyed during the
            // request.
            if (activity.isDestroyed) {
                return@launch
            }
            (activity as? BaseActivity)?.hideLoading()
            if (response.isSuccess()) {
                response.data?.let { data ->
                    (activity as? BaseActivity)?.hideLoading()
                    // orderStatus -1 opens the driver order detail with source code 202. Any other
                    // status opens the driver match page for the system journey in temporary mode.
                    if (data.orderStatus == -1) {
                        HitchOrderDetailDriverActivity.startByGuids(
                            activity,
                            entity.passengerOrderId ?: "",
                            entity.driverOrderDetail?.driverJourneyGuid ?: "",
                            202
                        )
                    } else {
                        HitchMatchDriverActivity.start(
                            activity,
                            entity.sysAutoJourneyGuid,
                            isTemporary = true
                        )
                    }
                }
            } else if (response.isApiFailed()) {
                (activity as? BaseActivity)?.hideLoading()
                Toast.makeText(
                    activity,
                    R.string.hitch_cancel_order_dialog_query_msg_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Finishes the originating page only if it was a driver or express page when the query
            // started, on success and failure alike.
            if (finishAfter) {
                activity.finish()
            }
        }
    }

    //乘客端快递行程平台取消，进行拦截后动态判断接下来平台跳转哪个快递主干页面
    private fun matchPassengerOrder(activity: Activity, entity: ExpressOrderCancelDialogEntity) {
        (activity as? BaseActivity)?.showLoading()
        val finishAfter = isTopActivityDriverPage()
        val scope = (activity as? FragmentActivity)?.lifecycleScope ?: CoroutineSupport()
        scope.launch {
            // Uses the same guard order as matchPassengerOrder's driver counterpart: loading,
            // query, destroyed check, route, then optional finish.
            val response = HitchPassengerRepo.getPassengerOrderDetail(entity.sysAutoJourneyGuid)
            if (activity.isDestroyed) {
                return@launch
            }
            // A success with null data is treated like a failure and shows the query-failed toast.
            if (response.isSuccess() && response.data != null) {
                (activity as? BaseActivity)?.hideLoading()
                // Status -1 opens the express order detail for the order guid with source "6".
                // Otherwise the express sender match page opens for the system journey.
                if (response.data!!.status == -1) {
                    HelloRouter.getService(IExpressService::class.java)?.startExpressOrderDetail(
                        entity.orderGuid ?: "", "6"
                    )
                } else {
                    HelloRouter.getService(IExpressService::class.java)
                        ?.startExpressSenderMatch(entity.sysAutoJourneyGuid)
                }
            } else {
                (activity as? BaseActivity)?.hideLoading()
                Toast.makeText(
                    activity,
                    R.string.hitch_cancel_order_dialog_query_msg_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
            if (finishAfter) {
                activity.finish()
            }
        }
    }

    /**
     * Same substring check as the first branch of shouldShowCancelDialog, except the main page
     * does not count.
     */
    private fun isTopActivityDriverPage(): Boolean {
        val topActivity = AppState.getInstance().topActivity ?: ""

        val explanActivityName = ExpressServiceManager.getInstance().expressActivityService.getMatchActivity().simpleName
        val matchDriverActivityName = HitchMatchDriverActivity::class.java.simpleName
        val orderDetailActivityName = HitchOrderDetailDriverActivity::class.java.simpleName
        val hitchDriverPoolingActivity = HitchDriverPoolingActivity::class.java.simpleName

        return topActivity.contains(explanActivityName)
                || topActivity.contains(matchDriverActivityName)
                || topActivity.contains("SenderOrderActivity")
                || topActivity.contains(orderDetailActivityName)
                || topActivity.contains(hitchDriverPoolingActivity)
    }

    private fun clearCancelDialogCache() {
        HitchSp.getExpressBizSp().cancelDialogData = ""
    }

    /**
     * Reads and parses the cache off the main thread, then shows the dialog back on the caller's
     * dispatcher. Callers must therefore run on the main thread. An empty cache or a failed parse
     * returns without showing anything.
     */
    suspend fun showDialogFromCacheSuspend(activity: Activity, index: Int = 0) {
        val entity = withContext(Dispatchers.IO) {
            val cancelDialogData = HitchSp.getExpressBizSp().cancelDialogData
            if (cancelDialogData.isNullOrEmpty()) {
                return@withContext null
            }
            JsonUtils.fromJson(
                cancelDialogData,
                ExpressOrderCancelDialogEntity::class.java
            )
        } ?: return
        showCancelDialog(activity, entity)
    }


    /**
     * Caches a dialog entity for each journey with orderStatus -1, not blamed, cancelType other
     * than 3 and journeyType 2.
     */
    suspend fun saveDriverCancelData(context: Context, driverOrderDetail: DriverOrderDetail) {
        if (driverOrderDetail.paxJourneys.isEmpty()) {
            return
        }
        // Each match overwrites the same key. With two qualifying journeys, the cache keeps the
        // second one while two homepage messages are queued.
        driverOrderDetail.paxJourneys.forEach {
            if (it.orderStatus == -1 && !it.blamed && it.cancelType != 3 && it.journeyType == 2) {
                val cancelDialogEntity = ExpressOrderCancelDialogEntity.formatDriverDetail(
                    context, driverOrderDetail, it
                )
                // Only the JSON serialization runs on the IO dispatcher; the preference write
                // happens on the caller's dispatcher.
                HitchSp.getExpressBizSp().cancelDialogData = withContext(Dispatchers.IO) {
                    JsonUtils.toJson(
                        cancelDialogEntity
                    )
                }
                // The homepage queue is fed only in the foreground. In the background the cached
                // JSON waits for a later showDialogFromCache call.
                if (!AppState.getInstance().isBackGround) {
                    HelloRouter.getService(HomepageMessageQueue::class.java)
                        ?.addRequest(ExpressPlatformCancelMessage())
                }
            }
        }
    }

    fun getPassengerCallback(): ((PassengerOrderDetail) -> Unit)? {
        return passengerCallback
    }

    /**
     * 平台取消后重新发单：有系统自动行程时先查询订单状态再跳转
     */
    fun rePublish(context: Activity, entity: ExpressOrderCancelDialogEntity, fromDialog: Boolean = false) {
        // A non-empty sysAutoJourneyGuid means the platform already created a replacement journey,
        // so the flow queries or matches it instead of publishing anew.
        val hasSysAutoJourney = entity.sysAutoJourneyGuid.isNotEmpty()
        // businessType 2 takes the driver path. Any other value takes the passenger express path
        // below.
        if (entity.businessType == 2) {
            if (hasSysAutoJourney) {
                matchDriverOrder(context, entity)
            } else if (entity.driverEnablePooling) {
                // When pooling is enabled, the driver returns to the order detail with source code
                // 206 rather than publishing a new trip.
                HitchOrderDetailDriverActivity.startByGuids(
                    context,
                    entity.passengerOrderId ?: "",
                    entity.driverOrderDetail?.driverJourneyGuid ?: "",
                    206
                )
            } else {
                // Otherwise the driver publish page opens prefilled with the cancelled order's
                // start and end addresses.
                HitchPublishDriverActivity.startWithAddresses(
                    context,
                    HitchRouteAddr.toRouteAddress(entity.rePublishStartAddress),
                    HitchRouteAddr.toRouteAddress(entity.rePublishEndAddress),
                    "2",
                    orderId = entity.orderGuid
                )
            }
        } else if (hasSysAutoJourney) {
            // mpass orders with a system journey open the mini-program match page directly,
            // without a server query.
            if (entity.mpassOrderFlag) {
                ExpressConstantConfig.openMPassMatchPage(context, entity.sysAutoJourneyGuid)
            } else {
                matchPassengerOrder(context, entity)
            }
        } else if (entity.mpassOrderFlag) {
            // mpass orders without a system journey republish through the mini-program release
            // page.
            val url = buildBifrostUrl(entity)
            ExpressConstantConfig.openMPassPage(context, url)
        } else {
            val detail = PassengerOrderDetail()
            detail.startPosition = entity.rePublishStartAddress
            detail.endPosition = entity.rePublishEndAddress
            detail.goodsInfo = entity.goodsInfo
            detail.startPlanStartTime = entity.startPlanStartTime.orEmpty()
            detail.endPlanStartTime = entity.endPlanStartTime.orEmpty()
            // Republishes natively through the express service, copying the goods and both
            // addresses. Every null falls back to an empty string, 0 or false.
            HelloRouter.getService(IExpressService::class.java)?.let { service ->
                val goodsInfo = GoodsInfo(
                    entity.goodsInfo?.goodsType ?: 0,
                    entity.goodsInfo?.goodsTypeName ?: "",
                    entity.goodsInfo?.goodsWeight ?: "",
                    entity.goodsInfo?.goodsPhotos?.takeIf { it.isNotEmpty() }?.split(",")?.let { ArrayList(it) } ?: ArrayList(),
                    entity.goodsInfo?.goodsExpectReceiveDate ?: "",
                    entity.goodsInfo?.goodsExpectReceiveTime ?: 0L,
                    entity.goodsInfo?.goodsVerifyCode ?: "",
                    hasPhoto = entity.goodsInfo?.hasPhoto ?: false
                )
                val startAddress = ExpressAddress(
                    entity.goodsInfo?.senderName ?: "",
                    entity.goodsInfo?.senderMobilePhone ?: "",
                    entity.rePublishStartAddress?.lon ?: "",
                    entity.rePublishStartAddress?.lat ?: "",
                    entity.rePublishStartAddress?.longAddr ?: "",
                    entity.rePublishStartAddress?.shortAddr ?: "",
                    entity.rePublishStartAddress?.cityCode ?: "",
                    entity.rePublishStartAddress?.cityName ?: "",
                    entity.rePublishStartAddress?.adCode ?: ""
                )
                service.publishExpressOrder(
                    startAddress,
                    ExpressAddress(
                        entity.goodsInfo?.receiverName ?: "",
                        entity.goodsInfo?.receiverMobilePhone ?: "",
                        entity.rePublishEndAddress?.lon ?: "",
                        entity.rePublishEndAddress?.lat ?: "",
                        entity.rePublishEndAddress?.longAddr ?: "",
                        entity.rePublishEndAddress?.shortAddr ?: "",
                        entity.rePublishEndAddress?.cityCode ?: "",
                        entity.rePublishEndAddress?.cityName ?: "",
                        entity.rePublishEndAddress?.adCode ?: ""
                    ),
                    goodsInfo,
                    2
                )
            }
        }
        // This runs after every synchronous branch; the async queries finish the page themselves
        // once they complete.
        if (!(hasSysAutoJourney && (entity.businessType == 2 || !entity.mpassOrderFlag)) && isTopActivityDriverPage()) {
            context.finish()
        }
    }

    /**
     * Shows the dialog only when the page check passes and the app is in the foreground, using the
     * same journey filter as saveDriverCancelData.
     */
    fun showDriverCancelDialog(context: Activity, detail: DriverOrderDetail, from: Int = 0) {
        if (shouldShowCancelDialog(context) && !AppState.getInstance().isBackGround) {
            if (detail.paxJourneys.isEmpty()) {
                return
            }
            // Each qualifying journey shows its own dialog. dialogRef then ends up pointing at the
            // last one shown.
            detail.paxJourneys.forEach { journey ->
                if (journey.orderStatus == -1 && !journey.blamed && journey.cancelType != 3
                    && journey.journeyType == 2
                ) {
                    val entity = ExpressOrderCancelDialogEntity.formatDriverDetail(context, detail, journey)
                    showCancelDialog(context, entity)
                }
            }
        }
    }

    fun showPassengerCancelDialog(context: Activity, detail: PassengerOrderDetail, from: Int = 0) {
        // The passenger filter differs from the driver one: status -1, not blamed, and cancelType
        // other than 1. journeyType is not checked here.
        if (shouldShowCancelDialog(context) && !AppState.getInstance().isBackGround && detail.status == -1
            && !detail.blamed && detail.cancelType != 1
        ) {
            showCancelDialog(context, ExpressOrderCancelDialogEntity.formatPassengerDetail(context, detail))
        }
    }

    /**
     * Runs synchronously on the caller's thread. It stores the formatted entity and also the raw
     * passenger detail under cancelDialogOriginalData.
     */
    fun savePassengerCancelData(context: Context, passengerOrderDetail: PassengerOrderDetail) {
        // The same conditions as showPassengerCancelDialog, plus journeyType 2.
        if (passengerOrderDetail.status == -1 && !passengerOrderDetail.blamed
            && passengerOrderDetail.cancelType != 1 && passengerOrderDetail.journeyType == 2
        ) {
            val cancelDialogEntity =
                ExpressOrderCancelDialogEntity.formatPassengerDetail(context, passengerOrderDetail)
            HitchSp.getExpressBizSp().cancelDialogData = JsonUtils.toJson(cancelDialogEntity)
            HitchSp.getExpressBizSp().cancelDialogOriginalData = JsonUtils.toJson(passengerOrderDetail)

            if (!AppState.getInstance().isBackGround) {
                HelloRouter.getService(HomepageMessageQueue::class.java)
                    ?.addRequest(ExpressPlatformCancelMessage())
            }
        }
    }

    fun showDialogFromCache(context: FragmentActivity, from: Int = 0) {
        val cancelDialogData = HitchSp.getExpressBizSp().cancelDialogData
        // The emptiness check reads the preference on the caller's thread; only parsing moves to
        // IO.
        if (!cancelDialogData.isNullOrEmpty()) {
            // Launched in the activity's lifecycleScope, so a destroyed activity never receives
            // the dialog.
            context.lifecycleScope.let { scope ->
                scope.launch {
                    val entity = withContext(Dispatchers.IO) {
                        JsonUtils.fromJson(cancelDialogData, ExpressOrderCancelDialogEntity::class.java)
                    }
                    if (entity != null) {
                        showCancelDialog(context, entity)
                    }
                }
            }
        }
    }

    fun setPassengerCallback(callback: ((PassengerOrderDetail) -> Unit)?) {
        this.passengerCallback = callback
    }

    fun clearCancelMsgAction() {
        cancelMsgAction = null
    }

    fun setCancelMsgAction(action: ((ExpressOrderCancelMsg) -> Unit)) {
        cancelMsgAction = action
    }

    /**
     * Dismisses the tracked dialog if it still exists, then forgets it so later calls do nothing.
     */
    fun dismissDialog() {
        dialogRef?.get()?.dismiss()
        dialogRef?.clear()
    }


}
