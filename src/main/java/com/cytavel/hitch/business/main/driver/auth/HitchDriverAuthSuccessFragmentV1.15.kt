package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.LocationSource
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.main.driver.model.entity.PaxOrder
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverOrderInProgressView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.ui.widget.HMUIItineraryCardView
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {

    private var locationListener: LocationSource.OnLocationChangedListener? = null
    private var changeMobileReceiver: ChangeMobileReceiver? = null
    private var scrollOffset: Int = 0
    private lateinit var topAnimView: HitchNewHomeTopAnimView
    private lateinit var backView: View
    private var isAnimating = false
    private var driverAudit: DriverAudit? = null
    private var pendingAuditStatus: Int? = null
    private var auditStatus: Int? = null
    private val presenter by lazy { HitchDriverSuccessPresenterImplV1(mContext, this) }
    /**
     * The flag is read once, when the adapter is first used, so later changes to either filter
     * field do not reach the adapter.
     */
    private val adapter by lazy { HitchMatchDriverOrderAdapter(mContext, areaFilterSelected or acrossFilterSelected) }
    private val orderInProgressVM by lazy { ViewModelProvider(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java) }
    private var areaFilterActive = false
    private var acrossFilterSelected = false
    private var areaFilterSelected = false
    override var isAcrossCity = false
    private var isNetworkReady = false
    private var currentPageIndex = 0
    private var lastPageIndex = 1
    private var hasOrderInProgress: Boolean = false
    private var isPageCreated: Boolean = false
    private var entranceFlag: Boolean = false
    private var inCityRoute: Boolean = false
    private var isLoadingMore: Boolean = false
    private var citySortText: String? = null
    private var acrossSortText: String? = null
    private var acrossDestinationText: String? = null
    /**
     * This is always false, and isAcrossFilterOn returns it unchanged.
     */
    val acrossFilterOn by lazy {
        false
    }

    override fun onResume() {
        super.onResume()
        isNetworkReady = true
        if (getCurrentTabIndex() == 6) {
            HLMessagePusher.getInstance().receiveMessage(this, "example://app.example/app_driver_tab_hitch")
        }
        adapter.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is null when the argument is missing or is not a DriverAudit.
        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        // Bundle.getInt returns 0 for a missing key, so this is null only when there are no
        // arguments at all.
        pendingAuditStatus = arguments?.getInt("key_eco_driver_entrance_data")
        auditStatus = arguments?.getInt("key_eco_driver_auth_status_data")
        // The fallback of 1 applies only when there are no arguments; a missing key gives 0
        // instead.
        driverState = (pendingAuditStatus ?: 1)
        setPresenter(presenter)
        initView(view)

        loadCreditDialog()

        initMarketing()

        initDriverPageSource()

        initListeners()

        loadDiscoverAd()

        loadDriverFloatAd()

        loadTaskCenter()


        // The banner joins the task chain before startTask, so it is part of the chain when the
        // chain starts.
        setDriverAudit(driverAudit)
        view.findViewById<HitchDriverCouponBanner>(R.id.driverCouponBanner)?.apply {
            setGreyNewPage(true)
            setBannerStyle(1)
            getAdvertBannerTaskChain().addTask(this)
        }
        getAdvertBannerTaskChain().startTask()
        showRedPacketDialog()
        this.view?.findViewById<HitchDriverOrderInProgressView>(R.id.hitchDriverOrderInProgressView)?.setIOrderInProgressClickLister(object : HitchDriverOrderInProgressView.IOrderInProgressClickLister {
            override fun onPaxOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                // Click handling is held until the fragment is resumed, and pauses while it is
                // not.
                lifecycleScope.launchWhenResumed {
                    handlePaxOrderClick(info)
                }
            }

            override fun onCallPhone(info: PaxOrder, view: HMUIItineraryCardView) {
                lifecycleScope.launchWhenResumed {
                    callPhone(info)
                }
            }

            override fun onBlameOrderClick(info: PaxOrder, view: HMUIItineraryCardView) {
                setAreaText(info.passengerJourneyGuid)
            }

            override fun onRecommendPaxOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                // A click is ignored when there is no recommended order.
                info.reCommendPaxOrder?.let { paxOrder ->
                    lifecycleScope.launchWhenResumed {
                        handleRecommendPaxOrderClick(paxOrder, info, view)
                    }
                }
            }

            override fun onDriverOrderClick(info: HitchDriverOrderInProgressInfo, view: HMUIItineraryCardView) {
                activity?.let {

                    // city_type is "1" when start and end share a city code and "2" otherwise;
                    // recommend_order is "1" only when a recommended order exists.
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_CREATE_JOURNEY_PENDING,
                            Pair("user_new_id", DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""),
                            Pair(
                                    "city_type",
                                    if (info.startPosition.cityCode == info.endPosition.cityCode) "1" else "2"
                            ),
                            Pair(
                                    "recommend_order",
                                    if (info.reCommendPaxOrder == null)
                                        "0"
                                    else
                                        "1"
                            )
                    )

                    // The value is "1" only when the selected tab index is 6, and "2" for any
                    // other tab.
                    val from3 = if (getSelectedTabIndex() == 6) "1" else "2"
                    HitchMatchDriverActivity.openMatchDriver(
                            it,
                            info.driverJourneyGuid,
                            isFromHome = true,
                            from3 = from3
                    )
                    orderInProgressVM.updateYysMultHistory(info.driverJourneyGuid)
                }
            }
        })
        // These observers are tied to the fragment's lifecycle and stop receiving updates once it
        // is destroyed.
        orderInProgressVM.getDriverOrderProgressPageInfoNew().observe(this, Observer {
            showOrdersInProgress(it)
        })

        orderInProgressVM.refreshOrderInProgressView.observe(this, Observer {
            refreshRecommendOrder(it)
        })

        // Touch is enabled only when the experiment's plan id equals this exact value; any other
        // plan turns it off.
        lifecycleScope.launchWhenResumed {
            setTouchEnabled(
                TextUtils.equals(
                    HitchABTestManager2.getAbTestResult("202208111342216814", "202208111342365431").planId,
                    "202208111342365947"
                )
            )
            this@HitchDriverAuthSuccessFragmentV1.view?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)
                ?.setMOnTouchListener { _, event ->
                    // While the filter is applied, touches from an unknown tool type are consumed;
                    // otherwise the lift point is reported to the presenter.
                    if (isFilterApplied() && (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                        // Returning true consumes the event.
                        true
                    } else {
                        // Only a lift or a cancel reports a point, so one gesture gives at most
                        // one update.
                        if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                            presenter.updateTouchPoint(event.x, event.y)
                        }
                        // Returning false lets the touch continue to child views.
                        false
                    }
                }
        }
    }

    override fun hideMatchLoading() {
        // This runs on the main thread through lifecycleScope and is dropped if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            hideLoading()
            view?.findViewById<LinearLayout>(R.id.llLoading)?.hide()
        }
    }

    override fun showEmptyPage() {
        adapter.apply {
            loadMoreEnd()
        }
    }

    override fun resetList() {
        // This needs a live view that contains both ids; otherwise the non-null assertion throws.
        view?.findViewById<View>(R.id.tvSort)!!.invisible()
        view?.findViewById<View>(R.id.newUserGuide)!!.hide()


        updateSnackView()
    }

    override fun isAcrossFilterOn(): Boolean = acrossFilterOn

}
