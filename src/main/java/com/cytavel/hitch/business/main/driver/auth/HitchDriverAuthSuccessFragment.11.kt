package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.CompoundButton
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_fragment_driver_auth_success.*

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenter.View {

    private var pageIndex: Int = 0
    private var lastLoginKey: String? = null

    private var acrossMode: Boolean = false
    private var bottomHidden = false
    private var autoRefresh = false
    private var acrossDestination: String? = null
    private var acrossDestinationSelected = false
    private var acrossDestinationText: String? = null
    private var acrossSelectedCity: String? = null
    private var acrossSortText: String? = null
    private var isGuideShown = false
    private var allCitySelected = false
    private var crossFilterChecked = false
    private var acrossFilterChecked = false
    private var noticeView: View? = null
    private var animationView: LottieAnimationView? = null
    private var pendingRefresh = false
    private var alphaValue: Float = 0f
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var hasInitialized = false

    private fun showNearDestination(destination: String) {
        // Any near-destination pick sets autoRefresh, so the label is always highlighted in across
        // mode after this.
        autoRefresh = true
        acrossDestinationText = destination
        tvDestination.text = acrossDestinationText
        hide(nearPaxDestinationView)
        updateBottomView(true)
    }

    private fun showAcrossDestination(destination: String) {
        acrossDestination = destination
        tvDestination.text = acrossDestination
        updateBottomView(true)
    }

    private fun showSortDestination(destination: String) {
        tvDestination.text = destination
        show(tvSort)
        if (acrossMode) {
            acrossDestinationText = destination
            // In across mode the "all" choice clears autoRefresh; any other choice sets it, and
            // updateBottomView reads that flag to decide between highlighting and resetting the
            // label.
            autoRefresh = destination != getString(R.string.hitch_match_discover_all)
        } else {
            acrossDestination = destination
            // Outside across mode the same rule goes through acrossDestinationSelected, the flag
            // updateBottomView checks in that mode.
            acrossDestinationSelected =
                destination != getString(R.string.hitch_match_discover_all)
        }
        updateBottomView(true)
    }

    private fun addRecommendTitle(index: Int) {
        val adName = if (acrossMode) {
            presenter.getCheckedAddress()?.adName
        } else {
            presenter.getLastAddress()?.address
        }
        // A null address still yields a title, built with an empty name.
        val title = getString(R.string.hitch_driver_main_match_recommend_title, adName ?: "")
        val entity = HitchMatchDriverEntity(13)
        entity.title = title
        // index may equal the list size, which appends at the end; any other out-of-range index
        // drops the entry without an error.
        if (index >= 0 && index <= orderAdapter.data.size) {
            orderAdapter.addData(index, entity)
        }
    }

    private fun setScrollInterceptable(interceptable: Boolean) {
        // The flag passed on is the inverse of the argument, so an open panel sends false.
        driver_new_scroll?.interruptMoveEvent(!interceptable)
    }

    // Hides the bottom mask when the filter panels are closed, shows it otherwise,
    // then restyles the destination label.
    private fun updateBottomView(panelClosed: Boolean) {
        if (panelClosed) {
            setScrollInterceptable(false)
            hide(bottomView)
            updateSnackAndRefresh()
        } else {
            setScrollInterceptable(true)
            show(bottomView)
            hideTransientViews()
        }
        // Only the restyling needs a context; the mask and scroll changes above still run when
        // detached.
        if (context != null) {
            if (if (acrossMode) autoRefresh else acrossDestinationSelected) {
                highlightDestination(panelClosed)
            } else {
                resetDestination(panelClosed)
            }
        }
    }

    private fun onMatchViewClick(v: View) {
        scrollToTopThen()

        if (isVisible(sortView)) {
            hide(sortView)
            updateSortArrow(true)
        }

        if (isVisible(sortAcrossView)) {
            hide(sortAcrossView)
            updateSortArrow(true)
        }

        if (isVisible(acrossCityAreaView)) {
            hide(acrossCityAreaView)
            updateAreaArrow(true)
        }

        animationView?.let { hide(it) }

        if (acrossMode) {
            // This toggles the panel: a shown panel is closed and the mask hidden, otherwise data
            // is loaded, the mask shown, and the early return skips the closing call.
            val viewToHide = when {
                isVisible(noOrderView) -> noOrderView
                isVisible(nearPaxDestinationView) -> nearPaxDestinationView
                else -> {
                    presenter.loadDiscoverData()
                    updateBottomView(false)
                    return
                }
            }
            hide(viewToHide)
            updateBottomView(true)
        } else {
            val viewToHide = when {
                isVisible(noOrderView) -> noOrderView
                isVisible(acrossPaxDestinationView) -> acrossPaxDestinationView
                isVisible(acrossPaxZoneView) -> acrossPaxZoneView
                isVisible(acrossCityView) -> acrossCityView
                else -> {
                    presenter.loadDiscoverData()
                    updateBottomView(false)
                    // The click is tracked only when the presenter reports isAcrossCityGray, and
                    // only when the panel opens.
                    if (presenter.isAcrossCityGray()) {
                        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY)
                    }
                    return
                }
            }
            hide(viewToHide)
            updateBottomView(true)
        }
    }

    private fun onNearFilterChecked(
        quickFilterList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            // Index 0 is fixed for this filter, so quickFilterList needs at least one entry; the
            // flag changes and data reloads only once the scroll callback runs.
            quickFilterList[0].checked = isChecked
            presenter.loadDiscoverData()
        }
    }

    private fun onQuickFilterChecked3(
        quickFilterList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            // Fixed index 2, so the list needs at least three entries.
            quickFilterList[2].checked = isChecked
            presenter.loadDiscoverData()
        }
    }

    private fun onResetClick(v: View) {
        hideAllFilterViews()
    }

    private fun resetScrollPosition(v: View) {
        // The scroll position is restored and the filters closed before the order list jumps back
        // to its first item.
        driver_new_scroll?.restoreScrollPosition()
        hideAllFilterViews()
        rvMatchOrders?.scrollToPosition(0)
    }

    private fun onAcrossCityAreaClick(v: View) {
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA)
        scrollToTopThen()

        if (isVisible(sortView)) {
            hide(sortView)
            updateSortArrow(true)
        }

        if (isVisible(sortAcrossView)) {
            hide(sortAcrossView)
            updateSortArrow(true)
        }

        if (isVisible(acrossCityView)) {
            hide(acrossCityView)
            updateBottomView(true)
        }

        val viewToHide = when {
            isVisible(noOrderView) -> noOrderView
            isVisible(acrossCityAreaView) -> acrossCityAreaView
            else -> {
                // With every city selected the area panel does not open; a toast is shown instead
                // and no data is loaded.
                if (allCitySelected) {
                    context?.let { toast(it.getString(R.string.hitch_driver_main_select_city_tip)) }
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST)
                } else {
                    presenter.loadDiscoverData(withAds = true)
                    updateAreaArrow(false)
                }
                return
            }
        }
        hide(viewToHide)
        updateAreaArrow(true)
    }

    private fun onAcrossCrossFilterChecked(
        quickFilterCrossList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            // Fixed index 3, so quickFilterCrossList needs at least four entries.
            quickFilterCrossList[3].checked = isChecked
            presenter.loadDiscoverData()
        }
    }

    private fun onAcrossQuickFilterChecked(
        quickFilterCrossList: ArrayList<QuickFilterInfo>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        scrollToTopThen {
            // Fixed index 1, so quickFilterCrossList needs at least two entries.
            quickFilterCrossList[1].checked = isChecked
            presenter.loadDiscoverData()
        }
    }
}
