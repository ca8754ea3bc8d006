/*
 * Reacts to each new scroll distance of the fragment's list. It shows or hides the header, the
 * floating ad, the cached search view and the ad container, fades the switch search view in or
 * out, and restyles the status bar. Its flags live in Ref.BooleanRef holders supplied by the
 * caller, so they persist between calls and are shared with whoever else holds them. The
 * fragment's scrollOffset keeps the previous distance, and each call compares the new distance
 * against it before overwriting it.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import kotlin.jvm.internal.Ref

/**
 * 滑动
 */
class HitchDriverAuthSuccessScrollListener(
    private val scrollUp: Ref.BooleanRef,
    private val fragment: HitchDriverAuthSuccessFragment,
    private val topSearchViewShow: Ref.BooleanRef,
    private val inAnimStart: Ref.BooleanRef,
    private val outAnimStart: Ref.BooleanRef
) : (Int) -> Unit {
    override fun invoke(distance: Int) {
        // True only when distance exceeds the last offset, e.g. last offset 100 and distance 150
        // gives true, distance 80 gives false.
        scrollUp.element = fragment.scrollOffset - distance < 0
        // This must come after the scrollUp comparison, because that comparison reads the previous
        // offset. A negative distance matches neither branch below, so only scrollUp and the
        // stored offset change.
        fragment.scrollOffset = distance

        when {
            // At the very top the header and the floating view reappear. hideAllFilterViews runs
            // only when topAnimView is non-null.
            distance == 0 -> {
                fragment.topAnimView?.let {
                    it.show()
                    // 回到顶部，刷新页面状态
                    fragment.hideAllFilterViews()
                }

                fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
            }
            // Any positive offset hides the header and the floating view. The remaining steps run
            // only when isAuthPassed is true.
            distance > 0 -> {
                fragment.topAnimView?.hide()
                fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()

                if (fragment.isAuthPassed) {
                    when {
                        // For example, with endAddressBottomY at 300, a distance of 320 takes this
                        // branch and a distance of 250 takes the else branch.
                        distance >= fragment.endAddressBottomY -> {
                            // Exposure is tracked once per pass beyond the end-address row; the flag is
                            // cleared again below that offset.
                            if (!topSearchViewShow.element && scrollUp.element) {
                                topSearchViewShow.element = true
                                // 曝光 目的地搜索
                                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DESTINATION_SEARCH)
                            }

                            // The fade-in happens once per upward crossing, because inAnimStart
                            // stays true until the else branch clears it.
                            if (!inAnimStart.element && scrollUp.element) {
                                inAnimStart.element = true
                                fragment.switchSearchView?.alpha = 0f
                                fragment.switchSearchView?.animate()?.alpha(1f)?.setDuration(200)?.start()
                            }
                            fragment.cachedView?.show()
                            fragment.adContainer?.hide()
                            // Re-arms the fade-out for the next time the list goes back below
                            // the end-address row.
                            outAnimStart.element = false
                            if (fragment.getCurrentPage() == 6) {
                                // If the fragment has lost its activity, the call ends here and
                                // notifyAddressChanged is skipped.
                                if (fragment.activity == null) return
                                fragment.cityName = "#ffffffff"
                                fragment.notifyAddressChanged(fragment.cityName, true)
                            } else {
                                // On other pages the status bar switches to dark icons while the
                                // list sits beyond the threshold.
                                ImmersionBar.with(fragment.requireActivity()).statusBarDarkFont(true)
                                    .fitsSystemWindows(true).init()
                            }
                        }
                        else -> {
                            // Below the threshold the views swap back, and both "in" flags are
                            // cleared so that the next upward crossing repeats the exposure and
                            // the fade-in.
                            fragment.cachedView?.hide()
                            fragment.adContainer?.show()
                            topSearchViewShow.element = false
                            inAnimStart.element = false

                            // The fade-out runs only while scrolling down, and only once until the
                            // branch above resets outAnimStart.
                            if (!scrollUp.element && !outAnimStart.element) {
                                outAnimStart.element = true
                                fragment.switchSearchView?.alpha = 1f
                                fragment.switchSearchView?.animate()?.alpha(0f)?.setDuration(200)?.start()
                            }
                            if (fragment.getCurrentPage() == 6) {
                                if (fragment.activity == null) return
                                fragment.cityName = "#ff0b82f1"
                                fragment.notifyAddressChanged(fragment.cityName, false)
                            } else {
                                // On other pages the status bar returns to light icons.
                                ImmersionBar.with(fragment.requireActivity()).statusBarDarkFont(false)
                                    .fitsSystemWindows(true).init()
                            }
                        }
                    }
                }
            }
        }
    }

}
