package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxAreaView
import com.cytavel.hitch.business.main.driver.view.HitchDriverAcrossPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.driver.view.HitchDriverNearPaxDestinationView
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {
    override fun getType(): Int {
        return 2
    }

    private var isAcrossCity = false
    private var inCityRoute = false
    private var isAllCitySelected = false
    private var inCityAll: String? = null
    private var entranceFlag = false
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_auth_success_v1
    }

    override fun clearPlaceholder() {
    }

    /**
     * The empty state replaces both the new user guide and the order list.
     */
    override fun onShowEmpty(isFullCity: Boolean) {
        requireView().findViewById<View>(R.id.newUserGuide).hide()
        requireView().findViewById<View>(R.id.filterRefreshLayout).hide()
        requireView().findViewById<ImageView>(R.id.imgEmpty).setImageResource(R.drawable.hitch_icon_no_order_bg)
        requireView().findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.hitch_driver_no_destination_order)
        requireView().findViewById<View>(R.id.llEmptyView).show()
        // A full-city empty result offers the publish guide. Otherwise both the refresh button and
        // the guide are hidden.
        if (isFullCity) {
            showPublishGuide()
        } else {
            requireView().findViewById<View>(R.id.btnRefresh).hide()
            requireView().findViewById<View>(R.id.llPublishGuide).hide()
        }
    }

    override fun showStartAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterruptible(true)
        requireView().findViewById<View>(R.id.nearPaxDestinationView).show()
        requireView().findViewById<View>(R.id.bottomView).show()
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).setZoneData(data)
    }

    override fun showEndAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterruptible(true)
        requireView().findViewById<View>(R.id.acrossPaxDestinationView).show()
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView).setCityData(data)
        requireView().findViewById<View>(R.id.bottomView).show()
    }

    /**
     * Only feeds the hot area data. Making the view visible is left to showStartAddresses.
     */
    override fun showHistoryAddresses(data: ArrayList<HitchDriverMainAddress>) {
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).setHotAreaData(data)
    }

    override fun showRecentAddresses(data: ArrayList<HitchDriverMainAddress>) {
        setScrollInterruptible(true)
        requireView().findViewById<View>(R.id.acrossCityAreaView).show()
        requireView().findViewById<HitchDriverAcrossPaxAreaView>(R.id.acrossCityAreaView).updateData(data)
    }

    override fun hideHotAreaPlaceholder() {
    }

    override fun hideListPlaceholder() {
    }

    private var inAllCity: String? = null
    private var acrossSort: String? = null
    private var citySort: String? = null
    private var acrossFilterOn = false
    private var acrossFilterSelected = false
    private var areaFilterSelected = false
    private var hasOrderInProgress = false
    private var topAnimView: HitchNewHomeTopAnimView? = null
    /**
     * Resets every filter flag, label and checkbox to its default before a reload. Unchecking a
     * box that was checked fires its change listener with false.
     */
    override fun showLoadingView() {
        inAllCity = getString(R.string.hitch_match_discover_all)
        // The in-city destination label reads the all-city title only in the presenter's all-city
        // mode and the generic "all" label otherwise.
        inCityAll = if (presenter.isAllCityMode()) {
            getString(R.string.hitch_order_filter_all_city_title)
        } else {
            getString(R.string.hitch_match_discover_all)
        }

        acrossSort = getString(R.string.hitch_match_sort_default)
        citySort = getString(R.string.hitch_match_sort_default)
        isAcrossCity = false
        acrossFilterOn = false
        areaFilterSelected = false
        hasOrderInProgress = false
        acrossFilterSelected = false
        requireView().findViewById<CheckBox>(R.id.cbQuickOne).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickTwo).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickThree).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickFour).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).isChecked = false
        requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).isChecked = false
        // The in-city route shows the generic "all" label, and the other route shows the
        // mode-dependent one picked above.
        requireView().findViewById<TextView>(R.id.tvDestination).text = if (inCityRoute) inAllCity else inCityAll
        requireView().findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_default)
        view?.findViewById<TextView>(R.id.tvArea)?.text = getString(R.string.hitch_driver_main_area)
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortView).reset()
        requireView().findViewById<HitchDriverMainSortView>(R.id.sortAcrossView).reset()
        requireView().findViewById<HitchDriverNearPaxDestinationView>(R.id.nearPaxDestinationView).reset()
        requireView().findViewById<HitchDriverAcrossPaxDestinationView>(R.id.acrossPaxDestinationView).reset()
        hideAllFilterViews()
    }

    override fun showNotice(notice: String) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setStartTime(notice)
    }

    override fun showEmptyMessage(endName: String) {
        requireView().findViewById<TextView>(R.id.tvDestination).text = endName
        inCityAll = endName
        // Either "all" label counts as all-city, so both localized titles set the flag. Any other
        // name is a specific destination.
        if (endName == getString(R.string.hitch_order_filter_all_city_title) || endName == getString(R.string.hitch_match_discover_all)) {
            isAllCitySelected = true
        } else {
            isAllCitySelected = false
        }
        // Marks the across filter as active before the bottom view is shown.
        acrossFilterOn = true
        toggleBottomView(true)
    }

    override fun showRouteDestinations(data: List<HitchRouteAddr>) {
        view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.setRecommendDestinations(data)
    }

    override fun getSelectedTabIndex(): Int {
        return getCurrentTabIndex()
    }

    override fun showLoadError(showEmptyMessage: Boolean, message: String) {
        // The flag doubles as the route choice: true selects tab 0 (in-city) and false selects tab
        // 1 in both header views, so they stay in sync.
        inCityRoute = showEmptyMessage
        updateSwitchTitle(message)
        switchHeaderView?.setDefaultSelected(if (showEmptyMessage) 0 else 1)
        view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(if (showEmptyMessage) 0 else 1)
        // The area filter is hidden on both routes here.
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()
        if (showEmptyMessage) {
            if (isNewUserGuideEnabled()) {
                // The minimum distance filter shows only while the new user guide is hidden
                if (!requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                } else {
                    view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                    view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                }
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }
        } else {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            // On the other route, tvSort goes back to the default colour with a down arrow only
            // while the across sort view is on its first tab. Other tabs keep their current
            // styling.
            val sortAcrossView = view?.findViewById<HitchDriverMainSortView>(R.id.sortAcrossView)
            if (sortAcrossView != null) {
                if (sortAcrossView.currentTab == 0) {
                    context?.let { ctx ->
                        view?.findViewById<TextView>(R.id.tvSort)?.setTextColor(ctx.getColorCompat(R.color.hitch_color_242729))
                        // 箭头状态
                        view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(ctx, R.drawable.hitch_icon_small_arrow_down), null)
                    }
                }
            }
        }
    }

    override fun showQuickFilterTabs(quickFilterCrossList: ArrayList<QuickFilterInfo>) {
        // The four cross checkboxes read indices 0 to 3, so a list shorter than four hides the
        // whole cross row instead of filling only some boxes.
        if (quickFilterCrossList.isNotEmpty() && quickFilterCrossList.size >= 4) {
            entranceFlag = true
            hideQuickFilter()
            requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).text = quickFilterCrossList[0].name
            requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).text = quickFilterCrossList[1].name
            requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).text = quickFilterCrossList[2].name
            requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).text = quickFilterCrossList[3].name
            // Each call replaces the listeners, so toggles always act on the most recently passed
            // list.
            requireView().findViewById<CheckBox>(R.id.cbQuickOneCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossOneToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterCrossList, buttonView, isChecked)
            }
            requireView().findViewById<CheckBox>(R.id.cbQuickTwoCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossTwoToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterCrossList, buttonView, isChecked)
            }
            requireView().findViewById<CheckBox>(R.id.cbQuickThreeCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossThreeToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterCrossList, buttonView, isChecked)
            }
            requireView().findViewById<CheckBox>(R.id.cbQuickFourCross).setOnCheckedChangeListener { buttonView, isChecked ->
                onQuickFilterCrossFourToggled(this@HitchDriverAuthSuccessFragmentV1, quickFilterCrossList, buttonView, isChecked)
            }
        } else {
            requireView().findViewById<View>(R.id.divider).hide()
            requireView().findViewById<View>(R.id.llQuickFilterCross).hide()
        }
    }

    override fun showMatchBanners(bannerList: List<HitchMatchDriverEntity>) {
        // Entries without bannerInfo are skipped, and an empty list leaves the adapter untouched.
        for (item in bannerList) {
            val entity: MatchBannerEntity? = item.bannerInfo
            // The range includes data.size, so an index equal to the list length appends the
            // banner at the end, while negative or larger indices are dropped. Each insert shifts
            // later items, so later banners in the list land relative to the already grown data.
            if (entity != null && entity.index in 0..matchOrderAdapter.data.size) {
                // Item type 12 marks a banner already placed at that position
                val isBanner = matchOrderAdapter.data.getOrNull(entity.index)?.getItemType() == 12
                // A banner already at that position is kept, so calling this again with the same
                // list does not stack duplicates.
                if (!isBanner) {
                    matchOrderAdapter.addData(entity.index, item)
                }
            }
        }
    }

    /**
     * Common addresses mean the new user guide takes over the area, so loading, sorting, area and
     * list views are hidden first.
     */
    override fun showCommonAddresses(data: ArrayList<HitchDriverMainAddress>) {
        requireView().findViewById<View>(R.id.llLoading).hide()
        requireView().findViewById<View>(R.id.tvSort).hide()
        view?.findViewById<RelativeLayout>(R.id.rlArea)?.hide()
        view?.findViewById<TextView>(R.id.tvArea)?.hide()
        requireView().findViewById<View>(R.id.filterRefreshLayout).hide()
        updateSnackView()
        // With the guide visible, a later showLoadError on the in-city route also keeps the
        // minimum distance filter hidden.
        requireView().findViewById<View>(R.id.newUserGuide).show()
        view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
        view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
        hideTransientViews()
        // Hands the list to the guide adapter after the surrounding views are settled.
        userGuideAddressAdapter.setNewData(data)
    }

}
