/*
 * Persists, rebuilds and shows the dialog for a cancelled order for passengers and drivers, and
 * sends the user on to another screen from its buttons. The save methods turn an order detail into
 * an OrderCancelDialogEntity, store it as JSON in the cache preferences and may enqueue a
 * HitchPlatformCancelMessage on the homepage queue. The showDialogFromCache methods later parse
 * that JSON back, while the show*CancelDialog methods build the entity straight from a detail.
 * Every show path ends in showDialog, which picks one of two dialog classes, wires analytics and
 * EventBus posts into its listeners, and empties the cache after a short delay and again from a
 * dialog listener. Button callbacks go through handleCancelAction, driverMatch or passengerMatch
 * to open detail, matching or publish screens, and finish the current activity when a
 * cancel-related page is on top.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchMainActivityNew
import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelMessage
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog
import com.cytavel.hitch.business.order.cancel.dialog.HitchOrderCancelDialog2
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.order.details.pool.HitchDriverPoolAfterOrderDetailActivity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.OrderCancelEvent
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchClickEvent
import com.cytavel.hitch.ubt.event.HitchPageEvent
import com.cytavel.hitch.ubt.event.HitchPageOutEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * A singleton, so the two dialog references and the cached JSON are shared by every caller in the
 * process; each method takes the Activity or Context it needs as a parameter instead of keeping
 * one.
 */
object HitchCancelDialogManager {
    /**
     * Held weakly so this process-wide object never keeps a dialog, and the Activity it was built
     * with, reachable; it starts empty and showDialog replaces it for the plain dialog type.
     */
    private var cancelDialogRef: WeakReference<HitchOrderCancelDialog> = WeakReference(null)
    /**
     * Holds the package-order dialog created by showDialog; dismissDialogs reads both references,
     * so either one being empty is harmless.
     */
    private var genericDialogRef: WeakReference<Dialog> = WeakReference(null)

    fun savePassengerCancelData(
        context: Context,
        detail: PassengerOrderDetail,
    ) {
        // Caches only a cancelled (status -1), unblamed passenger order whose journeyType is not
        // 2; otherwise nothing is written and any JSON cached earlier stays as it was.
        if (detail.status == -1 && !detail.blamed && detail.journeyType != 2) {
            val entity = OrderCancelDialogEntity.formatPassengerDetail(context, detail)
            // Overwrites any previously cached entity; the JSON is read back by
            // showDialogFromCache or showDialogFromCacheSuspend and is emptied once showDialog
            // runs.
            HitchSp.getCacheSp().cancelDialogCache = JsonUtils.toJson(entity)
            // The homepage message is skipped only when cancelNegotiableStatus is 0 and cancelType
            // is 1 together, or when the app is in the background. Example: status 0 with
            // cancelType 2 enqueues, status 0 with cancelType 1 does not, and the data is cached
            // either way.
            if ((detail.cancelNegotiableStatus != 0 || detail.cancelType != 1) && !AppState.getInstance().isBackGround) {
                val queue = HelloRouter.getService(HomepageMessageQueue::class.java)
                // If the router has no queue service registered, the safe call drops the request
                // silently.
                queue?.addRequest(HitchPlatformCancelMessage())
            }
        }
    }

    fun showDialogFromCache(context: FragmentActivity, sourcePage: Int = 0) {
        val cacheJson = HitchSp.getCacheSp().cancelDialogCache
        // The cache is read on the calling thread, and the method returns before starting any
        // coroutine when nothing is stored.
        if (cacheJson.isNullOrEmpty()) return
        // Launched in the activity's lifecycleScope, so the work is cancelled with the activity;
        // the isFinishing check covers the window before that happens.
        context.lifecycleScope.launch {
            if (context.isFinishing) return@launch
            // JSON that does not parse to an entity ends the coroutine without showing anything,
            // and the cache is left unchanged in that case.
            val entity =
                JsonWrapper.fromJson(cacheJson, OrderCancelDialogEntity::class.java) ?: return@launch
            // sourcePage travels on the entity into the analytics params and selects which
            // CancelUbt click event is tracked; the default 0 selects none of them.
            entity.ubtSource = sourcePage

            showDialog(context, entity)
        }
    }

    /**
     * Reading and parsing run on the IO dispatcher, while showDialog runs back on the caller's
     * context. Because showDialog builds a dialog and a no-argument Handler, the caller must be on
     * a thread with a Looper.
     */
    suspend fun showDialogFromCacheSuspend(activity: Activity, ubtSource: Int = 0) {
        val entity = withContext(Dispatchers.IO) {
            HitchSp.getCacheSp().cancelDialogCache
                ?.takeUnless { TextUtils.isEmpty(it) }
                ?.let { JsonWrapper.fromJson(it, OrderCancelDialogEntity::class.java) }
        }
        // A null, empty or unparsable cache gives a null entity here, and then no dialog is shown.
        entity?.let {
            it.ubtSource = ubtSource
            showDialog(activity, it)
        }
    }

    /**
     * Suspends only to serialise on the IO dispatcher; the preference write itself happens after
     * withContext returns, on the caller's context.
     */
    suspend fun saveDriverCancelData(context: Context, detail: DriverOrderDetail) {
        // A detail without passenger journeys is treated as one order: it is cached when
        // orderStatus is -1 and cancelType is 2 or 4, no homepage message is queued, and the
        // method returns.
        if (detail.paxJourneys.isEmpty()) {
            if (detail.orderStatus == -1 && (detail.cancelType == 2 || detail.cancelType == 4)) {
                val entity = OrderCancelDialogEntity.formatDriverDetail(context, detail)
                val sp = HitchSp.getCacheSp()
                val json = withContext(Dispatchers.IO) {
                    JsonUtils.toJson(entity)
                }
                sp.cancelDialogCache = json
            }
            return
        }

        // Each qualifying journey writes the cache in turn, so with two cancelled journeys the
        // JSON left behind is that of the later one, and each journey may queue its own homepage
        // message.
        detail.paxJourneys.forEach { paxJourney ->
            if (paxJourney.orderStatus == -1 && !paxJourney.blamed && paxJourney.journeyType != 2) {
                val entity =
                    OrderCancelDialogEntity.formatDriverDetail(context, detail, paxJourney)
                // A package order whose journey cancelType is 3 is not cached, yet it still
                // reaches the message checks below.
                if (!entity.packageOrder || 3 != paxJourney.cancelType) {
                    val sp = HitchSp.getCacheSp()
                    val json = withContext(Dispatchers.IO) {
                        JsonUtils.toJson(entity)
                    }
                    sp.cancelDialogCache = json
                }
                // With cancelNegotiableStatus 0 and cancelType 3 the journey queues no message;
                // return@forEach only moves on to the next journey and does not leave the method.
                if (0 == detail.cancelNegotiableStatus && 3 == paxJourney.cancelType) {
                    return@forEach
                }
                // Background state is read again for each journey, after the suspension in
                // withContext, so it can differ between iterations.
                if (AppState.getInstance().isBackGround) return@forEach
                val queue = HelloRouter.getService(HomepageMessageQueue::class.java)
                    ?: return@forEach
                queue.addRequest(HitchPlatformCancelMessage())
            }
        }
    }

    fun dismissDialogs() {
        // Dismissing runs the dismiss listener set in showDialog, including its EventBus posts.
        // Both references are then emptied, so a second call does nothing, and a dialog already
        // garbage-collected is simply skipped.
        cancelDialogRef.get()?.dismiss()
        cancelDialogRef.clear()
        genericDialogRef.get()?.dismiss()
        genericDialogRef.clear()
    }

    fun showPassengerCancelDialog(
        activity: Activity,
        detail: PassengerOrderDetail,
        sourcePage: Int = 0,
    ) {
        // The passenger dialog needs status -1 and no blame in both cases; cancelType 1 is
        // excluded only when cancelNegotiableStatus is 0. Example: a cancelled, unblamed order
        // with cancelType 1 shows when the negotiable status is 2 but not when it is 0.
        val canShow = if (detail.cancelNegotiableStatus == 0) {
            detail.status == -1 && !detail.blamed && detail.cancelType != 1
        } else {
            detail.status == -1 && !detail.blamed
        }
        // Returns early unless isOnExcludedPage confirms this activity is on top and the app is in
        // the foreground; no cache is written on this path.
        if (!isOnExcludedPage(activity) || AppState.getInstance()
                .isBackGround || !canShow
        ) return
        // The entity is built fresh from the detail rather than taken from the cache, but
        // showDialog still clears the cache afterwards.
        val entity = OrderCancelDialogEntity.formatPassengerDetail(activity, detail)
        entity.ubtSource = sourcePage
        showDialog(activity, entity)
    }

    fun showDriverCancelDialogs(activity: Activity, detail: DriverOrderDetail, sourcePage: Int = 0) {
        // The same page and foreground check as the passenger variant, applied once before any
        // journey is examined.
        if (!isOnExcludedPage(activity) || AppState.getInstance().isBackGround) return

        // Without passenger journeys the whole order decides: with orderStatus -1, cancelType 2 or
        // 4 always qualifies, and cancelType 3 also qualifies when cancelNegotiableStatus is
        // nonzero.
        if (detail.paxJourneys.isEmpty()) {
            val canShow = if (detail.cancelNegotiableStatus == 0) {
                detail.orderStatus == -1 && (detail.cancelType == 2 || detail.cancelType == 4)
            } else {
                detail.orderStatus == -1 && (detail.cancelType == 2 || detail.cancelType == 4 || detail.cancelType == 3)
            }
            if (canShow) {
                val entity = OrderCancelDialogEntity.formatDriverDetail(activity, detail)
                entity.ubtSource = sourcePage
                showDialog(activity, entity)
            }
            return
        }

        // Each qualifying journey calls showDialog separately, and each call replaces the stored
        // references, so dismissDialogs later reaches only the dialog of the last journey shown.
        detail.paxJourneys.forEach { paxJourney ->
            val entity: OrderCancelDialogEntity
            // With negotiable status 0, journeys with cancelType 3 are excluded outright.
            // Otherwise they pass, and only those whose formatted entity is a package order with
            // cancelType 3 are skipped after formatting.
            if (detail.cancelNegotiableStatus == 0) {
                if (paxJourney.orderStatus == -1 && !paxJourney.blamed && paxJourney.cancelType != 3 && paxJourney.journeyType != 2) {
                    entity = OrderCancelDialogEntity.formatDriverDetail(activity, detail, paxJourney)
                } else {
                    return@forEach
                }
            } else {
                if (paxJourney.orderStatus == -1 && !paxJourney.blamed && paxJourney.journeyType != 2) {
                    entity = OrderCancelDialogEntity.formatDriverDetail(activity, detail, paxJourney)
                } else {
                    return@forEach
                }
                if (3 == entity.cancelType && entity.packageOrder) return@forEach
            }
            entity.ubtSource = sourcePage
            showDialog(activity, entity)
        }
    }

    /**
     * Returns true only when the given activity's simple name occurs in the top activity string.
     * If the top activity is one of the five listed pages, that alone decides. Elsewhere the
     * stored last_tab_type must also be 6 and the travel tab must be current. Example: another
     * page on top naming this activity, with last_tab_type 5, gives false.
     */
    private fun isOnExcludedPage(activity: Activity): Boolean {
        val topActivity = AppState.getInstance().topActivity ?: ""
        val matchDriver = HitchMatchDriverActivity::class.java.simpleName
        val driverDetail = HitchOrderDetailDriverActivity::class.java.simpleName
        val pooling = HitchDriverPoolingActivity::class.java.simpleName
        val main = HitchMainActivityNew::class.java.simpleName
        val cancelPage = OrderCancelActivity::class.java.simpleName
        // A substring test, so it also passes when this class name is part of a longer name in the
        // top activity string.
        val currentPage = topActivity.contains(activity.javaClass.simpleName)

        if (topActivity.contains(matchDriver) ||
            topActivity.contains(driverDetail) ||
            topActivity.contains(pooling) ||
            topActivity.contains(main) ||
            topActivity.contains(cancelPage)
        ) {
            return currentPage
        }
        // Outside these pages the last tab type and the travel tab must match as well
        val lastTabType = SPHandle.getInstance(activity, "sp_tab_config").getInt("last_tab_type")
        val isCheckTravel = RegisterManager.getInstance().isCurrentTag("travel")
        return currentPage && 6 == lastTabType && isCheckTravel
    }

    /**
     * Entry point for every show path: it logs the page view, schedules the cache clear, forgets
     * the previous dialogs and builds one of two dialog types with its listeners.
     */
    internal fun showDialog(activity: Activity, entity: OrderCancelDialogEntity) {
        trackDialogPage(entity)
        // The clear runs on this thread's Looper about 300 ms later, whatever happens to the
        // dialog, so a later showDialogFromCache finds nothing left to replay.
        Handler().postDelayed({ clearDialogCache() }, 300)
        // Used only by the CancelUbt click events in the passenger detail branch;
        // pass_journey_status is fixed at -1.
        val params = hashMapOf(
            "pass_journey_guid" to (entity.orderGuid ?: ""),
            "driv_journey_guid" to (entity.driverOrderDetail?.driverJourneyGuid ?: ""),
            "pass_journey_status" to "-1"
        )
        // Forgets the previous dialogs without dismissing them, so a dialog shown earlier can no
        // longer be reached from dismissDialogs.
        cancelDialogRef.clear()
        genericDialogRef.clear()

        // The package dialog is chosen only when all four conditions hold: a package order, the
        // intoPackageNewPage experiment flag on, businessType 2 and cancelType other than 3. Any
        // other entity gets HitchOrderCancelDialog.
        if (entity.packageOrder && HitchSp.getExperimentSp().intoPackageNewPage && 2 == entity.businessType && 3 != entity.cancelType) {
            // Shared by the page, page-out and both click events of the package dialog; a null
            // user id becomes an empty string.
            val driverPacketParams = hashMapOf(
                "cancel_type" to entity.cancelType.toString(),
                "passenger_order_id" to entity.passengerOrderId.toString(),
                "driv_journey_guid" to (entity.driverOrderDetail?.driverJourneyGuid ?: ""),
                "driver_user_new_id" to (DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                "package_id" to entity.packageId
            )

            val dialog = HitchOrderCancelDialog2(activity)
            // On dismiss, OrderCancelEvent is posted only when there is no sysAutoJourneyGuid,
            // while RefreshEvent(3) is posted every time.
            dialog.setOnDismissListener {
                if (entity.sysAutoJourneyGuid.isEmpty()) {
                    EventBus.getDefault().post(
                        OrderCancelEvent(entity.orderGuid ?: "", entity.driverOrderDetail)
                    )
                }
                EventBus.getDefault().post(RefreshEvent(3))
                HitchUbt.trackPageOutHash(
                    HitchPageOutEvent("hitch_order_package_to_cancel"),
                    driverPacketParams
                )
            }
            dialog.setOnShowListener {
                HitchUbt.trackPageHash(
                    HitchPageEvent("hitch_order_package_to_cancel"),
                    driverPacketParams
                )
                // This branch empties the cache as the dialog appears, in addition to the delayed
                // clear.
                HitchSp.getCacheSp().cancelDialogCache = ""
            }
            dialog.bind(
                entity,
                {
                    HitchUbt.trackClickHash(
                        HitchClickEvent(
                            "hitch_reach_to_detail",
                            "hitch_order_package_to_cancel"
                        ),
                        driverPacketParams
                    )
                    // Prefers cancelPaxOrderId and falls back to passengerOrderId, then to an
                    // empty string; for example, cancelPaxOrderId "" with passengerOrderId "P1"
                    // gives "P1".
                    val passengerOrderId = if (entity.cancelPaxOrderId.isNullOrEmpty()) {
                        entity.passengerOrderId
                    } else {
                        entity.cancelPaxOrderId
                    } ?: ""
                    val busGuid = entity.driverOrderDetail?.driverJourneyGuid ?: ""
                    HitchOrderDetailDriverActivity.startByGuids(
                        activity,
                        passengerOrderId,
                        busGuid,
                        202
                    )
                    // Finishes the calling activity only when the top activity name matches one of
                    // the cancel-related pages.
                    if (isOnCancelRelatedPage()) {
                        activity.finish()
                    }
                },
                {
                    HitchUbt.trackClickHash(
                        HitchClickEvent(
                            "hitch_i_get_cancel",
                            "hitch_order_package_to_cancel"
                        ),
                        driverPacketParams
                    )
                }
            )
            // Stored only in genericDialogRef, which dismissDialogs reads.
            genericDialogRef = WeakReference(dialog)
        } else {
            val dialog = HitchOrderCancelDialog(activity)

            // Unlike the package branch, this dialog clears the cache on dismiss and logs the
            // page-out through trackPageOut, with params built from the entity.
            dialog.setOnDismissListener {
                HitchSp.getCacheSp().cancelDialogCache = ""
                if (entity.sysAutoJourneyGuid.isEmpty()) {
                    EventBus.getDefault().post(OrderCancelEvent(entity.orderGuid ?: "", entity.driverOrderDetail))
                }
                EventBus.getDefault().post(RefreshEvent(3))
                trackPageOut(entity)
            }

            dialog.bind(
                entity,
                {
                    // The first callback hands off to handleCancelAction, which may itself finish
                    // the activity, and then dismisses the dialog, which triggers the listener
                    // above.
                    handleCancelAction(activity, entity)
                    it.dismiss()
                },
                {
                    trackDetailClick(entity)
                    // businessType 1 opens the passenger detail and 2 opens the driver detail; any
                    // other value opens nothing, but the dialog is still dismissed and the finish
                    // check still runs.
                    when (entity.businessType) {
                        1 -> {
                            val orderGuid = entity.orderGuid ?: ""
                            HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                activity,
                                orderGuid,
                                -1,
                                202
                            )

                            // ubtSource 1, 2 or 3 picks a CancelUbt event filled with params; any
                            // other value, including the default 0, gives null, and nothing is
                            // sent to HiUBT.
                            val ubtLog = when (entity.ubtSource) {
                                1 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW
                                2 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE
                                3 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE
                                else -> null
                            }?.putAllBusinessInfo(params)
                            ubtLog?.let { HiUBT.getInstance().track(it) }
                        }

                        2 -> {
                            val passengerOrderId = if (entity.cancelPaxOrderId.isNullOrEmpty()) {
                                entity.passengerOrderId
                            } else {
                                entity.cancelPaxOrderId
                            } ?: ""
                            val busGuid = entity.driverOrderDetail?.driverJourneyGuid ?: ""
                            HitchOrderDetailDriverActivity.startByGuids(
                                activity,
                                passengerOrderId,
                                busGuid,
                                202
                            )
                        }
                    }
                    it.dismiss()
                    if (isOnCancelRelatedPage()) {
                        activity.finish()
                    }
                }
            ).show()

            // Only this dialog type is stored in cancelDialogRef.
            cancelDialogRef = WeakReference(dialog)
        }
    }

    /**
     * businessType 1 logs the passenger page; every other value, not only 2, logs the driver page.
     */
    private fun trackDialogPage(entity: OrderCancelDialogEntity) {
        if (entity.businessType == 1) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CANCELED_REMIND_FLOAT)
        } else {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CANCELED_REMIND_FLOAT)
        }
    }

    /**
     * Like the page view, any businessType other than 1 is logged as the driver page-out.
     */
    private fun trackPageOut(entity: OrderCancelDialogEntity) {
        if (entity.businessType == 1) {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_PAX_CANCELED_REMIND_FLOAT_OUT,
                buildPassengerUbtParams(entity)
            )
        } else {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_DRIV_CANCELED_REMIND_FLOAT_OUT,
                buildDriverUbtParams(entity)
            )
        }
    }

    /**
     * Unlike the page events, a businessType other than 1 or 2 logs no click.
     */
    private fun trackDetailClick(entity: OrderCancelDialogEntity) {
        when (entity.businessType) {
            1 -> HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_TO_DETAIL,
                buildPassengerUbtParams(entity)
            )

            2 -> HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_DETAIL,
                buildDriverUbtParams(entity)
            )
        }
    }

    /**
     * Runs the dialog's main action in a fixed priority: registerFailCancel first, then a
     * non-empty sysAutoJourneyGuid, then driverEnablePooling, then republishing. Whichever branch
     * runs, the activity is finished at the end if a cancel-related page is on top.
     */
    fun handleCancelAction(context: Activity, entity: OrderCancelDialogEntity, button: Boolean=false) {
        val params = hashMapOf(
            "pass_journey_guid" to (entity.orderGuid ?: ""),
            "driv_journey_guid" to (entity.driverOrderDetail?.driverJourneyGuid ?: ""),
            "pass_journey_status" to "-1"
        )
        // Opens the driver tab through the main sub-page router service with a scheme URI; if that
        // service is missing, nothing opens.
        if (entity.registerFailCancel) {
            val iPrizeService = HelloRouter.getService(IMainSubPageRouterService::class.java)
            iPrizeService?.goSubPage(
                context,
                MainBottomTabConfig.TAB_DRIVER,
                "appscheme://app.example/app_driver_tab?selected_tab=hitch_driver"
            )
        } else {
            // With a follow-up journey, passengers go through passengerMatch and drivers through
            // driverMatch, and both query the server before navigating; a businessType other than
            // 1 or 2 does nothing here.
            if (entity.sysAutoJourneyGuid.isNotEmpty()) {
                when (entity.businessType) {
                    1 -> {
                        val ubtLog = when (entity.ubtSource) {
                            1 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW
                            2 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE
                            3 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE
                            else -> null
                        }?.putAllBusinessInfo(params)
                        ubtLog?.let { HiUBT.getInstance().track(it) }

                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_TO_INVITE_OTHER_DRIV,
                            buildPassengerUbtParams(entity)
                        )
                        passengerMatch(context, entity)
                    }

                    2 -> {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_PICK_OTHER_PAX,
                            buildDriverUbtParams(entity)
                        )
                        driverMatch(context, entity)
                    }
                }
            } else {
                // Pooling drivers go to the driver detail using passengerOrderId only and the
                // value 206, unlike the detail buttons in showDialog, which prefer
                // cancelPaxOrderId and pass 202.
                if (entity.driverEnablePooling) {
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_TO_PICK_OTHER_PAX,
                        buildDriverUbtParams(entity)
                    )
                    val passengerOrderId = entity.passengerOrderId ?: ""
                    val busGuid = entity.driverOrderDetail?.driverJourneyGuid ?: ""
                    HitchOrderDetailDriverActivity.startByGuids(
                        context,
                        passengerOrderId,
                        busGuid,
                        206
                    )
                } else {
                    // Otherwise the order is republished: passengers through
                    // HitchPaxPublishManager with a prefilled route, and every other businessType
                    // through HitchPublishDriverActivity with the two addresses.
                    if (1 == entity.businessType) {
                        val ubtLog = when (entity.ubtSource) {
                            1 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW
                            2 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE
                            3 -> CancelUbt.Click.CLICK_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE
                            else -> null
                        }?.putAllBusinessInfo(params)
                        ubtLog?.let { HiUBT.getInstance().track(it) }

                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_PAX_CANCELED_REMIND_FLOAT_RECREATE,
                            buildPassengerUbtParams(entity)
                        )
                        // Copies the cancelled order's route, start time, passenger count and
                        // agent fields so the new publication starts prefilled; pubSource and
                        // newSource are fixed strings.
                        val paxPublishEntity = HitchPaxPublishEntity().apply {
                            hitchRoute = HitchRoute().apply {
                                startAddress =
                                    HitchRouteAddr.toRouteAddress(entity.rePublishStartAddress)
                                endAddress = HitchRouteAddr.toRouteAddress(entity.rePublishEndAddress)
                                startTimeStamp = entity.planStartTime
                                passengerCount = entity.peopleCount
                            }
                            pubSource = "2"
                            instantType = entity.instantType
                            newSource = "6"
                            agentCall = entity.agentCall
                            agentMobile = entity.agentMobile
                            orderId = entity.orderGuid ?: ""
                        }
                        HitchPaxPublishManager.startPublish(context, paxPublishEntity)
                    } else {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_DRIV_CANCELED_REMIND_FLOAT_RECREATE,
                            buildDriverUbtParams(entity)
                        )
                        HitchPublishDriverActivity.startWithAddresses(
                            context,
                            HitchRouteAddr.toRouteAddress(entity.rePublishStartAddress),
                            HitchRouteAddr.toRouteAddress(entity.rePublishEndAddress),
                            "2",
                            orderId = entity.orderGuid
                        )
                    }
                }
            }
        }
        // Runs after every branch, including the ones that launch a coroutine, so the activity may
        // finish while driverMatch or passengerMatch is still waiting on its request; their
        // isDestroyed checks then stop navigation.
        if (isOnCancelRelatedPage()) {
            context.finish()
        }
    }
    /**
     * Matches by substring against the top activity name. It includes
     * HitchDriverPoolAfterOrderDetailActivity but not HitchMainActivityNew, so its page set
     * differs from the one in isOnExcludedPage.
     */
    private fun isOnCancelRelatedPage(): Boolean {
        val topActivity = AppState.getInstance().topActivity ?: ""
        return topActivity.contains(HitchMatchDriverActivity::class.java.simpleName) ||
                topActivity.contains(HitchOrderDetailDriverActivity::class.java.simpleName) ||
                topActivity.contains(HitchDriverPoolingActivity::class.java.simpleName) ||
                topActivity.contains(OrderCancelActivity::class.java.simpleName) ||
                topActivity.contains(HitchDriverPoolAfterOrderDetailActivity::class.java.simpleName)
    }

    private fun driverMatch(activity: Activity, entity: OrderCancelDialogEntity) {
        // Returns at once when there is no follow-up journey, before any loading indicator is
        // shown.
        if (entity.sysAutoJourneyGuid.isEmpty()) return
        if (activity is BaseActivity) {
            activity.showLoading()
        }
        // The request runs in a CoroutineSupport scope; the isDestroyed check below stops
        // navigation and toasts once the activity is gone.
        CoroutineSupport().launch {
            val response = HitchDriverRepo.driverOrderDetail(entity.sysAutoJourneyGuid, entity.passengerOrderId ?: "")
            if (activity.isDestroyed) return@launch
            if (response.isSuccess && response.data != null) {
                response.data?.let { data ->
                    if (activity is BaseActivity) {
                        activity.hideLoading()
                    }
                    // When the fetched journey's orderStatus is -1, the user goes to the original
                    // order's detail, with the guid taken from entity.driverOrderDetail, instead
                    // of matching on the follow-up journey.
                    if (data.orderStatus == -1) {
                        val passengerOrderId = entity.passengerOrderId ?: ""
                        val busGuid = entity.driverOrderDetail?.driverJourneyGuid ?: ""
                        HitchOrderDetailDriverActivity.startByGuids(
                            activity,
                            passengerOrderId,
                            busGuid,
                            202
                        )
                    } else {
                        HitchMatchDriverActivity.start(
                            activity,
                            driverJourneyId = entity.sysAutoJourneyGuid,
                            isTemporary = true
                        )
                    }
                }
            } else {
                // A failed response and empty data both end here with a short toast.
                if (activity is BaseActivity) {
                    activity.hideLoading()
                }
                Toast.makeText(
                    activity,
                    R.string.hitch_cancel_order_dialog_query_msg_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun passengerMatch(activity: Activity, entity: OrderCancelDialogEntity) {
        if (activity is BaseActivity) {
            activity.showLoading()
        }
        // A FragmentActivity uses its lifecycleScope, so the request is cancelled with it. Any
        // other Activity gets a new scope on Dispatchers.Default that nothing cancels, which is
        // why isDestroyed is checked after the request.
        val map = if (activity is FragmentActivity) activity.lifecycleScope else CoroutineScope(Dispatchers.Default + Job())
        map.launch {
            val response = HitchPassengerRepo.getPassengerOrderDetail(entity.sysAutoJourneyGuid)
            if (activity.isDestroyed) return@launch
            if (response.isSuccess && response.data != null) {
                if (activity is BaseActivity) {
                    activity.hideLoading()
                }
                val data = response.data
                // Status -1 on the fetched order sends the user to the cancelled order's detail;
                // any other status starts matching for the follow-up journey with the value 2.
                if (data.status == -1) {
                    val orderGuid = entity.orderGuid ?: ""
                    HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                        activity,
                        orderGuid,
                        -1,
                        202
                    )
                } else {
                    HitchMatchPaxManager.startMatch(activity, entity.sysAutoJourneyGuid, 2)
                }
            } else {
                if (activity is BaseActivity) {
                    activity.hideLoading()
                }
                Toast.makeText(
                    activity,
                    R.string.hitch_cancel_order_dialog_query_msg_fail,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * cancel_reason is "3" when cancelType is 2, hasMatched is true and hasPostPay is 1. It is "2"
     * for cancelType 2 and matched with any other hasPostPay, and empty otherwise. Example:
     * cancelType 2, matched, hasPostPay 0 gives "2".
     */
    private fun buildPassengerUbtParams(entity: OrderCancelDialogEntity): HashMap<String, String> {
        val rePaxOrderId = entity.orderGuid
        val ifRemainJourney = if (entity.sysAutoJourneyGuid.isNotEmpty()) "1" else "0"
        val hadPaid = if (entity.cancelType == 2 && entity.hasMatched) {
            if (entity.hasPostPay == 1) "3" else "2"
        } else {
            ""
        }
        return hashMapOf(
            "pax_journey_guid" to (rePaxOrderId ?: ""),
            "cancel_reason" to hadPaid,
            "if_remain_journey" to ifRemainJourney,
            "source" to entity.ubtSource.toString()
        )
    }

    /**
     * Same fields as the passenger params, but the journey id prefers passengerOrderId and falls
     * back to cancelPaxOrderId, the reverse of the order used when opening the driver detail.
     */
    private fun buildDriverUbtParams(entity: OrderCancelDialogEntity): HashMap<String, String> {
        val rePaxOrderId = if (entity.passengerOrderId.isNullOrEmpty()) {
            entity.cancelPaxOrderId
        } else {
            entity.passengerOrderId
        }
        val ifRemainJourney = if (entity.sysAutoJourneyGuid.isNotEmpty()) "1" else "0"
        val hadPaid = if (entity.cancelType == 2 && entity.hasMatched) {
            if (entity.hasPostPay == 1) "3" else "2"
        } else {
            ""
        }
        return hashMapOf(
            "pax_journey_guid" to (rePaxOrderId ?: ""),
            "cancel_reason" to hadPaid,
            "if_remain_journey" to ifRemainJourney,
            "source" to entity.ubtSource.toString()
        )
    }

    /**
     * Writes an empty string rather than removing the key; both cache readers treat an empty value
     * as nothing stored.
     */
    private fun clearDialogCache() {
        HitchSp.getCacheSp().cancelDialogCache = ""
    }
}
