package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.LocationSource
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.unregisterEventBus
import com.cytavel.mapbundle.LocationManager
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_main_fragment_driver_new.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    companion object {
        const val animDuration = 300L
        const val SCROLL_RATIO = 2.1f
    }

    private var refreshPending = false

    private var acrossMode = false

    var routeAddress: HitchRouteAddress? = null
        private set

    val isOldUser: Boolean
        get() = driverHomeFilterGray.value

    private var dataLoaded = false
    private var isOrderListShown = false
    private var crossFilterChecked = false
    private var hasQuickFilterCross = false
    private var bottomHidden = false
    private var defaultFilterIndex = 0

    /**
     * Evaluated on first access and then fixed for the life of this fragment.
     */
    private val driverHomeFilterGray by lazy {
        HuskyGrayUtils.isHit(HitchAbstractGrayConfig.Keys.TRAVEL_DRIVER_HOME_FILTER)
    }
    private var lastTabType = 0

    private lateinit var handler: Handler
    private lateinit var locationListener: LocationSource.OnLocationChangedListener
    private lateinit var acrossViewMediator: HitchDriverAcrossViewMediator

    /**
     * Visibility reported to the parent follows acrossMode, not the actual view state.
     */
    override fun isPageVisible(): Boolean {
        return acrossMode
    }

    override fun getType(): Int {
        return 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus(this)
        HuskyAPM.pageLoadStartTime(this)
        // The finish time is recorded the first time the fragment reaches resumed.
        lifecycleScope.launchWhenResumed {
            HuskyAPM.pageLoadFinishTime(this@HitchDriverAuthSuccessFragment)
        }
        HitchDriverMainFragmentManager.trackHomeCardExpose()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_main_fragment_driver_new
    }

    /**
     * handler, locationListener and acrossViewMediator must be assigned before destroy; reading an
     * unassigned lateinit property throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        LocationManager.getInstance().removeOnLocationChangedListener(locationListener)
        // A null token removes every pending callback and message, so none run after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null)
        acrossViewMediator.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AutoPublishEvent) {
        // Auto-publish only once, guarded by a stored flag
        if (HitchSPConfig.preference.getBoolean(HitchSPConfig.autoPublishKey)) {
            // The flag is cleared before publishing, so a repeated event cannot publish again even
            // if this attempt fails.
            HitchSPConfig.preference.putBoolean(HitchSPConfig.autoPublishKey, false)
            presenter.autoPublish(event.data)
        }
    }

    fun markNeedRefresh() {
        isOrderListShown = true
    }

    override fun onDataCleared() {

    }

    override fun onShowEmpty(refreshable: Boolean) {
        newUserGuide.hide()
        filterRefreshLayout.hide()
        imgEmpty.setImageResource(R.drawable.hitch_icon_no_order_bg)
        tvEmpty.text = getString(R.string.hitch_driver_no_destination_order)
        llEmptyView.show()
        // Refreshable empty states defer to updateSnackAndRefresh; otherwise the refresh button
        // and publish guide are hidden.
        if (refreshable) {
            updateSnackAndRefresh()
        } else {
            btnRefresh.hide()
            llPublishGuide.hide()
        }
    }

    override fun onHideLoading() {

    }

    override fun showAddressHistory(data: ArrayList<HitchDriverMainAddress?>) {
        llLoading?.hide()
        tvSort.hide()
        rlArea?.hide()
        tvArea?.hide()
        filterRefreshLayout.hide()
        applyFilterStyle()

        newUserGuide.show()
        rlMinDistance?.hide()
        tvMinDistance?.hide()

        hideTransientViews()
        guideAdapter.setNewData(data)
    }

    override fun onServerError(isOldUser: Boolean) {
        // UI updates wait until the fragment is resumed; the views are read with ?. in case they
        // are not present yet.
        lifecycleScope.launchWhenResumed {
            newUserGuide?.hide()
            filterRefreshLayout?.hide()
            imgEmpty?.setImageResource(R.drawable.hitch_icon_driver_main_match_load_order_failed_bg)
            tvEmpty?.text = "${getString(R.string.hitch_match_drivers_orders_failed)}"
            llEmptyView?.show()

            if (isOldUser) {
                onLayoutChanged(this@HitchDriverAuthSuccessFragment)
            } else {
                btnRefresh.hide()
                llPublishGuide.hide()
            }
        }
    }

    override fun onDataReady() {

    }

    override fun showProcessingInfo(orderList: List<DriverProcessingInfo>) {
        sllProcessOrderView?.apply {
            // An empty list hides the card and returns early, leaving processOrderView with its
            // previous contents.
            if (orderList.isEmpty()) {
                visibility = View.GONE
                return
            } else {
                visibility = View.VISIBLE
            }
            // Only the three journey fields, the order status and packageTakeOrder are copied into
            // the info handed to the presenter; other fields are left at their defaults.
            processOrderView?.refreshProcessOrder(orderList, {
                presenter.openProcessingOrder(
                    DriverProcessingInfo(
                        driverJourneyGuid = it.driverJourneyGuid,
                        orderStatus = it.orderStatus,
                        passengerJourneyGuid = it.passengerJourneyGuid,
                        journeyType = it.journeyType
                    ).apply {
                        packageTakeOrder = it.packageTakeOrder
                    }
                )
            })
        }
    }

    override fun showFavoriteAddresses(data: ArrayList<HitchDriverMainAddress?>) {
        setScrollInterceptable(true)
        acrossCityAreaView.show()
        acrossCityAreaView.updateData(data)
    }

    override fun showCompanyAddresses(data: ArrayList<HitchDriverMainAddress?>) {
        setScrollInterceptable(true)
        acrossPaxDestinationView.show()
        acrossPaxDestinationView.setCityData(data)
        bottomView.show()
    }

    override fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress?>) {
        nearPaxDestinationView.setHotAreaData(data)
    }

    override fun showMatchedDrivers(bannerList: List<HitchMatchDriverEntity>) {
        bannerList.forEach { matchedEntity ->
            val bannerInfo = matchedEntity.bannerInfo
            // The range includes data.size, so a banner may be appended after the last order; at
            // that index getOrNull returns null and the type check passes. A banner is skipped
            // when its slot already holds an item of type 12. Each insertion shifts later items,
            // so later banner indices apply to the list as already grown.
            if (bannerInfo != null &&
                bannerInfo.index in 0..orderAdapter.data.size &&
                orderAdapter.data.getOrNull(bannerInfo.index)?.itemType != 12
            ) {
                orderAdapter.addData(bannerInfo.index, matchedEntity)
            }
        }
    }

    override fun showFilterOptions(quickFilterCrossList: ArrayList<QuickFilterInfo>) {
        // The four checkboxes read indices 0 to 3, so any list under four entries hides the whole
        // row; entries past the fourth are ignored.
        if (quickFilterCrossList.isEmpty() || quickFilterCrossList.size < 4) {
            divider.hide()
            llQuickFilterCross.hide()
            return
        }

        hasQuickFilterCross = true
        resetFilterStyle()

        cbQuickOneCross.text = quickFilterCrossList[0].name
        cbQuickTwoCross.text = quickFilterCrossList[1].name
        cbQuickThreeCross.text = quickFilterCrossList[2].name
        cbQuickFourCross.text = quickFilterCrossList[3].name

        // The content description is set before the tracking call, so the checkbox passed to it
        // already carries the option name.
        cbQuickOneCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[0].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[0], isChecked)
        }
        cbQuickTwoCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[1].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[1], isChecked)
        }
        cbQuickThreeCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[2].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[2], isChecked)
        }
        cbQuickFourCross.setOnCheckedChangeListener { checkBox, isChecked ->
            checkBox?.contentDescription = quickFilterCrossList[3].name
            HitchDriverHomeTrackHelper.clickCrossQuickFilterWithSelect(checkBox)
            presenter.onQuickFilterCheck(quickFilterCrossList[3], isChecked)
        }
    }

}
