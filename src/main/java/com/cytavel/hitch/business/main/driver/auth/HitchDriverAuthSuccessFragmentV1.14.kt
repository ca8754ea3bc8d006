package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.LatLng
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.VerificationCodeEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.mapbundle.LocationManager
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.ext.getIntExtraSafely
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 司机端首页
 *
 */
class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private lateinit var handler: Handler
    private var isAuthPassed: Boolean = false
    private var isPageCreated: Boolean = false
    private lateinit var topAnimView: HitchNewHomeTopAnimView
    private lateinit var switchSearchView: HitchNewSwitchSearchView
    private var pendingTabIndex: Int? = null
    private var hasOrderInProgress: Boolean = false
    private var isFirstShow: Boolean = false
    private var hasShownGuide: Boolean = false
    private var isListScrolled: Boolean = false
    private var isNetworkReady: Boolean = false
    private var inCityRoute: Boolean = false
    private var isAnimating: Boolean = false
    private var adsLoaded: Boolean = false
    private var lastPageIndex = 0
    private var cityName = ""
    private var endAddressCode = ""

    private val presenterLazy = lazy { HitchDriverSuccessPresenterImplV1(this) }
    private val presenter by presenterLazy
    private lateinit var acrossViewMediator: HitchDriverAcrossViewMediator
    private var acrossBubbleText = ""

    override fun updateLoadingState() {
        // The first loading update after onFragmentHide sets isPageCreated clears the flag without
        // showing the loading dialog. Every later call shows it.
        if (isPageCreated) isPageCreated = false else showLoading()
        if (!view?.findViewById<View>(R.id.llEmptyView)!!.isVisible()) {
            if (!view?.findViewById<View>(R.id.newUserGuide)!!.isVisible() && matchOrderAdapter.data.isEmpty()) {
                view?.findViewById<View>(R.id.llLoading)!!.show()
                view?.findViewById<View>(R.id.filterRefreshLayout)!!.hide()
            }
        }
    }

    private lateinit var locationListener: LocationSource.OnLocationChangedListener

    private lateinit var changeMobileReceiver: ChangeMobileReceiver

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            201 -> if (data != null) {
                val errorType = data.getIntExtraSafely("error_type", -1)
                if (errorType == 1) {
                    showLoading()
                    context?.run {
                        // The retry size is the rows already loaded, (requestCount - 1) * 10.
                        // Above the configured pickOrderListMaxSize (20 if unset) it falls back to
                        // 10. For example, requestCount 3 gives 20 and is kept; 4 gives 30 and
                        // becomes 10; 1 gives 0 and becomes 10.
                        var count = (presenter.requestCount - 1) * 10
                        if (count > (MainConfigMgr.getMainConfig(this)?.pickOrderListMaxSize
                                ?: 20)
                        ) {
                            count = 10
                        } else {
                            count = (presenter.requestCount - 1) * 10
                        }
                        if (count <= 0) {
                            count = 10
                        }
                        presenter.getMatchData(
                            if (inCityRoute) 2 else 3,
                            requestCount = count,
                            requestSource = 2
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        HuskyAPM.pageLoadStartTime(this)
        // The finish time is recorded once the fragment first reaches resumed, after the start
        // time taken above.
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragmentV1)
        }
        HitchDriverMainFragmentManager.trackHomeExpose()
        HitchDriverMainFragmentManager.refreshIntoNewDriverHomeAbTest()

        changeMobileReceiver.setOnMobileChangeListener {
            if (it) {
                relogin()
            }
        }
        context?.run {
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(changeMobileReceiver, IntentFilter("com.cheyaoshi.mobile.change"))
        }

        HitchDriverDiscussFareManager.bargainJourneyLiveData.observe(this) {
            HitchDriverDiscussFareManager.updateEntrance(
                it,
                view?.findViewById(R.id.clDiscussEntrance),
                view?.findViewById<TextView>(R.id.tvDiscussPaxNum),
                view?.findViewById(R.id.vRedPoint)
            )
        }
        HitchDriverDiscussFareManager.discussRefreshLiveData.observe(this) {
            if (it == true) {
                // The refresh waits until resumed, so a signal received in the background is
                // applied when the page returns.
                lifecycleScope.launchWhenResumed {
                    onDiscussFareRefresh()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
        // The listener is detached before the receiver is unregistered, so a late broadcast cannot
        // trigger relogin on a destroyed fragment.
        changeMobileReceiver.setOnMobileChangeListener(null)
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(changeMobileReceiver)
        }
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        // Passing null removes every pending callback and message, so nothing posted runs after
        // destroy.
        handler.removeCallbacksAndMessages(null)
        acrossViewMediator.release()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        isAuthPassed = false
        isPageCreated = true
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        presenter.refreshTimer.stop()
    }

    override fun onFragmentShow() {
        loadTaskCenter()
        isAuthPassed = true
        switchTabBackground()
        // The location listener is added before the early return, so it is active even when the
        // rest of the show handling is skipped. onFragmentHide removes it.
        LocationManager.getInstance().addOnLocationChangedListener(locationListener)
        if (shouldSkipShow()) return

        super.onFragmentShow()
        context?.let {
            var bodyDp = VehiclePermissionDelegate.hasLocationPermission(it)
            var bodyLp = VehiclePermissionDelegate.hasPreciseLocationPermission(it)
            // "1" means precise location, "2" means only location permission, "3" means neither.
            val locSet = if (bodyLp) "1" else if (bodyDp) "2" else "3"
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "loc_set" to locSet)
        }

        val curCityCode = DBAccessor.getInstance().cityDBAccessor.cityCode ?: ""
        val curPageIndex = getCurrentTabIndex()
        // endAddressCode still holds the city from the previous show, because it is overwritten
        // only further down. So the tab-6 list resets when logged out or when the city changed
        // since then.
        if (curPageIndex == 6 && (!isLogin() || endAddressCode != curCityCode)) {
            presenter.resetAcrossState()
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2Top()
            resetListState()
            if (!view?.findViewById<View>(R.id.tvSort)!!.isVisible()) {
                view?.findViewById<View>(R.id.tvSort)!!.show()
            }
            presenter.setFilterApplied(false)
        }

        if (presenter.hasSelectedAddress()) {
            resetArea()
        }
        hideAllFilterViews()

        endAddressCode = curCityCode
        cityName = ""
        requestDriverAuthStatus()

        // Paired with refreshTimer.stop() in onFragmentHide, so the list refreshes only while the
        // fragment is shown.
        presenter.refreshTimer.start()
        HitchDriverDiscussFareManager.bargainJourneyLiveData.value?.apply {
            // Null counts are treated as 0, and the entry exposure is logged only when there is at
            // least one bargain.
            if ((totalBargainCount ?: 0) > 0) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_DRIV_BARGAIN_ENTRY,
                    "bargain_num" to (totalBargainCount ?: 0).toString(),
                    "is_notice" to (redPoint ?: false).toString()
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPublishEvent) {
        // The flag is reset before publishing, so one top-search click leads to at most one auto
        // publish.
        if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishByClickTopSearchViewKey)) {
            HitchSPConfig.defaultSpHandle.putBoolean(HitchSPConfig.publishByClickTopSearchViewKey, false)
            presenter.clickTopSearchPublish(event.publishInfo)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverOrderDetailCloseEvent) {
        orderInProgressViewModel.onOrderDetailClosed(event.journeyGuid, event.orderStatus)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverPublishAddressEvent) {
        // isNetworkReady is cleared in onPause, so address events arriving while paused are
        // dropped.
        if (isNetworkReady) {
            event.startAddress?.run {
                presenter.onStartAddressUpdated(2, this)
                presenter.setOriginCode("2")
                val lastEntrance = presenter.lastEntrance
                val nextCityCode = presenter.destinationAddress?.cityCode
                val curCityCode = presenter.departureAddress?.cityCode
                val cityCode = nextCityCode == curCityCode
                // 按上次来源及起终点是否同城确定新的来源
                val entrance = when (lastEntrance) {
                    "1",
                    "2" -> if (cityCode) "1" else "2"

                    "3",
                    "4" -> if (cityCode) "3" else "4"

                    "5" -> if (presenter.isDefaultCity()) {
                        if (cityCode) "3" else "4"
                    } else {
                        if (cityCode) "1" else "2"
                    }
                    else -> null
                }
                entrance?.run { presenter.setOriginName(this) }
                lifecycleScope.launch {
                    onStartAddressChanged()
                }
            }
            event.endAddress?.run {
                presenter.updateDestination(this)
                val nextCityCode = presenter.destinationAddress?.cityCode
                val curCityCode = presenter.departureAddress?.cityCode
                // With no destination the source is "5". Otherwise it is "3" for the same city and
                // "4" across cities.
                val lastEntrance = if (presenter.destinationAddress == null) {
                    "5"
                } else {
                    if (nextCityCode == curCityCode) "3" else "4"
                }
                presenter.setOriginName(lastEntrance)
                presenter.setAutoPublishing(true)
                lifecycleScope.launch {
                    onEndAddressChanged()
                }
            }
            val nextCityCode = presenter.destinationAddress
            val curCityCode = presenter.departureAddress
            // The tab switch needs both ends. An event that leaves either one null only updates
            // the address.
            if (nextCityCode == null || curCityCode == null) return
            val pageIndex = presenter.pageIndex
            if (nextCityCode.cityCode != curCityCode.cityCode) {
                //跨城接单
                if (pageIndex != 1) {
                    presenter.setLoading(false)
                }
                presenter.clickTab(1)
                showSelectedTab(1)
                presenter.mainConfig?.driverDestMileageLimit?.let {
                    val startLatLng = LatLng(
                        curCityCode.lat?.toDoubleOrNull() ?: 0.0,
                        curCityCode.lon?.toDoubleOrNull() ?: 0.0
                    )
                    val endLatLng = LatLng(
                        nextCityCode.lat?.toDoubleOrNull() ?: 0.0,
                        nextCityCode.lon?.toDoubleOrNull() ?: 0.0
                    )
                    // The start-time hint is shown only when the trip exceeds the limit and there
                    // is no cached start time, or the cached one is not fresh.
                    val needRequestTimeCheck =
                        AMapUtils.calculateLineDistance(startLatLng, endLatLng) > it * 1000
                    if (needRequestTimeCheck) {
                        val timeCacheJson =
                            HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.driverLastStartTimeKey)
                                ?: ""
                        val cache = JsonWrapper.fromJson(
                            timeCacheJson,
                            HitchDriverSuccessPresenterImplV1.LastStartTimeCache::class.java
                        )
                        if (cache == null || !presenter.isStartTimeCacheFresh(cache)) {
                            // This branch only runs when the city codes differ, so the argument
                            // passed here is always false.
                            showText(presenter.getEarliestStartTime(nextCityCode.cityCode == curCityCode.cityCode).millis.toString())
                        }
                    }
                }
            } else {
                //同城接单
                if (pageIndex != 0) {
                    presenter.setLoading(false)
                }
                presenter.clickTab(0)
                showSelectedTab(0)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        // A matching passenger clears cityName so later TCP events skip this check. refreshCity
        // runs for every event, matched or not.
        if (cityName.isNotEmpty()) {
            val passengers = event.journey.paxJourneys
            passengers.forEach { passenger ->
                if (passenger.passengerJourneyGuid == cityName) {
                    cityName = ""
                    isAnimating = true
                    adsLoaded = true
                }
            }
        }
        presenter.refreshCity()
    }

    override fun onPause() {
        super.onPause()
        isNetworkReady = false

        // The IM receiver is unregistered only while tab 6 is current.
        if (getCurrentTabIndex() == 6) {
            //注销IM监听

            context?.run {
                HLMessagePusher.getInstance().unregisterReceiver(this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VerificationCodeEvent) {
        // Clearing the loading job lets a new load start after verification.
        presenter.setLoadingJob(null)
    }
}
