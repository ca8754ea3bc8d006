package com.cytavel.homepage.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.api.HomePageService
import com.cytavel.homepage.api.request.AppConfigRequest
import com.cytavel.homepage.api.request.ModuleRequest
import com.cytavel.homepage.api.request.WeatherRequest
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.dialog.HomeDialogManager
import com.cytavel.homepage.model.AppConfigModel
import com.cytavel.homepage.model.ModuleEntity
import com.cytavel.homepage.model.ModuleListEntity
import com.cytavel.homepage.net.HomePageClient
import com.cytavel.homepage.utils.ViewCompleteTrace
import com.cytavel.homepage.utils.getHomeConfigPrefs
import com.cytavel.homepage.utils.getImei
import com.cytavel.homepage.utils.getOaid
import com.cytavel.homepage.utils.getOsBrand
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.await

/**
 * Presenter of the older home page ([com.cytavel.homepage.fragment.HomePageV3Fragment]): loads the
 * module list (cached first), the weather and the app config, and runs the start-up pop-ups.
 */
class HomePagePresenterImp(
    context: Context,
    val view: HomePagePresenter.View,
    viewTrace: ViewCompleteTrace? = null
) : BaseNetErrorPresenterImp(context, view), HomePagePresenter {

    private var trace: ViewCompleteTrace? = viewTrace

    val viewTrace: ViewCompleteTrace? get() = trace

    fun setViewTrace(viewTrace: ViewCompleteTrace?) {
        trace = viewTrace
    }

    /** The page's load / error / empty states. */
    val stateView: HomePagePresenter.View get() = view

    val coroutineSupport get() = coroutine

    val localCityManager = HomepageLocalCityManager(context) { city, showGuide ->
        view.updateLocalCity(city, showGuide)
    }

    val cachePresenter by lazy { CachePresenterFactory(context, this).invoke() }

    private val dialogManager = HomeDialogManager(context, coroutine)

    private var firstShown = true

    override fun onCreate() {
        super<BaseNetErrorPresenterImp>.onCreate()
        localCityManager.registerLocalCityReceiver()
        cachePresenter.loadFromCache { modules ->
            composeModulesSafely(modules, false, true)
            modules?.let { view.showModules(it) }
        }
    }

    override fun refreshHome() {
        loadModules(false)
        loadWeather()
        fetchAppConfig()
    }

    override fun loadModules(isSilentRequest: Boolean) {
        coroutine.launch(Dispatchers.IO) {
            try {
                val city = localCityManager.getLocalCityInfo()
                val response: HiResponse<ModuleListEntity> = HomePageClient.createService(HomePageService::class.java)
                    .getModuleList(
                        ModuleRequest(
                            adCode = city?.adCode ?: "",
                            cityCode = city?.cityCode ?: "",
                            newGrid = HomeCache.isTopEnter(context)
                        )
                    ).await()
                withContext(Dispatchers.Main) {
                    handleModuleListLoaded(this@HomePagePresenterImp, response, !isSilentRequest)
                    dialogManager.onApiFinished()
                }
            } catch (e: Exception) {
                reportException("homepage_module_load", e)
                withContext(Dispatchers.Main) {
                    showDefaultModules(this@HomePagePresenterImp)
                    stateView.showNetworkError()
                    dialogManager.onApiFinished()
                }
            }
        }
    }

    /** Shows each module; a module that fails is reported and left out. */
    fun composeModulesSafely(modules: List<ModuleEntity>?, refresh: Boolean, fromCache: Boolean) {
        modules?.forEach {
            try {
                view.showModule(it)
            } catch (e: Exception) {
                reportException("homepage_compose_" + it.moduleKey, e)
            }
        }
        if (refresh && !fromCache) onRefreshEnd()
    }

    /** The module list failed: the default modules, and the error for its kind. */
    fun handleModuleResponse(response: HiResponse<ModuleListEntity>) {
        showDefaultModules(this)
        if (response.code == HiResponse.CODE_TOKEN_INVALID || response.code == -10003) stateView.showNetworkError() else stateView.showError()
        onRefreshEnd()
    }

    fun traceModuleLoad(response: HiResponse<ModuleListEntity>) {
        viewTrace?.trackKeyPoint("homeapi_modules", "code" to response.code.toString())
        if (response.isSuccess) viewTrace?.trackFirstModulesLoaded()
    }

    /** The modules the page always has: marketing, reminder, grid and the error / loading card. */
    fun defaultModulesOf(): List<ModuleEntity> = listOf(
        ModuleEntity("homepage_marketing", "大促模块", false),
        ModuleEntity("homepage_remind", "提醒模块", false),
        ModuleEntity("homepage_keyposition", "宫格模块", false),
        ModuleEntity("homepage_error_or_loading", "错误页模块", false)
    )

    override fun loadWeather() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val city = localCityManager.getLocalCityInfo()
                val response = HomePageClient.createService(HomePageService::class.java)
                    .getWeather(WeatherRequest(city?.adCode ?: "", city?.cityCode ?: "")).await()
                withContext(Dispatchers.Main) {
                    @Suppress("UNCHECKED_CAST")
                    handleWeatherResponse(this@HomePagePresenterImp, response as HiResponse<com.cytavel.homepage.model.WeatherEntity>)
                }
            } catch (e: Exception) {
                reportException("homepage_weather_load", e)
            }
        }
    }

    override fun fetchAppConfig() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val city = localCityManager.getLocalCityInfo()
                val response = HomePageClient.createService(HomePageService::class.java).getAppConfig(
                    AppConfigRequest(
                        imei = getImei(context),
                        oaid = getOaid(context),
                        cityCode = city?.cityCode ?: "",
                        adCode = city?.adCode ?: "",
                        osBrand = getOsBrand(context)
                    )
                ).await()
                withContext(Dispatchers.Main) {
                    @Suppress("UNCHECKED_CAST")
                    handleAppConfigResponse(this@HomePagePresenterImp, response as HiResponse<AppConfigModel>)
                }
            } catch (e: Exception) {
                reportException("homepage_app_config", e)
            }
        }
    }

    /** Stores the switches of the app config the page reads later. */
    fun applyAppConfig(model: AppConfigModel?) {
        model ?: return
        context.getHomeConfigPrefs()?.edit()?.apply {
            model.displayBus?.let { putBoolean("transit_code_gray", it.show) }
            apply()
        }
        model.searchModuleConfig?.let { HomeCache.saveTopBarWithSearch(context, it.display) }
        HomeDialog.setAggregationEnabled(context, model.popupWindowGrayConfig?.aggregationPopupWindow ?: false)
        view.setNetworkErrorVisible(false)
    }

    override fun onCityLocationChanged(aMapLocation: com.amap.api.location.AMapLocation, firstFlag: Boolean, secondFlag: Boolean) {
        localCityManager.updateLocalCity(aMapLocation, firstFlag, secondFlag)
    }

    override fun onLocationStopped() {
        dialogManager.onBaseLocationSuccess()
    }

    override fun onHomeResume() {
        dialogManager.onPageResume()
    }

    override fun onHomeShown() {
        dialogManager.onPageResume()
        if (firstShown) {
            firstShown = false
            dialogManager.onLaunchAdsFinished()
            coroutine.launch { runQueueDialogSteps() }
        } else {
            loadModules(true)
        }
    }

    override fun onHomeHidden() {
        dialogManager.onPageStop()
    }

    override fun onRefreshStart() {
        view.setRefreshing(true)
    }

    override fun onRefreshEnd() {
        view.setRefreshing(false)
        view.hideRefresh()
    }

    fun onWeatherClick() {
        loadWeather()
    }

    /** The launch advert pop-up of the home page, when the advert service has one. */
    fun showHomePageAdvertDialog() {
        dialogManager.refreshDialogs("marketAd")
    }

    /** Changed user agreements are confirmed before anything else. */
    fun showUserProtocolDialog() {
        dialogManager.refreshDialogs("protocolChangeNotice", "userDisasterWarningInfo")
    }

    /** Shows [dialog] when the screen it belongs to is still alive. */
    fun showDialogSafely(dialog: Dialog, context: Context?) {
        val activity = context as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            reportPopupNoShow(2)
            return
        }
        try {
            dialog.show()
        } catch (e: Exception) {
            reportPopupNoShow(3)
        }
    }

    /** A pop-up was not shown: 1 deferred, 2 page gone, 3 failed to show. */
    fun reportPopupNoShow(reason: Int) {
        HiUBT.getInstance().track(
            CustomUbtEvent("home_popup_no_show", "platform").putBusinessInfo("reason", reason.toString())
        )
    }

    override fun onDestroy() {
        localCityManager.unregisterLocalCityReceiver()
        dialogManager.onPageDestroy()
        super<BaseNetErrorPresenterImp>.onDestroy()
    }
}
