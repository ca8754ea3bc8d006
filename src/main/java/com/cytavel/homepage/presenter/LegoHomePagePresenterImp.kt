/*
 * Runs the Lego-based home page: lifecycle callbacks refresh modules, weather, app config and tab
 * info, and the presenter steps through home dialogs, permission requests and first-tab handling.
 * Network calls run on Dispatchers.IO through HomePageClient and switch to Main before results
 * reach legoView. One-shot flags (mIsFirst, mIsOpen, mIsLaunchLongTime, mAgainRequestAd,
 * mIsLoadTransferTab) are set by login, city and permission callbacks and read by onStart,
 * resumeDialogs and loadFirstTabOnce. onCreate must run before onStart can load modules, and every
 * permission outcome in the location flows ends in loadFirstTabOnce. Observers registered in init
 * are released in onDestroy for the account service, the action service and the city receiver.
 */
package com.cytavel.homepage.presenter

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.globalnetaction.GlobalNetActionProcessor
import com.cytavel.bundlelibrary.permission.AppNecessaryPermissionDelegateV2
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.AppConfigRequest
import com.cytavel.homepage.api.request.TabInfoRequest
import com.cytavel.homepage.api.request.WeatherRequest
import com.cytavel.homepage.card.BottomMessageCard
import com.cytavel.homepage.dialog.HomeDialogManager
import com.cytavel.homepage.fragment.TempHomeDataProvider
import com.cytavel.homepage.model.AppConfigModel
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.search.api.model.DefaultSearchConfig
import com.cytavel.homepage.service.attribution.AttributionDeviceManager
import com.cytavel.homepage.utils.ViewCompleteTrace
import com.cytavel.homepage.utils.getHomeConfigPrefs
import com.cytavel.homepage.utils.getImei
import com.cytavel.homepage.utils.getOaid
import com.cytavel.homepage.utils.getOsBrand
import com.cytavel.homepage.utils.isLocationDialogShown
import com.cytavel.homepage.utils.isTransitCodeGray
import com.cytavel.homepage.utils.logDebug
import com.cytavel.homepage.utils.putStringIfNotEmpty
import com.cytavel.homepage.utils.setLocationDialogShown
import com.cytavel.homepage.utils.setLocationLat
import com.cytavel.homepage.utils.setLocationLng
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.Lego
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.cytavel.routerprotocol.service.homepage.action.Action
import com.cytavel.routerprotocol.service.homepage.action.ActionService
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.startupprotect.auto.AutoProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import com.cytavel.startupprotect.utils.DataCleanUtil
import com.cytavel.sync.service.SyncManagerService
import com.cytavel.user.service.UserServiceManager
import com.cytavel.user.service.services.clip.IPinCodeService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.await

/**
 * Acts as the observer for account and action events. viewTrace only records key failure points
 * and may be null. When lego is null, loadModules does nothing.
 */
class LegoHomePagePresenterImp(
    context: Context,
    view: LegoHomePagePresenter.View,
    var viewTrace: ViewCompleteTrace? = null,
    var lego: Lego?
) : BaseNetErrorPresenterImp(
    context,
    view
), LegoHomePagePresenter, IAccountService.Observer, ActionService.Observer {
    /**
     * Keeps the constructor's view with its LegoHomePagePresenter.View type; every view update in
     * this class goes through it.
     */
    val legoView = view
    private var pinCodeService: IPinCodeService? = null
    /**
     * Set by onLoginSuccess and cleared by the next resumeDialogs, which then adds five extra
     * dialog names to its filter.
     */
    private var mIsOpen = false
    /**
     * Stays true until onPageCreated clears it; while it is true, onStart loads no modules.
     */
    private var mIsFirst = true
    /**
     * On a city change or recovery, marks mAgainRequestAd so the next resumeDialogs also refreshes
     * marketAd. It then pushes the city to the view, reruns the onResume refresh and requests tab
     * info for the new city.
     */
    private val localCityManager = HomepageLocalCityManager(context) { localCity, isFromRecover ->
        mAgainRequestAd = true
        updateLocalCity(localCity, isFromRecover)
        onResume()
        requestTabInfo()
    }
    /**
     * Set by onLoginSuccess, cleared by onLogout or by the next onStart that consumes it.
     */
    private var mIsLaunchLongTime = false
    private val service by lazy { HelloRouter.getService(IAccountService::class.java) }
    /**
     * Built on first use, which is the first loadFirstTabOnce call.
     */
    private val firstTabManger by lazy { HomeFirstTabManger(context, coroutine) }
    /**
     * Shared by both location permission flows and the privacy dialog's interval check;
     * requestPhonePermission and the refuse button each build their own delegate.
     */
    private val permissionDelegate by lazy {
        AppNecessaryPermissionDelegateV2(
            context
        )
    }
    /**
     * Passed to AdvertAgent when the home push dialog is loaded.
     */
    private val ubtPage: UbtPage = UbtPage("app_home_new", "platform", "新版首页")
    /**
     * Set by the city callback and cleared by the next resumeDialogs.
     */
    private var mAgainRequestAd = false

    private var mIsLaunchFirstIn: Boolean = false  //是否是第一次进入

    //action管理
    private val actionService by lazy { HelloRouter.getService(ActionService::class.java) }

    /**
     * Receives page lifecycle, permission and location milestones from this presenter; every call
     * uses ?., so a null manager just skips them.
     */
    private var dialogManager: HomeDialogManager? = HomeDialogManager(context, coroutine)

    /**
     * Reads the scan version config before any observer is registered. The dialog queue hook added
     * last tells dialogManager when launch ads finish.
     */
    init {
        setScanVersionFromConfig()
        localCityManager.registerLocalCityReceiver()
        UserServiceManager.getUserModuleService()?.messageService?.registerObserver(this)
        GlobalNetActionProcessor.getInstance().subscribe(this)
        service?.registerObserver(this)
        actionService?.registerObserver(this) //action管理注册
        registerHomeDialogQueue()
        mIsLaunchFirstIn = true
    }

    /**
     * Several permission paths end here; the flag lets only the first of them start the first tab,
     * so later callbacks in the same presenter do nothing.
     */
    private fun loadFirstTabOnce() {
        if (!mIsLoadTransferTab) {
            mIsLoadTransferTab = true
            startFirstTab()
        }
    }

    /**
     * When the first-tab manager reports a fallback, the home advert dialog is queued instead.
     */
    private fun startFirstTab() {
        logDebug("hometest", "-开始请求外投借口")
        firstTabManger.startFirstTab(object : HomeFirstTabManger.TabJumpCallback {
            override fun onFallback() {
                // 回退到原来的弹框逻辑
                showQueueDialog()
            }
        })
    }

    /**
     * Nothing is shown if IHomepageBusinessService is not available; otherwise the advert loads in
     * a coroutine once the queue runs the block.
     */
    private fun showQueueDialog() {
        HelloRouter.getService(IHomepageBusinessService::class.java)?.addQueue {
            coroutine.launch {
                showHomePageAdvertDialog()
            }
        }
    }

    /**
     * Pushes the cached city with isFromRecover false; updateLocalCity skips the view when the
     * city manager is disabled.
     */
    private fun refreshLocalCityFromCache() {
        updateLocalCity(localCityManager.getLocalCityInfo(), false)
    }

    /**
     * Builds the dialog names passed to refreshDialogs. Two names are always included, and each
     * one-shot flag adds more and is cleared, so it affects a single resume. The list is not
     * deduplicated: after a login with mAgainRequestAd also set, it holds 2 + 5 + 3 = 10 entries,
     * with both attribution names appearing twice.
     */
    private fun resumeDialogs() {
        dialogManager?.onPageResume()
        val filterDialogNames = ArrayList<String>().apply {
            add("userDisasterWarningInfo")
            add("unpaid")
        }
        if (mIsOpen) {
            mIsOpen = false
            filterDialogNames.add("protocolChangeNotice")
            filterDialogNames.add("activityAppUsageScene")
            filterDialogNames.add("helloCommand")
            filterDialogNames.add("newAttributionPopup")
            filterDialogNames.add("attributionPopup")
        }
        // The location-loaded flag is reset here, so it adds its names to one resume only.
        if (isLocationLoaded()) {
            setLocationLoaded(false)
            filterDialogNames.add("helloCommand")
            filterDialogNames.add("newAttributionPopup")
            filterDialogNames.add("attributionPopup")
        }
        if (mAgainRequestAd) {
            mAgainRequestAd = false
            filterDialogNames.add("marketAd")
            filterDialogNames.add("newAttributionPopup")
            filterDialogNames.add("attributionPopup")
        }
        // Spreads the list into the vararg parameter.
        dialogManager?.refreshDialogs(*filterDialogNames.toTypedArray())
    }

    /**
     * Shows the bottom message only when the gray flag read through the context is on.
     */
    private fun refreshTransitGray(){
        val isGray = context.isTransitCodeGray()
        legoView.setBottomMessageVisible(isGray)
    }

    /**
     * With no cached city, both codes are sent as empty strings. On success with data the view
     * shows the weather; otherwise only the search visibility is set, using the city manager's
     * enabled flag.
     */
    override fun loadWeather() {
        coroutine.launch(Dispatchers.IO) {
            val localCityInfo = localCityManager.getLocalCityInfo()
            val service = HomePageClient.createService(HomePageService::class.java)
            val response = service.getWeather(
                WeatherRequest(
                    adCode = localCityInfo?.adCode ?: "",
                    cityCode = localCityInfo?.cityCode ?: ""
                )
            ).await()
            // View updates must run on the main thread, so the result is handled after switching
            // from IO.
            withContext(Dispatchers.Main) {
                val weather = response.data
                if (response.isSuccess && weather != null) {
                    legoView.updateWeather(weather, localCityManager.enabled)
                } else {
                    legoView.setSearchVisible(localCityManager.enabled)
                }
            }
        }
    }

    /**
     * The base class handles the location first, then the city manager. Latitude and longitude are
     * always stored as strings, but the city and ad codes only when not empty.
     */
    override fun onCityLocationChanged(aMapLocation: AMapLocation, firstFlag: Boolean, secondFlag: Boolean) {
        super.onCityLocationChanged(aMapLocation, firstFlag, secondFlag)
        localCityManager.updateLocalCity(aMapLocation, firstFlag, secondFlag)
        context.setLocationLat(aMapLocation.latitude.toString())
        context.setLocationLng(aMapLocation.longitude.toString())
        context.putStringIfNotEmpty("KEY_LOCATION_CITYCODE", aMapLocation.cityCode)
        context.putStringIfNotEmpty("KEY_LOCATION_ADCODE", aMapLocation.adCode)
        // If a temporary latitude is stored and differs from the new one, mock data is switched on
        // and the page refreshes. For example, stored "30.1" and new 30.2 refresh the page; a
        // blank stored value never does.
        if (!TempHomeDataProvider.getLat().isNullOrBlank() && aMapLocation.latitude.toString() != TempHomeDataProvider.getLat()) {
            TempHomeDataProvider.setUseMockData(true)
            onResume()
        }
    }

    companion object {
        /**
         * Action key matched in onAction to update the bottom message card.
         */
        const val BOTTOM_MESSAGE_CARD_ACTION_KEY = "key_action_bottom_message_card"
    }

    /**
     * Only the bottom-message key is handled. A null bundle or a missing "data" entry passes a
     * null behavior to the view.
     */
    override fun onAction(action: Action?) {
        if (action != null) {
            if (action.getKey() == BOTTOM_MESSAGE_CARD_ACTION_KEY) {
                val bundle = action.getBundle()
                val behavior = bundle?.getSerializable("data") as BottomMessageCard.BottomMessageCardBehavior?
                legoView.setBottomMessageBehavior(behavior)
            }
        }
    }

    /**
     * The module list is not used here; only the dialog manager is told that the API call
     * finished.
     */
    override fun showModules(modules: List<ModuleEntity>) {
        dialogManager?.onApiFinished()
    }

    /**
     * Synchronized on the presenter. isCache true maps to refresh(force = false) and false to
     * force = true; a null lego makes this a no-op.
     */
    @Synchronized
    override fun loadModules(isCache: Boolean) {
        lego?.refresh(force = !isCache)
    }

    /**
     * Shared refresh group. It is also triggered by a city change, a changed temporary latitude
     * and, after 500 ms, by a phone permission grant with flag set.
     */
    override fun onResume() {
        loadModules(true)
        loadWeather()
        fetchAppConfig()
        legoView.onLoadError()
    }

    /**
     * Returns null when the context is null or is a finishing Activity; contexts that are not
     * Activities always get a handle.
     */
    private fun spHandle(): SPHandle? {
        val ctx = context
        return if (ctx != null && (ctx as? Activity)?.isFinishing != true) {
            SPHandle.getInstance(
                ctx,
                "HomePagePresenterImp"
            )
        } else {
            null
        }
    }

    /**
     * Runs once, from onCreate. Clearing mIsFirst here is what lets onStart calls load modules.
     */
    private fun onPageCreated() {
        mIsFirst = false
        refreshTransitGray()
        loadWeather()
        refreshLocalCityFromCache()
        fetchAppConfig()
        checkLocationPermission()
        requestTabInfo()
        registerProtectionSync()
    }

    /**
     * Sends device identifiers and the cached city codes, which are empty when there is no city.
     * Any exception, including one thrown in the main-thread block, is caught and only recorded as
     * a key point on viewTrace.
     */
    override fun fetchAppConfig() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val service = HomePageClient.createService(HomePageService::class.java)
                val response = service.getAppConfig(
                    AppConfigRequest(
                        imei = getImei(context),
                        oaid = getOaid(context),
                        cityCode = localCityManager.getLocalCityInfo()?.cityCode ?: "",
                        adCode = localCityManager.getLocalCityInfo()?.adCode ?: "",
                        osBrand = getOsBrand(context)
                    )
                ).await()
                withContext(Dispatchers.Main) {
                    if (response.isSuccess) {
                        response.data?.let { model ->
                            context.getHomeConfigPrefs()?.edit()?.apply {
                                model.displayBus?.let {
                                    putBoolean("transit_code_gray", it.show)
                                    refreshTransitGray()
                                }

                                // newGrid goes to the separate SPHandle store, not to this editor.
                                model.homepageVer?.let { bean ->
                                    val spHandle = spHandle()
                                    spHandle?.put(
                                        "SP_KEY_TOP_ENTER",
                                        bean.newGrid
                                    )
                                }

                                model.searchModuleConfig?.let { config ->
                                    HomeCache.saveTopBarWithSearch(
                                        context,
                                        config.display
                                    )
                                }

                                // Resolves to the editor's own apply and commits all puts made in
                                // this block at once.
                                apply()
                            }

                            //是否开启聚合弹窗！
                            HomeDialog.setAggregationEnabled(
                                context,
                                model.popupWindowGrayConfig?.aggregationPopupWindow ?: false
                            )
                            // The local city guide is on only when grayMode.turnGray is true; a
                            // missing value or a failed response turns it off.
                            legoView.setLocalCityGuide(model.grayMode?.turnGray ?: false)
                        }
                    } else {
                        legoView.setLocalCityGuide(false)
                    }
                    // Runs on both success and failure, so search words are always refreshed.
                    applySearchWords(response)
                }
            } catch (e: Exception) {
                viewTrace?.trackKeyPoint("homeapi_appConfig_failed")
            }
        }
    }

    /**
     * Passes null to DefaultSearchConfig.getWordsList when the response failed or carries no
     * search config; otherwise passes the server's default word list.
     */
    private fun applySearchWords(response: HiResponse<AppConfigModel?>) {
        val defaultWords = if (response.isSuccess) {
            response.data?.searchModuleConfig?.defaultWordList
        } else {
            null
        }
        legoView.showSearchWords(DefaultSearchConfig.getWordsList(defaultWords))
    }

    /**
     * Reads platform_scan_version from the Platform config, with "1" as the default.
     */
    private fun setScanVersionFromConfig(){
        HomeCache.setHomeStyle( ConfigCenterManager.getInstance().getConfig("Platform").getString("platform_scan_version","1"))
    }

    /**
     * The view is updated only while the city manager is enabled.
     */
    private fun updateLocalCity(localCity: LocalCityInfo?, isFromRecover: Boolean = false) {
        if (localCityManager.enabled) {
            legoView.updateLocalCity(localCity, isFromRecover)
        }
    }

    /**
     * Reports base location success to the dialog manager unless the context is null or is a
     * finishing Activity.
     */
    override fun onLocationStopped() {
        super.onLocationStopped()
        val ctx = context
        if (ctx != null && (ctx as? Activity)?.isFinishing != true) {
            dialogManager?.onBaseLocationSuccess()
        }
    }

    override fun onStart() {
        // No modules are loaded while mIsFirst is set; it is cleared in onCreate.
        // After a login, mIsLaunchLongTime makes the next onStart load once with isCache = true.
        // Otherwise it loads with isCache = false.
        if(!mIsFirst){
            if (mIsLaunchLongTime) {
                mIsLaunchLongTime = false
                loadModules(true)
            } else {
                loadModules(false)
            }
        }

        resumeDialogs()
    }

    /**
     * The base onCreate runs first, then onPageCreated, which clears mIsFirst.
     */
    override fun onCreate() {
        super<BaseNetErrorPresenterImp>.onCreate()
        onPageCreated()
    }

    /**
     * Releases the account, action and city registrations made in init, then tells the dialog
     * manager the page is gone.
     */
    override fun onDestroy() {
        super<BaseNetErrorPresenterImp>.onDestroy()
        service?.unregisterObserver(this)
        actionService?.unregisterObserver(this) //解registe APP action管理
        localCityManager.unregisterLocalCityReceiver()
        dialogManager?.onPageDestroy()
        pinCodeService?.onDestroy()
    }

    /**
     * Clears the modules and sets mIsLaunchLongTime so the next onStart reloads from cache, and
     * sets mIsOpen so the next resumeDialogs filters the extra dialog names.
     */
    override fun onLoginSuccess() {
        mIsOpen = true
        legoView.clearModules()
        mIsLaunchLongTime = true
        updateLoginMsgTab()
        fetchAppConfig()
        requestTabInfo()

        // After login, phone state is requested only when AndPermission.hasPermissions returns false for
        // READ_PHONE_STATE.
        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            requestPhonePermission(arrayOf(Manifest.permission.READ_PHONE_STATE))
        }
    }

    /**
     * Loads the home push dialog. On success, the dialog is wrapped in a PriorityDialogTask and
     * added with the value 300. Its dismiss listener finishes the task so the priority queue can
     * move on. When there is no action push, nothing is queued.
     */
    private fun showHomePageAdvertDialog() {
        AdvertAgent.loadOperationDialog(
            context,
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH,
            ubtPage,
            object : LoadDialogCallBack {
                override fun onLoadFailed(code: Int, msg: String?) {
                    viewTrace?.trackKeyPoint("home_push_failed")
                }

                override fun onLoadSuccess(operationDialog: OperationDialog) {
                    val dialog = operationDialog.getActionPush() ?: return
                    val task: PriorityDialogTask = object : PriorityDialogTask {
                        override fun dismiss() {
                            dialog.dismiss()
                        }

                        override fun onCancel() {

                        }

                        override fun show() {
                            dialog.show()
                        }
                    }
                    dialog.setOnDismissListener { DialogPriorityShowUtil.finishTask(task) }
                    DialogPriorityShowUtil.addTask(context, 300, task)
                }
            },
            99
        )
    }

    override fun onLoginFailure() {

    }

    override fun onLoginCancel() {

    }

    /**
     * Clearing mIsLaunchLongTime makes the next onStart load with isCache = false.
     */
    override fun onLogout() {
        mIsLaunchLongTime = false
        legoView.clearModules()
        requestTabInfo()
        fetchAppConfig()
    }

    /**
     * Guards loadFirstTabOnce; it is never reset, so the first tab starts at most once per
     * presenter.
     */
    private var mIsLoadTransferTab = false

    /**
     * The queued block only signals the dialog manager; it shows nothing by itself.
     */
    private fun registerHomeDialogQueue() {
        HelloRouter.getService(IHomepageBusinessService::class.java)?.addQueue {
            dialogManager?.onLaunchAdsFinished()
        }
    }

    /**
     * When logged in, location and phone state are requested together. When logged out and
     * AndPermission.hasPermissions is false for fine location, the privacy dialog comes first until the user
     * has agreed once. After that the system request is made directly.
     */
    private fun checkLocationPermission() {
        if (isLogin()) {
            requestLoggedInPermissions()
        } else {
            if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (context.isLocationDialogShown()) {
                    requestLocationPermissions()
                } else {
                    showLocationPrivacyDialog()
                }
            } else {
                requestLocationPermissions()
            }
        }
    }

    /**
     * Asks for location and phone state in one request and sends the outcome to every registered
     * IHomepagePermissionService.
     */
    private fun requestLoggedInPermissions() {
        val services = HelloRouter.getServices(IHomepagePermissionService::class.java)
        permissionDelegate.requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            ),
            object : AppNecessaryPermissionDelegateV2.PermissionCallback {
                // Both the phone and the location milestones are reported even if only one
                // permission was denied. A phone denial also triggers the device info upload
                // attempt.
                override fun onDenied(deniedPermissions: MutableList<String>?) {
                    if (deniedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        services?.forEach {
                            it.onPhoneStatePermissionDenied(context)
                        }
                        requestUploadDeviceInfo()
                    }

                    if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        services?.forEach {
                            it.onLocationPermissionDenied(context)
                        }
                    }
                    dialogManager?.onPhonePermissionFinished()
                    dialogManager?.onLocationFinished()
                    loadFirstTabOnce()
                }

                // When fine location is not among the granted permissions, base location is
                // reported as done right away. onLocationFinished is not called on this path.
                override fun onGranted(permissions: MutableList<String>?, flag: Boolean) {
                    if (permissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        afterUserAllowPhonePermission(services, flag)
                    }
                    if (permissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        afterUserAllowLocationPermission(services, flag)
                    } else {
                        dialogManager?.onBaseLocationSuccess()
                    }
                    dialogManager?.onPhonePermissionFinished()
                    loadFirstTabOnce()
                }
            }
        )
    }

    /**
     * Phone state is not requested here; its current status is checked when the grant callback
     * runs.
     */
    private fun requestLocationPermissions() {
        val services = HelloRouter.getServices(IHomepagePermissionService::class.java)
        permissionDelegate.requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            object : AppNecessaryPermissionDelegateV2.PermissionCallback {
                // Denial is routed through handlePhonePermissionDenied, which checks the phone
                // permission on its own.
                override fun onDenied(deniedPermissions: MutableList<String>?) {
                    handlePhonePermissionDenied(deniedPermissions)
                }

                override fun onGranted(
                    permissions: MutableList<String>?,
                    flag: Boolean
                ) {
                    if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                        afterUserAllowPhonePermission(services, flag)
                    } else {
                        services?.forEach {
                            it.onPhoneStatePermissionDenied(context)
                        }
                    }
                    if (permissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
                        afterUserAllowLocationPermission(services, flag)
                    } else {
                        dialogManager?.onBaseLocationSuccess()
                    }
                    dialogManager?.onPhonePermissionFinished()
                    loadFirstTabOnce()
                }
            }
        )
    }

    /**
     * Uses a fresh delegate, and neither callback notifies the dialog manager or calls
     * loadFirstTabOnce. A phone denial only triggers the device info upload attempt.
     */
    private fun requestPhonePermission(permissions: Array<String>) {
        val services = HelloRouter.getServices(IHomepagePermissionService::class.java)
        AppNecessaryPermissionDelegateV2(context).requestPermissions(
            permissions,
            object : AppNecessaryPermissionDelegateV2.PermissionCallback {
                override fun onDenied(deniedPermissions: MutableList<String>?) {
                    if (deniedPermissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        requestUploadDeviceInfo()
                    }
                }

                override fun onGranted(permissions: MutableList<String>?, flag: Boolean) {
                    if (permissions?.contains(Manifest.permission.READ_PHONE_STATE) == true) {
                        afterUserAllowPhonePermission(services, flag)
                    }
                }
            }
        )
    }

    /**
     * The timestamp is read from the platform_permission store, and 0 means the dialog was never
     * shown. For example, if getGuideInterval returns 86_400_000 and the dialog was last shown
     * 3_600_000 ms ago, it is not shown and the denial path runs.
     */
    private fun showLocationPrivacyDialog() {
        val timeMills =
            SPHandle.getInstance(context, "platform_permission").getLong("platform_permission_guide_dialog", 0L)
        // Shown only if never shown before or the guide interval has passed since then; else
        // location is taken as denied without asking again
        if (0L == timeMills || permissionDelegate.getGuideInterval() <= System.currentTimeMillis() - timeMills) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.homepage_location_privacy_dialog, null)
            view.findViewById<TextView>(R.id.title_tv).text = "位置和设备信息权限申请"
            view.findViewById<TextView>(R.id.content_tv).text = "需要打开定位、获取设备信息，以便为你推荐所在城市的出行服务和相关信息"
            view.findViewById<TextView>(R.id.sign_out_tv).text = "拒绝"
            view.findViewById<TextView>(R.id.agreement_tv).text = "同意"
            // Screen width minus 64 dp. At density 3 on a 1080 px screen this gives 1080 - 192 =
            // 888 px.
            val width =
                Resources.getSystem().displayMetrics.widthPixels - DeviceUtil.dp2px(context, 64f)
            val dialog =
                EasyBikeDialog.Builder(context).setShowCloseButton(false).setCustomView(view)
                    .create()
            dialog?.setWidth(width)
            dialog?.setCancelable(false)
            dialog?.show()
            // Records that the user agreed, so later checkLocationPermission calls skip this
            // dialog and request permissions directly.
            view.findViewById<View>(R.id.agreement_tv).setOnClickListener {
                context.setLocationDialogShown(true)
                dismissSafely(dialog)
                requestLocationPermissions()
            }
            // Refusing takes the same denial path as a system refusal, then also reports the
            // denial to a new delegate's onPermissionsDenied.
            view.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
                dismissSafely(dialog)
                handlePhonePermissionDenied(
                    mutableListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
                AppNecessaryPermissionDelegateV2(context).onPermissionsDenied(
                    arrayListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        } else {
            handlePhonePermissionDenied(
                mutableListOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the click handlers always go on to
     * their next step.
     */
    private fun dismissSafely(dialog: Dialog?) {
        if (dialog != null) {
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * In-memory guard that makes requestUploadDeviceInfo start the upload at most once per
     * presenter.
     */
    private var startAttributionUpload = false

    /**
     * Skipped when the guard is already set or the stored Key_Attribution_Device flag is true. The
     * guard is set before launching, so repeated calls do nothing. The upload starts after 5
     * seconds, and errors are only traced.
     */
    private fun requestUploadDeviceInfo() {
        if (!startAttributionUpload && spHandle()?.getBoolean("Key_Attribution_Device", false) != true) {
            startAttributionUpload = true
            val handler = CoroutineExceptionHandler { _, throwable ->
                StartupProtectionTracer.trace(throwable.message)
            }
            coroutine.launch(handler) {
                delay(5000)
                AttributionDeviceManager.uploadDeviceInfo(context, coroutine)
            }
        }
    }


    /**
     * Notifies every permission service. When flag is set, the page refreshes after 500 ms. The
     * upload attempt follows here too, just as it does on phone denial.
     */
    private fun afterUserAllowPhonePermission(
        services: List<IHomepagePermissionService>?,
        flag: Boolean
    ) {
        services?.forEach {
            it.onPhoneStatePermissionAllowed(context)
        }
        if (flag) {
            coroutine.launch {
                delay(500)
                onResume()
            }
        }
        requestUploadDeviceInfo()
    }

    /**
     * Also used for location denials. The phone permission is checked live, so a phone state
     * already granted is still reported as allowed. The function finishes with both dialog
     * milestones and the first-tab start.
     */
    private fun handlePhonePermissionDenied(deniedPermissions: MutableList<String>?) {
        val services = HelloRouter.getServices(IHomepagePermissionService::class.java)
        if (AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            afterUserAllowPhonePermission(services, false)
        } else {
            services?.forEach {
                it.onPhoneStatePermissionDenied(context)
            }
        }

        if (deniedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true) {
            services?.forEach {
                it.onLocationPermissionDenied(context)
            }
        }
        dialogManager?.onPhonePermissionFinished()
        dialogManager?.onLocationFinished()
        loadFirstTabOnce()
    }

    /**
     * With flag set, the dialog manager is told to wait for location, and the location refresh
     * starts after 500 ms. Otherwise base location is reported as done at once.
     */
    private fun afterUserAllowLocationPermission(services: List<IHomepagePermissionService>?, flag: Boolean) {
        logDebug("homedialog", "完成定位权限, isUpdate", flag)
        services?.forEach {
            it.onLocationPermissionAllowed(context)
        }
        if (flag) {
            dialogManager?.markWaitingLocation()
            coroutine.launch {
                delay(500)
                refreshLocation()
            }
        } else {
            dialogManager?.onBaseLocationSuccess()
        }
    }

    /**
     * Registers the three protection sync channels only for one A/B group, and all of them share
     * handleProtectionCommands. Any exception is printed and registration stops.
     */
    private fun registerProtectionSync() {
        try {
            val cytaVelAbTest = CytaVelAbTest.getInstance()
            val abTestResult = cytaVelAbTest.getAbTestResult(
                context,
                "202209011630491020",
                "202209011630495193",
                null,
                null
            )

            if ("202209011630496076" == abTestResult.getGroupId()) {
                SyncManagerService.getInstance().registerBiz("HL-PLATFORM-PROTECTION-ALL") { _, data ->
                    handleProtectionCommands(data)
                }

                SyncManagerService.getInstance().registerBiz("HL-PLATFORM-PROTECTION-DEVICE") { _, data ->
                    handleProtectionCommands(data)
                }

                SyncManagerService.getInstance().registerBiz("HL-PLATFORM-PROTECTION-USER") { _, data ->
                    handleProtectionCommands(data)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each string is parsed as a JSON array of maps and acted on by fixType; unknown types and
     * null maps are skipped, and a missing name, key or path becomes "". A null parse result makes
     * the return exit the whole function, skipping later strings. For example,
     * [{"fixType":"clearPathCache","path":"/x"}] calls clearPathCache("/x").
     */
    private fun handleProtectionCommands(data: List<String>) {
        try {
            data.forEach {
                val list: ArrayList<HashMap<*, *>?>? =
                    JsonUtils.fromJsonList(it, HashMap::class.java) ?: return
                list?.forEach { map ->
                    if (map == null) return@forEach
                    if ("clearKeyValueCache" == map["fixType"]) {
                        val moduleName = map["name"]?.toString() ?: ""
                        val key = map["key"]?.toString() ?: ""
                        DataCleanUtil.clearKeyValueCache(context, moduleName, key)
                    } else if ("clearPathCache" == map["fixType"]) {
                        val path = map["path"]?.toString() ?: ""
                        DataCleanUtil.clearPathCache(path)
                    } else if ("loginOut" == map["fixType"]) {
                        LogoutCommandImpl(context, null).execute()
                    } else if ("openAutoFix" == map["fixType"]) {
                        AutoProtectionManager.open()
                        StartupProtectionManager.setAutoFixEnabled(true)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Missing city fields are sent as empty strings. Tabs refresh only when the response succeeds
     * and carries data.
     */
    private fun requestTabInfo() {
        coroutine.launch(Dispatchers.IO) {
            val info = localCityManager.getLocalCityInfo()
            val service = HomePageClient.createService(HomePageService::class.java)
            val response =
                service.getTabInfo(
                    TabInfoRequest(
                        info?.adCode ?: "",
                        info?.cityCode ?: "",
                        info?.longitude ?: "",
                        info?.latitude ?: ""
                    )
                ).await()
            withContext(Dispatchers.Main) {
                if (response.isSuccess && response.data != null) {
                    RegisterManager.getInstance().refreshTabs(context, response.data)
                }
            }
        }

    }

    /**
     * Clears mIsLaunchFirstIn after the base onStop.
     */
    override fun onStop() {
        super<BaseNetErrorPresenterImp>.onStop()
        mIsLaunchFirstIn = false
    }

    /**
     * Forwards the page stop only to the dialog manager.
     */
    override fun onPageStop() {
        dialogManager?.onPageStop()
    }
}
