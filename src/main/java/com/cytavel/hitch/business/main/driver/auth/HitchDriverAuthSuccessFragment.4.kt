package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getStatusBarHeight
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.jingyao.freight.R

/**
 * Driver home page shown after authentication, acting as the presenter's view. It wires the top
 * views and the filter area, which are looked up in the hosting activity.
 */
class HitchDriverAuthSuccessFragment :
    HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenter.View {

    private var canShowSnack = false
    private var backView: View? = null
    private var adContainer: View? = null
    private var cachedView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var isAuthPassed = false
    private var isGuideShown = false
    private var lastTabType = 0
    private var lastLoginKey: String? = null
    private var fixCurrentScrollChanged = false
    private var acrossDestination: String? = null
    private var filterKey: String? = null
    private var pendingRefresh = false
    private var auditChanged = false
    private var hasInitialized = false
    private var acrossMode = false
    private var acrossSortText: String? = null

    private fun layoutTopViews() {
        val tabType = getTabType()
        // Tab type 6 takes the first branch: the header comes from statusBarNew and
        // hitchPlatformHomeNewTopAnimView, there is no back view, and back taps in the search view
        // do nothing. Any other tab type uses rl_title, fl_back and hitchHomeNewTopAnimView.
        val authSuccess = tabType == 6
        if (authSuccess) {
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.layoutParams?.run {
                (this as? RelativeLayout.LayoutParams)?.topMargin = dpToPxInt(-13.5)
            }
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.requestLayout()
            val statusBarHeight = requireContext().getStatusBarHeight()
            // Only the part of the status bar above 20dp is added. For example, a 28dp status bar
            // moves the notice down by 8dp. The margin is added to rather than set, so each call
            // to layoutTopViews shifts the notice again.
            if (statusBarHeight > dpToPxInt(20)) {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let { flNotice ->
                    flNotice.layoutParams.run {
                        (this as RelativeLayout.LayoutParams).topMargin += (statusBarHeight - dpToPxInt(20))
                    }
                    flNotice.requestLayout()
                }
            }
            cachedView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)?.apply {
                setArrowState(1)
            }?.apply {
                setCallback(object : HitchNewSwitchSearchView.Callback {
                    override fun onClickBack() {
                    }

                    override fun onClickDown() {
                        view
                            ?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                            ?.restoreScrollPosition()
                        this@HitchDriverAuthSuccessFragment.onSearchDownClicked()
                        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            ?.scrollToPosition(0)
                    }

                    override fun onClickSearch(clickType: Int) {
                        // The flag is stored before the click is forwarded, so whatever the
                        // end-address click opens can already read it.
                        HitchSPConfig.instance.defaultSpHandle.putBoolean(HitchSPConfig.instance.publishByClickTopSearchViewKey, true)
                        view?.findViewById<LinearLayout>(R.id.llEndAddress)?.performClick()
                        // A clickType of 0 logs the destination-search event. Any other value logs
                        // the search-button event.
                        if (clickType == 0) {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                        } else {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                        }
                    }
                })
            }
            if (isUseSearchView()) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            adContainer = activity?.findViewById(R.id.statusBarNew)
            backView = null
            topAnimView = activity?.findViewById(R.id.hitchPlatformHomeNewTopAnimView)
            // In this branch getTabType() was 6 on entry. The 60dp and 46.5dp heights apply only
            // if it now returns another value. The search view is 23dp taller than the header in
            // both cases (83 vs 60, 69.5 vs 46.5).
            if (isUseSearchView()) {
                if (getTabType() == 6) {
                    cachedView?.layoutParams?.height = dpToPxInt(83)
                } else {
                    cachedView?.layoutParams?.height = dpToPxInt(60)
                }
            } else {
                if (getTabType() == 6) {
                    cachedView?.layoutParams?.height = dpToPxInt(69.5)
                } else {
                    cachedView?.layoutParams?.height = dpToPxInt(46.5)
                }
            }
            topAnimView?.initByEntrance(true)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.run {
                initByEntrance(true)
            }
            // This throws if the fragment has no view yet, so layoutTopViews must run after the
            // view is created.
            view!!.findViewById<ImageView>(R.id.driverTopImage_scroll_content).apply {
                (layoutParams as RelativeLayout.LayoutParams).run {
                    topMargin = dpToPxInt(12.5)
                }
            }
        } else {
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.layoutParams?.run {
                (this as? RelativeLayout.LayoutParams)?.topMargin = dpToPxInt(-13.5)
            }
            view?.findViewById<View>(R.id.driverTopCompatibleLine)?.requestLayout()
            val statusBarHeight = requireContext().getStatusBarHeight()
            if (statusBarHeight > dpToPxInt(20)) {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let { flNotice ->
                    flNotice.layoutParams.run {
                        (this as RelativeLayout.LayoutParams).topMargin += (statusBarHeight - dpToPxInt(20))
                    }
                    flNotice.requestLayout()
                }
            }
            adContainer = activity?.findViewById(R.id.rl_title)
            backView = activity?.findViewById(R.id.fl_back)
            topAnimView = activity?.findViewById(R.id.hitchHomeNewTopAnimView)
            cachedView = activity?.findViewById(R.id.paxFilterTabHome)
            switchHeaderView = activity?.findViewById(R.id.paxFilterTab)
            switchSearchView = activity?.findViewById<HitchNewSwitchSearchView>(R.id.paxFilterSearch)?.apply {
                setArrowState(0)
            }?.apply {
                setCallback(object : HitchNewSwitchSearchView.Callback {
                    override fun onClickBack() {
                        activity?.onBackPressed()
                    }

                    override fun onClickDown() {
                        view
                            ?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                            ?.restoreScrollPosition()
                        this@HitchDriverAuthSuccessFragment.onSearchDownClicked()
                        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
                            ?.scrollToPosition(0)
                    }

                    override fun onClickSearch(clickType: Int) {
                        HitchSPConfig.instance.defaultSpHandle.putBoolean(HitchSPConfig.instance.publishByClickTopSearchViewKey, true)
                        view?.findViewById<LinearLayout>(R.id.llEndAddress)?.performClick()
                        if (clickType == 0) {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DESTINATION_SEARCH)
                        } else {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_SEARCH_BUTTON)
                        }
                    }
                })
            }
            if (isUseSearchView()) {
                switchSearchView?.show()
                switchHeaderView?.hide()
            } else {
                switchSearchView?.hide()
                switchHeaderView?.show()
            }
            topAnimView?.initByEntrance(false)
            view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.run {
                initByEntrance(false)
            }

            // This reads the notice's current margin, which already includes the status-bar shift
            // above. The fallback is used only when there is no notice view. For example, a 24dp
            // status bar gives a fallback of 6 + 4 = 10dp, and the image margin becomes 16dp.
            val addMargin = view
                ?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)
                ?.run { (layoutParams as RelativeLayout.LayoutParams).topMargin }
                ?: if (statusBarHeight > dpToPxInt(20)) dpToPxInt(6) + (statusBarHeight - dpToPxInt(20)) else dpToPxInt(6)

            view!!.findViewById<ImageView>(R.id.driverTopImage_scroll_content).apply {
                (layoutParams as RelativeLayout.LayoutParams).run {
                    topMargin = addMargin + dpToPxInt(6)
                }
            }
        }
        view
            ?.findViewById<View>(R.id.driverTopImage_scroll_content)!!
            .requestLayout()
        // adContainer must already be assigned by one of the branches above, because it is handed
        // to the animation view here.
        topAnimView?.run {
            setTopHomeTabView(adContainer)
            setBottomPaxFilterTabView(
                view!!.findViewById<View>(R.id.driver_pax_filter_area)
                    .findViewById(R.id.llFirstPaxContentGroup)
            )
        }
        syncFloatViewMargin()
    }

    /**
     * Marks auth as passed, hides the header and back view, and shows the filter tab.
     */
    private fun hideTopViews() {
        isAuthPassed = true
        adContainer?.visibility = View.GONE
        backView?.visibility = View.GONE
        topAnimView?.stopAnim()
        cachedView?.visibility = View.VISIBLE
        switchHeaderView?.showLeftArrayIcon(true)
        cachedView?.requestLayout()
        adContainer?.requestLayout()
        updateQuickFilterState(true)
    }

    private fun showTopViews() {
        isAuthPassed = false
        adContainer?.visibility = View.VISIBLE
        backView?.visibility = View.VISIBLE
        topAnimView?.stopAnim()
        // INVISIBLE rather than GONE, so the filter tab keeps its space and the layout below does
        // not jump.
        cachedView?.visibility = View.INVISIBLE
        cachedView?.requestLayout()
        adContainer?.requestLayout()
        hideAllFilterViews()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)
            ?.scrollToPosition(0)
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        context?.let { ctx ->
            val hasPermission = VehiclePermissionDelegate.hasFloatWindowPermission(ctx)
            // Full-screen permission alone gives "1", whatever the float-window result.
            // Float-window permission alone gives "2", and neither gives "3".
            val loc_set = if (VehiclePermissionDelegate.hasFullScreenPermission(ctx)) {
                "1"
            } else {
                if (hasPermission) {
                    "2"
                } else {
                    "3"
                }
            }
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HOME_DRIVER, "loc_set" to loc_set)
        }
        // A missing user id becomes "". Because lastLoginKey starts as null, the first show on tab
        // 6 always takes the reset path.
        val loginKey = getCachedUserId() ?: ""
        // The page is reset to the top with default filters when the user is logged out or a
        // different user is now logged in.
        if (getTabType() == 6 && (!isLogin() || lastLoginKey != loginKey)) {
            view
                ?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)
                ?.scroll2Top()
            showTopViews()
            if (!view!!.findViewById<View>(R.id.tvSort).isVisible) {
                view!!.findViewById<View>(R.id.tvSort).show()
            }
            presenter.resetFilters(false)
        }
        if (presenter.isAcrossCityGray) {
            resetAreaSelection()
        }
        hideAllFilterViews()
        // lastLoginKey is updated only after the comparison above, so the next show compares
        // against this user.
        lastLoginKey = loginKey
        filterKey = ""
        requestDriverAuthStatus()
    }

    companion object {
        /**
         * Hex digits without a leading '#'.
         */
        const val whiteColor = "ffffff"

        // Reloads the orders: type 2 in across mode, otherwise 3.
        private fun requestOrderList(fragment: HitchDriverAuthSuccessFragment) {
            fragment.presenter.fetchOrderList(if (fragment.acrossMode) 2 else 3, true)
        }
    }
}
