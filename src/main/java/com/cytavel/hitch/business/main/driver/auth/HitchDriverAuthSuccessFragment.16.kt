package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cheyaoshi.cknetworking.logger.Logger
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.config.HitchABTestManager2
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.advert.HitchDriverRedEnvelopeDialog
import com.cytavel.hitch.business.main.driver.advert.HitchDriverSpringAwardDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.messagekit.view.HLMessagePusher
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    private var adContainer: View? = null
    private var backView: View? = null
    private var driverAudit: DriverAudit? = null
    private var entranceType: Int? = null
    private var auditStatus: Int? = null
    private var pageIndex: Int = 1
    private var isGuideShown = false
    private var isOrderListShown = false
    private var cityName: String? = ""
    private var defaultFilterIndex: Int = 0
    private var matchResolved: Boolean = false
    private var acrossFilterChecked = false
    private var selectedIndex: Int = 0
    private var acrossMode: Boolean = false
    private var acrossSelectedCity = ""
    private var filterKey: String = ""
    private var acrossSortText = ""
    private var acrossDestinationText = ""
    private var acrossDestination = ""
    private var acrossDestinationSelected = false
    private var creditChecked = false
    private var handler = Handler()
    private var hasQuickFilter = false
    private var hasInitialized = false
    private var areaChecked = false
    private var autoRefresh = false
    private var auditChanged = false
    private var lastLoginKey: String = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (filterKey.isNotEmpty()) {
            // A pushed journey that matches the pending filterKey clears the key and sets the
            // match flags.
            event.a().paxJourneys.forEach { paxJoruney ->
                if (paxJoruney.passengerJourneyGuid == filterKey) {
                    filterKey = ""
                    auditChanged = true
                    matchResolved = true
                    Logger.d(
                        "hitch99",
                        "-------> OrderDriverTcpEvent: match = $filterKey "
                    )
                }
            }
        }
        Logger.d("hitch99", "-------> OrderDriverTcpEvent: ")
        // The order list is refreshed on every push, whether or not a journey matched.
        presenter.refreshOrder()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.run {
            driverAudit =
                getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
            // getInt gives 0 when the key is absent, so entranceType is null only when there are
            // no arguments.
            entranceType = getInt("key_eco_driver_entrance_data")
            auditStatus = getInt("key_eco_driver_auth_status_data")
        }
        // Tab 1 is used only when arguments are null; a missing key still gives tab 0.
        setTabIndex(if (entranceType != null) entranceType!! else 1)
        setPresenter(presenter)
        initView(view)
        initListener()
        updatePublishFromType()
        initCreditDialog()
        loadBannerAds()
        loadFloatAd()
        hideNoticeIfIdle()
        setDriverAudit(driverAudit)
        // The banner joins the chain only if the layout has it, but the chain is started either
        // way.
        view.findViewById<HitchDriverCouponBanner>(R.id.driverCouponBanner)?.run {
            setBannerStyle(1)
            advertBannerTaskChain.addTask(this)
        }
        advertBannerTaskChain.startTask()
        advertDialogTaskChain.addTask(HitchDriverRedEnvelopeDialog(this))
        advertDialogTaskChain.addTask(HitchDriverSpringAwardDialog(this))
        advertDialogTaskChain.startTask()

        // The A/B lookup and the touch listener are set up only once the fragment reaches the
        // resumed state.
        lifecycleScope.launchWhenResumed {
            // Touch filtering is on only for this one A/B group; every other group leaves
            // isTouchable false.
            isTouchable = TextUtils.equals(
                HitchABTestManager2.getABTestResult("202208111342216814", "202208111342365431").groupId,
                "202208111342365947"
            )
            val securityRelativeLayout =
                this@HitchDriverAuthSuccessFragment.view?.findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)
            // The pointer-count check runs before getToolType(0), which needs at least one pointer
            // in the event.
            securityRelativeLayout?.setMOnTouchListener { _, event ->
                // Touches without a known tool type are swallowed while the check is enabled
                if (isTouchable && (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
                    return@setMOnTouchListener true
                }
                // The presenter is told the final coordinates only when a gesture ends, whether it
                // is released or cancelled.
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    presenter.moveToLocation(event.x, event.y)
                }
                // Returning false lets the touch carry on to the normal view handling.
                false
            }
        }
    }

    override fun getCurrentPage(): Int = getTabIndex()

    override fun showLoading2() {
        // Scroll interception is turned off while this loading state is shown.
        setScrollInterceptable(false)
        requireView().findViewById<View>(R.id.noOrderView).show()
        requireView().findViewById<View>(R.id.bottomView).show()
    }

    override fun resetFilter() {
        acrossDestinationText = getString(R.string.hitch_match_discover_all)
        // With all cities selected, the non-across destination label reads as the all-city title
        // rather than the plain "all" text.
        acrossDestination = if (presenter.isAllCitySelected) {
            getString(R.string.hitch_order_filter_all_city_title)
        } else {
            getString(R.string.hitch_match_discover_all)
        }
        acrossSortText = getString(R.string.hitch_match_sort_default)
        acrossSelectedCity = getString(R.string.hitch_match_sort_default)
        autoRefresh = false
        acrossDestinationSelected = false
        hasInitialized = false
        acrossFilterChecked = false
        areaChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickOne).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickThree).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickFour).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).run {
            isChecked = false
        }
        requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).run {
            isChecked = false
        }
        // Across mode always shows the plain "all" text; the other mode shows the city-aware label
        // set above.
        requireView().findViewById<TextView>(R.id.tvDestination).run {
            if (acrossMode) {
                text = acrossDestinationText
            } else {
                text = acrossDestination
            }
        }
        requireView().findViewById<TextView>(R.id.tvSort).run {
            text = getString(R.string.hitch_match_sort_default)
        }
        requireView().findViewById<TextView>(R.id.tvArea)?.run {
            text = getString(R.string.hitch_driver_main_area)
        }
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortView).run {
            this.reset()
        }
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView).run {
            this.reset()
        }
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).run {
            this.reset()
        }
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView).run {
            this.reset()
        }
        // Filter panels are hidden after their contents are reset, so none stays open with stale
        // choices.
        hideAllFilterViews()
    }

    override fun showNetworkError() {
        // creditChecked is set when the fragment is hidden. The first error after that clears it
        // and skips showLoading.
        if (creditChecked) {
            creditChecked = false
        } else {
            showLoading()
        }
        // The loading placeholder replaces the list only when there are no orders and neither the
        // empty view nor the guide is showing. Rows already loaded stay visible.
        if (!requireView().findViewById<View>(R.id.llEmptyView).isVisible() && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
            if (orderAdapter.getData().isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.llLoading)?.run {
                    this.show()
                }
                requireView().findViewById<View>(R.id.filterRefreshLayout).hide()
            }
        }
    }

    override fun showRetryView() {
        // A failed page ends load-more for the list.
        orderAdapter.loadMoreEnd()
    }

    override fun showMapView() {
        lifecycleScope.launch {
            hideLoading()
            // The view may be gone by the time this coroutine runs, hence the safe call.
            view?.findViewById<LinearLayout>(R.id.llLoading)?.run {
                hide()
            }
        }
    }

    override fun hideMapView() {
        requireView().findViewById<View>(R.id.tvSort).show()
        requireView().findViewById<View>(R.id.newUserGuide).hide()
        updateSnackAndRefresh()
    }

    override fun isLoginRequired(): Boolean = isOldUser()

    override fun onFragmentHide() {
        super.onFragmentHide()
        creditChecked = true
    }

    override fun onFragmentShow() {
        if (interceptFragmentShow()) {
            return
        }
        when (getTabIndex()) {
            6 -> {
                if (activity != null) {
                    cityName?.let {
                        // cityName starts as "", so this can run with an empty name. The flag is
                        // true only for that exact string.
                        notifyAddressChanged(it, it == "#ffffffff")
                    }
                }
            }
        }
        // The list flag is cleared at once, while the parent's show handling waits for the delay
        // below.
        if (isOrderListShown) {
            isOrderListShown = false
        }
        // The parent's onFragmentShow runs 300 ms later, on the handler's looper.
        handler.postDelayed({
            super.onFragmentShow()
        }, 300L)
    }

    override fun onPause() {
        super.onPause()
        when (getTabIndex()) {
            6 -> {
                // For tab 6 this unregisters the receiver that onResume registers, so the two stay
                // paired.
                context?.run { HLMessagePusher.getInstance().unregisterReceiver(this) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        when (getTabIndex()) {
            6 -> {
                HLMessagePusher.getInstance().receiveMessage(this, "cytavel://cytavel.com/app_driver_tab_hitch")
            }
        }
        // Rows are rebound on every resume.
        orderAdapter.notifyDataSetChanged()
    }

    companion object {
        const val SCROLL_RATIO = 2.1f
        const val SCALE_MID = 3.6F
        const val BKG_SCALE_FACTOR = 0.8F
        const val SCALE_LARGE = 2.8F
        const val COLOR_WHITE = "ffffff"
        const val COLOR_BLUE = "0b82f1"
    }
}
