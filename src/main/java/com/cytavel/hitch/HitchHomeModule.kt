/*
 * Connects the hitch feature to the host app's module system and prepares its startup state.
 * initialize sets the environment and helpers, registers the navigator, fragments and actions,
 * subscribes to the action bus, and sets up IM. onLazyInitialize registers receivers and homepage
 * messages, then loads the processing lists. A one-shot syncData batch of config, experiment and
 * status loads starts from afterHomePageLoad or asyncUpdateConfiguration, picked by a stored
 * startup flag. Login changes re-run most loads or clear cached state, and coroutines go through a
 * shared lazy MainScope.
 */
package com.cytavel.hitch

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils

import com.blankj.utilcode.util.Utils
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.bundlelibrary.phWeb.WebContainerReceiver
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.common.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.h5offline.gray.OfflineUpdateGrayConstant
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.economic.common.config.EconomicConfigManager
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformCancelMessage
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.home.PlatformOrderTipsManager
import com.cytavel.hitch.business.home.dialog.HitchPlatformCancelMessage
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineBusinessRepo
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.im.chat.global.ImGlobalReplyView
import com.cytavel.hitch.business.im.conversation.HitchConversationListFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.model.api.DriverHomePageExperimentRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxBootExperimentRequest
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.hitch.business.model.repo.HitchAuxiliaryRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.DriverOrderDetailService
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailAfterFragment
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.history.HistoryOrderListFragment
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.searchaddress.FrequentAddressActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.AutoAudioRecordManager
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.flutter.model.CloseFlutterPageManager
import com.cytavel.hitch.receiver.HitchOrderReceiver
import com.cytavel.hitch.utils.HitchDriverOrderSeeManager
import com.cytavel.hitch.utils.HitchFileUtil
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.wmrouter.HitchServiceDependency
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.interfaces.ImConnectCallback
import com.cytavel.imcallbundle.ImCallManager
import com.cytavel.messagekit.manager.HLMessageConcreteMediator
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.ModuleAdapter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator
import com.cytavel.vehicle.ContextProvider
import com.cytavel.vehiclemap.util.AppUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The module acts as its own IM connect callback, action-bus subscriber and homepage-load service,
 * so the host calls back into the same instance that holds the sync flag and listeners.
 */
class HitchHomeModule : ModuleAdapter(), IActionUpdateConfiguration, ImConnectCallback,
    IHomePageLoadService, IActionBusSubjecter {

    /**
     * Check-and-set happens only inside syncData's synchronized block, and nothing in this class
     * resets it. After the first sync, later calls from either startup path return at once.
     */
    @Volatile
    private var mIsSyncedData = false

    /**
     * Registered with the Application in onLazyInitialize and unregistered in onActivityFinish
     * through the companion context, so both calls depend on that context being set.
     */
    private val webContainerReceiver = WebContainerReceiver()

    /**
     * Created on first use; coroutines launched here run on the main dispatcher unless they switch
     * with withContext.
     */
    private val mMainScope by lazy { MainScope() }

    /**
     * One lazy instance is kept so that every add and remove call on ImManager, including the ones
     * in the tab callback and in onActivityFinish, targets the same object.
     */
    private val imMessageListener by lazy {
        HitchHomeImMessageListener()
    }

    /**
     * Guards only the RegisterManager listener, so it is added once per instance while the IM
     * message listener is re-added on every call.
     */
    private var mIsTabListenerAdded = false

    /**
     * Everything up to the log line sits in one try block, so an exception skips the remaining
     * steps and only prints the trace. The Flutter lifecycle registration after the catch still
     * runs, even with a null application.
     */
    override fun initialize(application: Application?, bundle: Bundle?) {
        try {
            Logger.debug(TAG, "initialize $this")
            context = application
            if (application != null) {
                Utils.init(application)
            }
            // A missing bundle or missing key falls back to "pro", which skips the extra component
            // setup below.
            val envTag = bundle?.getString("envTag") ?: "pro"
            //如果是测试环境初始化下面两个组件
            if ("fat" == envTag || "uat" == envTag) {
                HelloRouter.getService(IModule::class.java, "hitch_diagnose")
                    ?.initialize(application, bundle)
                HelloRouter.getService(IModule::class.java, "hitch_debug")
                    ?.initialize(application, bundle)
            }
            // Timing starts after the optional diagnostic modules, so the logged init cost leaves
            // them out.
            val startTime = SystemClock.elapsedRealtime()
            HitchComponent.setEnv(envTag)
            HitchSp.init()//初始化HitchSP
            if (application != null) {
                HelloRouter.getService(IModule::class.java, "CTIModule")?.initialize(application, bundle)
                HitchLbsManager.init(application)

                // Sets the shared provider only if no other module set it first, so an existing
                // context is never replaced.
                if (ContextProvider.getContext() == null) {
                    ContextProvider.setContext(application)
                }

                AppUtils.init(application)
                AppUtil.init(application)

                HitchDriverOrderSeeManager.init(application)

                // Posted to the main dispatcher instead of run inline, so the receiver is
                // registered in a later main-thread turn.
                Dispatchers.Main.asExecutor().execute {
                    HitchOrderReceiver.register(application)
                }

                // The two discuss-fare managers start three seconds after initialize. If they are
                // read sooner, they are not yet set up.
                mMainScope.launch {
                    delay(3000L)
                    HitchPassengerDiscussFareManager.init(application)
                    HitchDriverDiscussFareManager.init(application)
                }
            }

            // The navigator is keyed by the class's canonical name, the same ID used for
            // registerActions below.
            registerNavigator(ID, HitchNavigator())
            // Detail fragments are looked up by these integer keys: 1 gives the pre fragment and 2
            // gives the after fragment.
            DriverOrderDetailService.register(
                1,
                HitchDriverOrderDetailPreFragment::class.java
            )
            DriverOrderDetailService.register(
                2,
                HitchDriverOrderDetailAfterFragment::class.java
            )
            // Of these four actions, HitchNavigator answers history and conversation in
            // requestRemote and frequent address in start. Neither method matches actionMain.
            registerActions(
                ID,
                mutableListOf(
                    actionMain,
                    actionOrderHistory,
                    actionFrequentAddress,
                    actionConversation
                )
            )

            HitchServiceDependency.init()

            // Subscribes this instance as an IActionBusSubjecter; no matching unregister appears
            // in this class.
            ActionBusProcesser.getInstance().register(this)
            application?.run {
                // Inside run, `this` is the Application, so the module is kept in m for the login
                // check and IM connect.
                val m = this@HitchHomeModule
                // IM manager init runs on an IO thread. The call-manager setup then hops back to
                // the main thread, while the login check, IM connect, typefaces and file util
                // continue on the IO thread after it.
                Dispatchers.IO.asExecutor().execute {

                    HitchImManager.init(this)

                    Dispatchers.Main.asExecutor().execute {
                        HitchImCallManager.init(this@run)
                        HitchImCallManager.register(this@run)
                        ImCallManager.prepare()
                    }

                    // IM connects at startup only when a token is stored. Otherwise, connecting
                    // waits for notifyLoginStateChange(true).
                    if (m.isLogin()) {
                        m.connectIm()
                    }
                    TypefacesTools.init(this@run)
                    HitchFileUtil.init()
                }
                // Runs on the calling thread right after the IO task is queued, so it can finish
                // before the IM and typeface setup above.
                AutoAudioRecordManager.init(this)
            }

            Logger.info(
                TAG,
                "init cost ${SystemClock.elapsedRealtime() - startTime}ms"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        CloseFlutterPageManager.registerActivityLifecycleCallbacks(application)
    }

    /**
     * Context is set again before super so that later steps and the companion share the
     * Application. The two platform-cancel messages are queued only if a HomepageMessageQueue
     * service is found.
     */
    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        context = app
        super.onLazyInitialize(app, bundle)
        webContainerReceiver.register(app)
        HelloRouter.getService(HomepageMessageQueue::class.java)?.addRequest(HitchPlatformCancelMessage())
        HelloRouter.getService(HomepageMessageQueue::class.java)?.addRequest(ExpressPlatformCancelMessage())
        // The lazy task runs in the main scope, so the IM reply view and process-list loads below
        // start without waiting for it.
        mMainScope.launch { onLazyInitializeTask(app) }
        HLMessageConcreteMediator.getInstance().register("im", ImGlobalReplyView())
        Logger.debug("HitchHomeModule", "onLazyInitialize")
        getDriverProcessList()
        getPaxProcessList()
    }

    /**
     * The lock makes the check and the flag update atomic when both startup paths call in on
     * different threads. The flag is set before any load, so a failed load does not allow a rerun.
     * Most loads only launch coroutines, so the lock is held briefly. loadBannedInfo(false) never
     * fetches here: it only clears banned data when logged out.
     */
    private fun syncData() {
        synchronized(this@HitchHomeModule) {
            if (mIsSyncedData) {
                return@synchronized
            }
            mIsSyncedData = true
            getGreyConfig()
            getAuthVersionGrey()
            getEconomicGreyResult()
            getAbTestConfig()
            getMainConfig()
            getLocationReportFrequencyConfig()
            loadDriverStatus()
            updateUserPushStatus()
            loadBannedInfo(false)
            PlatformOrderTipsManager.loadTips()
            syncDriverHomePageExperiment()
            syncPaxBootExperiment()
            HitchImManager.refresh()
            Logger.info(TAG, "Call method syncData $this")
        }
    }

    // The user counts as logged in while the stored token is not empty
    private fun isLogin(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())
    }

    /**
     * A null companion context makes this a no-op. The module is passed as the callback, so the
     * outcome arrives in onConnectFail or onConnectSuccess.
     */
    private fun connectIm() {
        context?.let {
            HitchImManager.connect(it, this)
        }
    }

    /**
     * Skipped without a token; the fetch runs in the main scope and its result is handled inside
     * fetchGreyConfig.
     */
    private fun getGreyConfig() {
        if (isLogin()) {
            mMainScope.launch {
                fetchGreyConfig()
            }
        }
    }

    private fun getAuthVersionGrey() {
        if (isLogin()) {
            HitchAuthVersionGreyManager.loadGreyResult()
        }
    }

    /**
     * Called on logout so the grey result from the previous account is not kept.
     */
    private fun resetAuthVersionGrey() {
        HitchAuthVersionGreyManager.reset()
    }

    /**
     * Two independent coroutines are launched, so the grey fetch and the stored page flag finish
     * in either order. newMatchDriverPage becomes true only when the returned group key equals the
     * given constant, and false for any other group.
     */
    private fun getAbTestConfig() {
        if (isLogin()) {
            mMainScope.launch {
                fetchAbTestConfig()
            }
            mMainScope.launch {
                HitchSp.getDataSp().newMatchDriverPage =
                    HitchABTestManager2.fetchAbTestResult("202211261400237980", "202211261400247237")
                        .groupKey == "202211261400247864"
            }
        }
    }

    /**
     * Called from afterHomePageLoad on every call, not from syncData. The car-life hit is true
     * only for the matching group key.
     */
    private fun getCarLifeABResult() {
        if (isLogin()) {
            mMainScope.launch {
                val result =
                    HitchABTestManager2.fetchAbTestResult("202210241655403584", "202210241655407844")
                HitchABTestManager2.setCarLifeHit(result.groupKey == "202210241655408456")
            }
        }
    }

    private fun getEconomicGreyResult() {
        if (isLogin()) {
            EconomicConfigManager.loadGreyResult()
        }
    }

    /**
     * Both profile fetches run at once, and awaitAll returns their results in argument order:
     * index 0 is the passenger result and index 1 is the driver result. If either fetch throws,
     * awaitAll rethrows and neither profile is stored.
     */
    private fun loadSelfAvatar() {
        mMainScope.launch {
            awaitAll(
                async { fetchPassengerAvatar() },
                async { fetchDriverAvatar() }
            ).let {
                // Only a response with isSuccess is used, and `as?` turns data of any other type
                // into null, so nothing is written for it.
                val passengerInfo = (it.getOrNull(0) as HiResponse<*>?)?.takeIf { responseIsSuccess ->
                    responseIsSuccess.isSuccess
                }?.data as? HitchPassengerPageInfo
                passengerInfo?.let { data ->
                    HitchSPConfig.defaultSpHandle.putString(
                        "hitch_passenger_im_user_info",
                        withContext(Dispatchers.Default) {
                            // Null fields are stored as "" or 0 so the saved JSON always contains
                            // every field. The JSON is built on Dispatchers.Default and written back
                            // from the main scope.
                            val info =
                                HitchImUserInfo(
                                    userId = data.userId ?: "",
                                    name = data.userName ?: "",
                                    protraitUri = data.imgUrl ?: "",
                                    followStatus = data.followFlag ?: 0
                                )
                            info.toJson()
                        }
                    )
                }

                // Same rule as the passenger path. The driver record also stores orderGuid, role
                // and showName, with missing values saved as "" or 0.
                val driverInfo = (it.getOrNull(1) as HiResponse<*>?)?.takeIf { responseIsSuccess ->
                    responseIsSuccess.isSuccess
                }?.data as? HitchDriverPageInfo
                driverInfo?.let { data ->
                    HitchSPConfig.defaultSpHandle.putString(
                        "hitch_driver_im_user_info",
                        withContext(Dispatchers.Default) {
                            val info =
                                HitchDriverImUserInfo(
                                    userId = data.userId ?: "",
                                    name = data.userName ?: "",
                                    protraitUri = data.imgUrl ?: "",
                                    followStatus = data.followFlag ?: 0,
                                    orderGuid = data.orderGuid ?: "",
                                    role = data.role ?: 0,
                                    showName = data.showName ?: 0
                                )
                            info.toJson()
                        }
                    )
                }
            }
        }
    }

    /**
     * Sends the push state only when it changed. The change key is the hash of the token text
     * joined with the status text, and it is compared to the stored key. For example, an unchanged
     * token and status give the same hash and the coroutine returns. The key is saved only after a
     * successful response, so a failed update is retried on the next call. A null context or an
     * empty token stops early.
     */
    private fun updateUserPushStatus() {
        mMainScope.launch {
            val application = context ?: return@launch
            val pushToken = withContext(Dispatchers.IO) { fetchPushToken() }
            if (pushToken.isNullOrEmpty()) return@launch
            val pushStatus = withContext(Dispatchers.Default) { fetchPushEnabled(application) }
            val key = (pushToken + pushStatus).hashCode().toString()
            if (key == HitchSp.getDataSp().mUpdateUserPushStatus) return@launch
            val response = HitchAuxiliaryRepo.updateUserPushStatus(pushStatus)
            if (response.isSuccess) {
                HitchSp.getDataSp().mUpdateUserPushStatus = key
            }
        }
    }

    /**
     * Skipped when the companion context is still null, so an early call loads no main config.
     */
    private fun getMainConfig() {
        context?.let {
            MainConfigMgr.loadConfig(it)
        }
    }

    private fun getLocationReportFrequencyConfig() {
        mMainScope.launch {
            fetchLocationReportFrequencyConfig()
        }
    }

    /**
     * The audit request runs only when logged in and at least one of the two audit keys is
     * missing. Status 2 writes the failure key, status 4 writes the register-success key, and any
     * other status writes nothing. Each key triggers the tab dot with count 1 only when first
     * written. For example, with the failure key already set and status 2, no dot and no write
     * happen. Logout removes both keys so they can fire again.
     */
    private fun loadDriverStatus() {
        if (isLogin()) {
            if (!HitchSPConfig.defaultSpHandle
                    .contains(HitchSPConfig.driverAuditFailureKey())
                || !HitchSPConfig.defaultSpHandle
                    .contains(HitchSPConfig.driverAuditRegisterSuccessKey())
            ) {
                mMainScope.launch {
                    HomepageCombineBusinessRepo.fetchDriverAudit().takeIf { it.isSuccess }?.let {
                        it.data.hitchAuditInfo?.auditStatus?.let { status ->
                            if (status == 2) {
                                if (!HitchSPConfig.defaultSpHandle
                                        .contains(HitchSPConfig.driverAuditFailureKey())
                                ) {
                                    showTabDotAndObserveChange(1)
                                    HitchSPConfig.defaultSpHandle
                                        .putBoolean(
                                            HitchSPConfig.driverAuditFailureKey(),
                                            true
                                        )
                                }
                            } else if (status == 4) {
                                if (!HitchSPConfig.defaultSpHandle
                                        .contains(HitchSPConfig.driverAuditRegisterSuccessKey())
                                ) {
                                    showTabDotAndObserveChange(1)
                                    HitchSPConfig.defaultSpHandle
                                        .putBoolean(
                                            HitchSPConfig.driverAuditRegisterSuccessKey(),
                                            true
                                        )
                                }
                            }
                        }

                    }
                }
            }
        }

    }

    /**
     * The car-life result is fetched on every call. The companion context is filled from an
     * Activity argument only when still null; any other Context type leaves it unset.
     */
    override fun afterHomePageLoad(context: Context?) {
        Logger.info("HitchHomeModule", "Call method afterHomePageLoad $this")
        getCarLifeABResult()

        if (HitchHomeModule.context == null) {
            HitchHomeModule.context = (context as? Activity)?.application
        }

        // With the startup optimization switch on, syncing waits for asyncUpdateConfiguration
        val spContext = HitchHomeModule.context ?: context
        // `!= true` treats a false flag, a missing flag or a null context as off, so syncData runs
        // here in all those cases. Only a stored true hands the sync to asyncUpdateConfiguration.
        if (spContext?.let {
                SPHandle.getInstance(it).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)
            } != true
        ) {
            syncData()
        }
        // Tab listeners are set up on every call; the guard inside keeps the RegisterManager
        // listener single.
        listenerBottomTabMessageRedDot()

        updateOfflinePkg()

        // The caller's context, not the Application, is captured and passed to the WebView pool on
        // a later main-thread turn.
        val context1 = context
        Dispatchers.Main.asExecutor().execute {
            WebViewPool.getInstance().init(context1)
        }
    }

    private fun updateOfflinePkg() {
        OfflineUpdateGrayConstant.updateGray()
    }

    /**
     * The user id is read on an IO thread, and an empty id skips the request. Fields are copied
     * only from a successful response with data, so readers keep the last synced values after a
     * failure.
     */
    private fun syncDriverHomePageExperiment() {
        mMainScope.launch {
            val userNewId = withContext(Dispatchers.IO) { fetchUserNewId() }
            if (userNewId.isNullOrEmpty()) return@launch
            val request = DriverHomePageExperimentRequest()
            request.userNewId = userNewId
            val response = HitchDriverRepo.syncDriverHomePageExperiment(request).takeIf { it.isSuccess }
            response?.data?.let {
                HitchSp.getExperimentSp().finishedBeforeNamedDate = it.finishedBeforeNamedDate
                HitchSp.getExperimentSp().belongLogicNewDriverGroup = it.belongLogicNewDriverGroup
                HitchSp.getExperimentSp().intoNewPage = it.intoNewPage
                HitchSp.getExperimentSp().intoNewSecondPage = it.intoNewSecondPage
                HitchSp.getExperimentSp().intoBatchPreDetailNewPage = it.intoBatchPreDetailNewPage
                HitchSp.getExperimentSp().intoPreOrderDetailExpandStatus = it.intoPreOrderDetailExpandStatus
                HitchSp.getExperimentSp().intoPackageNewPage = it.intoPackageNewPage
                HitchSp.getExperimentSp().useInnerNavigationBootstrap = it.useInnerNavigationBootstrap
                HitchSp.getExperimentSp().driverAllowedOpenLocationPermission =
                    it.driverAllowedOpenLocationPermission
                HitchSp.getExperimentSp().driverHasRouteOption = it.driverHasRouteOption
                HitchSp.getExperimentSp().driverGivePassengerSupportSameTime =
                    it.driverGivePassengerSupportSameTime
                HitchSp.getExperimentSp().prePoolSelectReceive = it.prePoolSelectReceive

            }
        }
    }

    /**
     * Same flow as the driver experiment, but only the valuate-page value is stored.
     */
    private fun syncPaxBootExperiment() {
        mMainScope.launch {
            val userNewId = withContext(Dispatchers.IO) { fetchUserNewId() }
            if (userNewId.isNullOrEmpty()) return@launch
            val request = HitchPaxBootExperimentRequest()
            request.userNewId = userNewId
            val response = HitchPassengerRepo.syncPaxBootExperiment(request).takeIf { it.isSuccess }
            response?.data?.let {
                HitchSp.getExperimentSp().paxValuatePageAb = it.valuatePageAb
            }
        }
    }


    /**
     * This is the mirror of afterHomePageLoad: it calls syncData only when the stored flag is
     * exactly true. A null context therefore means no sync from this path. For one flag value only
     * one of the two methods calls syncData, and mIsSyncedData covers a case where both do.
     */
    override fun asyncUpdateConfiguration(context: Context?) {
        Logger.info("HitchHomeModule", "Call method asyncUpdateConfiguration $this")
        if (HitchHomeModule.context == null) {
            HitchHomeModule.context = (context as? Activity)?.application
        }
        val spContext = HitchHomeModule.context ?: context
        if (spContext?.let {
                SPHandle.getInstance(it).getBoolean(SP_KEY_APP_STARTUP_OPTIMIZE_680_ON, false)
            } == true
        ) {
            syncData()
        }
    }

    /**
     * Only that exact error text triggers a token refresh, and only with a companion context set;
     * every other failure is just logged.
     */
    override fun onConnectFail(errMsg: String?) {
        Logger.debug(TAG, "This im connect fail $errMsg")
        if ("rongCloud im token incorrect" == errMsg) {
            context?.let {
                HitchImManager.refreshToken(it)
            }
        }
    }

    override fun onConnectSuccess() {
        Logger.debug(TAG, "This im connect success")
    }

    /**
     * The RegisterManager listener and mIsTabListenerAdded stay in place, so a later
     * process-status callback other than 3 can add the IM listener back.
     */
    override fun onActivityFinish() {
        super.onActivityFinish()
        context?.let {
            webContainerReceiver.unregister(it)
        }
        ImManager.removeListener(imMessageListener)
    }

    override fun notifyNetChange(connect: Boolean) {
    }

    /**
     * The login path calls the loads directly instead of through syncData, so they run even after
     * the startup sync. Avatar caching and process lists are loaded only here and in
     * onLazyInitialize. The economic grey result is loaded without a token check.
     */
    override fun notifyLoginStateChange(isLogin: Boolean) {
        if (isLogin) {
            connectIm()
            getGreyConfig()
            getAuthVersionGrey()
            getAbTestConfig()
            EconomicConfigManager.loadGreyResult()
            loadSelfAvatar()
            updateUserPushStatus()
            loadDriverStatus()
            HitchLocationReportManager.startInitReport()
            syncDriverHomePageExperiment()
            syncPaxBootExperiment()
            HitchImManager.refresh()
            getPaxProcessList()
            getDriverProcessList()
        } else {
            // 清空司机注册信息
            HitchSPConfig.defaultSpHandle
                .remove(HitchSPConfig.driverAuditFailureKey())
            // Both audit keys are removed so that loadDriverStatus can write them again, and show
            // the dot, for the next account.
            HitchSPConfig.defaultSpHandle
                .remove(HitchSPConfig.driverAuditRegisterSuccessKey())

            HitchImManager.disconnect()
            EconomicConfigManager.clear()
            resetAuthVersionGrey()
            HitchLocationReportManager.stopReporting()
        }
        // Runs for both login and logout. It checks the stored token, not the isLogin argument:
        // with a token it fetches banned info, and without one it clears it.
        loadBannedInfo(true)
    }

    /**
     * With a token and needLoad false, the method does nothing.
     */
    private fun loadBannedInfo(needLoad: Boolean = false) {
        if (isLogin()) {
            if (needLoad) {
                mMainScope.launch {
                    fetchBannedInfo()
                }
            }
        } else {
            HitchBannedAccountManager.clear()
        }
    }

    /**
     * The IM listener is added on each call before the guard, so afterHomePageLoad calls it
     * repeatedly.
     */
    private fun listenerBottomTabMessageRedDot() {
        ImManager.addListener(imMessageListener)
        if (mIsTabListenerAdded) return
        mIsTabListenerAdded = true
        // Every process-status update goes to HitchHomeManager. Status 3 removes the IM listener
        // and shows the tab dot with count 0; any other status adds the listener again.
        RegisterManager.getInstance().addListener { actionType, _, processStatus, role ->
            HitchHomeManager.updateProcessStatus(processStatus)
            if (processStatus == 3) {
                ImManager.removeListener(imMessageListener)
                showTabDotAndObserveChange(0)
            } else {
                ImManager.addListener(imMessageListener)
            }
        }
    }

    /**
     * The audio check and journey record run only on success with a non-empty list. A null, empty
     * or failed result does nothing.
     */
    private fun getPaxProcessList() {
        mMainScope.launch {
            HitchPassengerRepo.getPassengerProcessingList(null, intArrayOf(1, 2, 3), 1).also {
                if (it.isSuccess) {
                    it.data?.list?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                        HitchAudioRecordManager.checkPassengerOrders(context, list)
                        HitchLocationReportManager.getRecordJourney()
                    }
                }
            }
        }
    }

    /**
     * Unlike the passenger path, any non-null data is passed on without an emptiness check.
     */
    private fun getDriverProcessList() {
        mMainScope.launch {
            HitchDriverRepo.getDriverProcessingListRequest(types = intArrayOf(1, 2, 3), version = 1).also {
                if (it.isSuccess) {
                    it.data?.let { list ->
                        HitchAudioRecordManager.checkDriverOrders(context, list)
                        HitchLocationReportManager.getRecordJourney()
                    }
                }
            }
        }
    }

    /**
     * Runs updateTabDot in the main scope. Audit changes pass 1 and process status 3 passes 0.
     */
    private fun showTabDotAndObserveChange(msgCount: Int) {
        mMainScope.launch {
            updateTabDot(msgCount)
        }
    }

    class HitchNavigator : Navigator {
        override fun requestRemote(
            context: Context?,
            target: String?,
            data: Bundle?,
            respones: IRespones<Any>?
        ): Boolean {
            // Order history and conversation answer with the fragment class and report the target
            // as handled. For every other target the method returns false.
            if (actionOrderHistory == target) {
                // The fragment class is returned through the callback. A null respones still
                // reports the target as handled.
                respones?.onResponse(HistoryOrderListFragment::class.java, null)
                return true
            }

            if (actionConversation == target) {
                respones?.onResponse(HitchConversationListFragment::class.java, null)
                return true
            }

            return false
        }

        /**
         * Both short overloads chain into the four-argument start with null params and -1 flags.
         */
        override fun start(context: Context?, target: String?) {
            start(context, target, null)
        }

        override fun start(context: Context?, target: String?, params: Bundle?) {
            start(context, target, params, -1)
        }

        override fun start(
            context: Context?,
            target: String?,
            params: Bundle?,
            intentFlag: Int
        ) {
            // Only the frequent-address action opens a screen. The params and intent flag are not
            // used, and a null context does nothing.
            if (target == actionFrequentAddress) {
                context?.let { FrequentAddressActivity.start(it) }
            }
        }
    }

    companion object {
        /**
         * Canonical class name used as the key for both the navigator and the registered actions.
         */
        val ID = HitchHomeModule::class.java.canonicalName
        /**
         * These action strings must match exactly, since the navigator compares targets with
         * equals.
         */
        const val actionMain = "atlas.fragment.intent.action.hitch.main"
        const val actionOrderHistory = "atlas.fragment.intent.action.hitch.order.history"
        const val actionFrequentAddress = "atlas.activity.intent.action.hitch.jump_frequent_address"
        const val actionConversation = "atlas.fragment.intent.action.hitch.conversation"

        /** When this switch is on, the startup data sync runs in asyncUpdateConfiguration instead of afterHomePageLoad */
        const val SP_KEY_APP_STARTUP_OPTIMIZE_680_ON = "app_startup_optimize_680_on"

        const val TAG = "HitchHomeModule"

        /**
         * Shared across the main and IO threads, hence volatile. initialize and onLazyInitialize
         * set it directly, while the homepage callbacks fill it from an Activity only when it is
         * null.
         */
        @Volatile
        var context: Application? = null


    }
}
