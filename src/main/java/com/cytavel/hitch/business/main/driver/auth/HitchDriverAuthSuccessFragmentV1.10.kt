package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.color
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
    HitchDriverSuccessPresenterNew.View {


    private var isAnimRunning = false
    private var hasOrderInProgress: Boolean = false
    private var inCityRoute: Boolean = false
    private var isAcrossCity: Boolean = false
    private var isAllCitySelected: Boolean = false
    private var acrossFilterSelected: Boolean = false
    private var areaFilterSelected: Boolean = false
    private var acrossFilterOn: Boolean = false
    private var areaFilterActive: Boolean = false
    private var cityDestinationText: String = ""
    private var citySortText: String = ""

    private var acrossDestinationText: String = ""
    private var emptyView: View?=null
    private var backView: View?=null
    private var lottieView: LottieAnimationView?=null
    private var topAnimView: HitchNewHomeTopAnimView?=null
    private var bottomView: View?=null
    private var switchSearchView: HitchNewSwitchSearchView?=null

    private fun showAcrossDestination(city: String) {
        isAcrossCity = true
        acrossDestinationText = city
        // view!! requires the fragment view to exist; calling this before the view is created or
        // after it is destroyed throws.
        val tvDestination = view!!.findViewById<TextView>(R.id.tvDestination)
        tvDestination.text = acrossDestinationText
        val nearPaxDestinationView = view!!.findViewById<View>(R.id.nearPaxDestinationView)
        nearPaxDestinationView.hide()
        // Showing a destination always leaves the bottom view toggled on.
        toggleBottomView(true)
    }
    /**
     * Text is always blue here; expanded selects the selected down arrow, otherwise the selected
     * up arrow.
     */
    private fun updateAcrossDestinationIcon(expanded: Boolean) {
        context?.let {
            view!!.findViewById<TextView>(R.id.tvDestination)
                .setTextColor(it.color(R.color.hitch_color_0b82f1))
            if (expanded) {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.hitch_icon_small_arrow_selected_down
                        ),
                        null
                    )
            } else {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.hitch_icon_small_arrow_selected_up
                        ),
                        null
                    )
            }
        }
    }

    private fun showCityDestination(city: String) {
        cityDestinationText = city
        val tvDestination = view!!.findViewById<TextView>(R.id.tvDestination)
        tvDestination.text = cityDestinationText
        toggleBottomView(true)
    }

    /**
     * Same layout as the across-city variant but with dark text and unselected arrows; no drawable
     * is set when context is null.
     */
    private fun updateCityDestinationIcon(expanded: Boolean) {
        context?.let {
            view!!.findViewById<TextView>(R.id.tvDestination)
                .setTextColor(it.color(R.color.hitch_color_242729))
            if (expanded) {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_down),
                        null
                    )
            } else {
                view!!.findViewById<TextView>(R.id.tvDestination)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(it, R.drawable.hitch_icon_small_arrow_up),
                        null
                    )

            }
        }
    }

    private fun showCitySort(sort: String) {
        val tvDestination = view!!.findViewById<TextView>(R.id.tvDestination)
        tvDestination.text = sort
        val tvSort = view!!.findViewById<View>(R.id.tvSort)
        tvSort.show()
        if(inCityRoute){
            acrossDestinationText = sort
            // Any value other than the localized "all" option counts as an active filter, so the
            // comparison depends on the same string resource as the picker.
            isAcrossCity = sort != getString(R.string.hitch_match_discover_all)

        }else{
            cityDestinationText = sort
            acrossFilterOn = sort != getString(R.string.hitch_match_discover_all)
        }
        toggleBottomView(true)
    }

    /**
     * true means the panel is closing: scrolling is made non-interruptible, the bottom view is
     * hidden and the down arrow is used; false means it is opening, with the up arrow.
     */
    private fun updateBottomAndAreaState(hideBackView: Boolean) {
        if (hideBackView) {
            setScrollInterruptible(false)
            view!!.findViewById<View>(R.id.bottomView).hide()
            updateSnackView()
        } else {
            setScrollInterruptible(true)
            view!!.findViewById<View>(R.id.bottomView).show()

            hideTransientViews()
        }

        context?.let {
            val tvArea = view?.findViewById<TextView>(R.id.tvArea)
            // Blue text and the selected arrow set mark an active across-city filter; otherwise
            // dark text and the plain arrows are used.
            if (acrossFilterSelected) {
                tvArea?.setTextColor(it.color(R.color.hitch_color_0b82f1))
            } else {
                tvArea?.setTextColor(it.color(R.color.hitch_color_242729))
            }

            val iconRes = if (acrossFilterSelected) {
                if (hideBackView) {
                    R.drawable.hitch_icon_small_arrow_selected_down
                } else {
                    R.drawable.hitch_icon_small_arrow_selected_up
                }
            } else {
                if (hideBackView) {
                    R.drawable.hitch_icon_small_arrow_down
                } else {
                    R.drawable.hitch_icon_small_arrow_up
                }
            }

            tvArea?.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(it, iconRes), null
            )
        }
    }

    /**
     * These handlers are extensions on the fragment declared inside its companion, so they can
     * reach its private fields and views, but each needs a fragment instance as receiver.
     */
    private companion object {

        private fun HitchDriverAuthSuccessFragmentV1.onDiscoverRetry(msg: String?) {
            // Clearing the job reference leaves the presenter with no discovery job recorded.
            presenter.discoverJob = null
        }

        private fun HitchDriverAuthSuccessFragmentV1.onPublishGuideClose() {
            view!!.findViewById<View>(R.id.llPublishGuide).hide()
            // The flag is set after the guide is closed, so later code sees the animation as
            // running.
            isAnimRunning = true
            buildTrackParams().let {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY_CLOSE,
                    it
                )
            }
        }


        /**
         * Other dropdowns (both sort panels and the across-city list) are closed first, so at most
         * one panel is open when the area panel toggles.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onAcrossAreaClick() {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA)
            scrollToTopThen()
            view!!.findViewById<View>(R.id.sortView).let {
                if (it.isVisible()) {
                    it.hide()
                    updateSortViewState(true)
                }
            }
            view!!.findViewById<View>(R.id.sortAcrossView).let {
                if (it.isVisible()) {
                    it.hide()
                    updateSortViewState(true)
                }
            }

            view!!.findViewById<View>(R.id.acrossCityView).let {
                if (it.isVisible()) {
                    it.hide()
                    toggleBottomView(true)
                }
            }

            // A visible no-order view is treated as the open panel: hiding it falls through to the
            // collapsed state at the end.
            val noOrderView = view!!.findViewById<View>(R.id.noOrderView)
            if (noOrderView.isVisible()) {
                noOrderView.hide()
            } else {
                val acrossCityAreaView = view!!.findViewById<View>(R.id.acrossCityAreaView)
                if (!acrossCityAreaView.isVisible()) {
                    // the area panel is closed: without a chosen city only a hint is shown
                    if (isAllCitySelected) {
                        context?.let { toast(it.getString(R.string.hitch_driver_main_select_city_tip)) }
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST)
                    } else
                    {
                        // Opening the area panel requests discovery data with the area included,
                        // then shows the bottom view in its open state.
                        presenter.loadDiscoverData(showArea = true)
                        updateBottomAndAreaState(false)
                    }
                    // Returning skips the closing call below, so the panel just opened is not
                    // immediately collapsed again.
                    return
                }
                acrossCityAreaView.hide()
            }

            updateBottomAndAreaState(true)
        }

        /**
         * The A, B and C variants differ only in the index passed: 0, 1 and 2 are positions in
         * quickFilterCrossList.
         */
        private fun HitchDriverAuthSuccessFragmentV1.onQuickFilterCrossA(
            quickFilterCrossList: ArrayList<*>,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // The presenter call runs after scrolling to the top, so the refreshed list starts
            // from the top.
            scrollToTopThen {
                presenter.onQuickFilterCrossChecked(quickFilterCrossList, 0, isChecked)
            }
        }

        private fun HitchDriverAuthSuccessFragmentV1.onQuickFilterCrossB(
            quickFilterCrossList: ArrayList<*>,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            scrollToTopThen {
                presenter.onQuickFilterCrossChecked(quickFilterCrossList, 1, isChecked)
            }
        }

        private fun HitchDriverAuthSuccessFragmentV1.onQuickFilterCrossC(
            quickFilterCrossList: ArrayList<*>,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            scrollToTopThen {
                presenter.onQuickFilterCrossChecked(quickFilterCrossList, 2, isChecked)
            }
        }

        private fun HitchDriverAuthSuccessFragmentV1.onSortClick() {
            scrollToTopThen()
            lottieView?.hide()

            if (inCityRoute) {
                view!!.findViewById<View>(R.id.sortView).let {
                    if (it.isVisible()) {
                        it.hide()
                        updateSortViewState(true)
                        // Returning here keeps the state from flipping back, because
                        // updateSortViewState(false) below is only for the opening path.
                        return
                    } else {
                        view!!.findViewById<View>(R.id.noOrderView).hide()
                        view!!.findViewById<View>(R.id.nearPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxZoneView).hide()
                        view!!.findViewById<View>(R.id.acrossCityView).hide()
                        toggleBottomView(true)
                        updateBottomAndAreaState(true)
                        // All other dropdowns are hidden before the sort panel is shown, so two
                        // overlays never stack.
                        view!!.findViewById<View>(R.id.sortView).show()
                    }
                }
            } else {
                view!!.findViewById<View>(R.id.sortAcrossView).let {
                    if (it.isVisible()) {
                        it.hide()
                        updateSortViewState(true)
                        return
                    } else {
                        view!!.findViewById<View>(R.id.noOrderView).hide()
                        view!!.findViewById<View>(R.id.nearPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxDestinationView).hide()
                        view!!.findViewById<View>(R.id.acrossPaxZoneView).hide()
                        view!!.findViewById<View>(R.id.acrossCityView).hide()
                        // The across-city sort path also closes the area panel, which the in-city
                        // path leaves alone.
                        view!!.findViewById<View>(R.id.acrossCityAreaView).hide()
                        toggleBottomView(true)
                        updateBottomAndAreaState(true)
                        view!!.findViewById<View>(R.id.sortAcrossView).show()
                    }
                }
            }
            updateSortViewState(false)
        }

        private fun HitchDriverAuthSuccessFragmentV1.onSortResetClick() {
            view!!.findViewById<View>(R.id.tvSort).show()
            presenter.refreshAll()
            // A programmatic click re-runs the destination view's own click handling after the
            // refresh.
            view!!.findViewById<TextView>(R.id.tvDestination).performClick()
        }



    }
}
