package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    private var acrossViewMediator: HitchDriverAcrossViewMediator = HitchDriverAcrossViewMediator(this)

    private var topAnimView: HitchNewHomeTopAnimView? = null

    private var dataLoaded = false

    private var currentTab = 0

    private var canShowSnack = false

    private var endAddressBottomY = 0f

    private var isPlaying = false

    private fun bindFilterViews() {
        acrossViewMediator.bindFilterView(sllFilter)
        acrossViewMediator.bindQuickFilterView(sllQuickFilter)
        acrossViewMediator.addQuickFilterView(cbQuickOne)
        acrossViewMediator.addQuickFilterView(cbQuickTwo)
        acrossViewMediator.addQuickFilterView(cbQuickThree)
        acrossViewMediator.addQuickFilterView(cbQuickFour)
        acrossViewMediator.addQuickFilterView(cbQuickOneCross)
        acrossViewMediator.addQuickFilterView(cbQuickTwoCross)
        acrossViewMediator.addQuickFilterView(cbQuickThreeCross)
        acrossViewMediator.addQuickFilterView(cbQuickFourCross)
        topAnimView?.setPaxBannerMediator(acrossViewMediator)
    }

    // Remembers the bottom edge of the end address row inside the publish card
    private fun computeEndAddressOffset() {
        // With no publish card the previous value is kept. Example: card y 200, row y 80, height
        // 48 gives 328, in the card's parent coordinates.
        sllPublishView?.let { parent ->
            endAddressBottomY = parent.y + llEndAddress.y + llEndAddress.measuredHeight
        }
    }

    private fun updateSnackAndRefresh() {
        // The refresh button replaces the snack view only when snacks are allowed and bottomView
        // is hidden.
        if (canShowSnack && !bottomView.isVisible) {
            flSnackViewNew.hide()
            btnRefresh.show()
            updatePublishGuide()
        }
    }

    private fun resetRefreshSpinner() {
        driveRefreshLayoutTotal?.moveSpinner(0)
        isPlaying = true
    }

    private fun hideTransientViews() {
        if (flSnackViewNew.isVisible) {
            flSnackViewNew.hide()
        }
        if (btnRefresh.isVisible) {
            btnRefresh.hide()
        }
        if (llPublishGuide.isVisible) {
            llPublishGuide.hide()
        }
    }

    private fun updatePublishGuide() {
        // An exposure event is tracked every time the guide is shown.
        if (!dataLoaded && !isUseSearchView()) {
            llPublishGuide.show()
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_HOME_PAGE_PUBLISH_GUIDE, buildTrackParams())
        } else {
            llPublishGuide.hide()
        }
    }

    private fun runDeferredUpdate() {
        // Skipped when the fragment has no activity.
        activity?.let {
            syncFloatViewMargin()
        }
    }

    private fun setTopImages() {
        driverTopImage_scroll_content?.setImageResource(getBannerDrawableId())
        driverTopImage_scroll_bkg?.setImageResource(getBackgroundDrawableId())
    }

    private fun showNoticeIfIdle() {
        // The notice and the float view offset apply only on tab 0.
        if (currentTab == 0) {
            flNoticeNew?.show()
            postFloatViewAdjust()
        }
    }

    // Moves the floating ad view below the notice bar once the notice is laid out
    private fun postFloatViewAdjust() {
        // post runs after the next layout pass, so flNoticeNew.height is measured; the activity
        // check stops the margin update once the fragment is detached.
        flNoticeNew?.post(Runnable {
            if (activity == null) {
                return@Runnable
            }
            val layoutParamsCenter = flNoticeNew?.layoutParams as RelativeLayout.LayoutParams
            driverFloatView?.let {
                val layoutParams2 = it.layoutParams as RelativeLayout.LayoutParams
                // Overlaps the notice by 4dp. Example: top margin 100px, height 60px, 4dp = 12px
                // at density 3, giving 148px.
                layoutParams2.topMargin = layoutParamsCenter.topMargin + flNoticeNew.height - 4.dpToPxInt()
                it.requestLayout()
            }
        })
    }

    private fun hideAllFilterViews() {
        // The block runs only while the lifecycle is at least RESUMED and is suspended otherwise.
        lifecycleScope.launchWhenResumed {
            sortView.hide()
            sortAcrossView.hide()
            nearPaxDestinationView.hide()
            acrossPaxDestinationView.hide()
            acrossPaxZoneView.hide()
            noOrderView.hide()
            acrossCityView.hide()
            acrossCityAreaView.hide()
            // The minimum-distance row shows only for old users after loading and while the
            // new-user guide is hidden, and only then is it requested.
            if (isOldUser() && isLoaded && !newUserGuide.isVisible) {
                rlMinDistance?.show()
                tvMinDistance?.show()
                getPresenter().requestMinDistance()
            } else {
                rlMinDistance?.hide()
                tvMinDistance?.hide()
            }
            if (sortView?.currentTab == 0) {
                // On tab 0, once loaded but before the route is ready, intelligent sort is checked
                // and shown bold.
                if (isLoaded && !isRouteReady) {
                    setNearFilterChecked(true)
                    sortView?.findViewById<RadioButton>(R.id.rbIntelligent)?.typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                    sortView?.findViewById<RadioGroup>(R.id.rgSort)?.check(R.id.rbIntelligent)
                }
            }

            applyNearFilterState(true)
            updateAuditStatus(true)
            setAreaArrowState(true)
        }
    }
}
