/*
 * Updates the header of the driver home page for each scroll position: it shows or hides the
 * floating ad, swaps the top and sticky tab bars, and fades the search view and top background.
 * Four flags are shared by reference with the caller and keep state between calls. They hold the
 * scroll direction, whether the search exposure was tracked, and whether a fade-in or fade-out has
 * started. Together they let each animation and the exposure event fire once each time
 * fragment.scrollOffset is crossed.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.widget.ImageView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Invoked when the associated container has been scrolled.
 */
internal class HitchDriverAuthSuccessScrollListenerV1(
    private val scrollUp: BooleanRef,
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val topSearchViewShow: BooleanRef,
    private val inAnimStart: BooleanRef,
    private val outAnimStart: BooleanRef
) : Function1<Int, Unit> {
    override fun invoke(scrollY: Int) {
        // Counts as scrolling up when scrollY is above fragment.getPageIndex(); for example, pageIndex
        // 100 and scrollY 150 gives true.
        scrollUp.element = fragment.getPageIndex() - scrollY < 0
        // The fragment receives every position before the branches below run, including negative
        // ones, which reach neither branch.
        fragment.setDriverState(scrollY)
        if (scrollY == 0) {
            // At the very top the background jumps back to full opacity without animating.
            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.alpha = 1f
            fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
        } else if (scrollY > 0) {
            fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.hide()

            if (fragment.isMatchEnabled()) {
                // For example, with scrollOffset 300 and scrollY 320 while scrolling up, the
                // search view fades in, the background fades out, and the top tab bar replaces the
                // sticky one.
                if (scrollY >= fragment.scrollOffset) {
                    // The exposure is tracked only while scrolling up, and only once until the
                    // position drops below the offset again.
                    if (!topSearchViewShow.element && scrollUp.element) {
                        topSearchViewShow.element = true
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DESTINATION_SEARCH)
                    }
                    if (!inAnimStart.element && scrollUp.element) {
                        inAnimStart.element = true
                        fragment.switchSearchView?.alpha = 0f
                        fragment.switchSearchView?.animate()?.alpha(1f)?.setDuration(200)?.start()
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(0f)?.setDuration(200)?.start()
                    }
                    fragment.topTabBar?.show()
                    fragment.stickyTabBar?.hide()
                    // Clearing this lets the fade-out run again the next time the position goes
                    // back below the offset.
                    outAnimStart.element = false

                } else {
                    fragment.topTabBar?.hide()
                    fragment.stickyTabBar?.show()
                    topSearchViewShow.element = false
                    inAnimStart.element = false

                    // Fades back only while scrolling down, and only once per crossing, because
                    // the flag stays set until the offset is passed again.
                    if (!scrollUp.element && !outAnimStart.element) {
                        outAnimStart.element = true
                        fragment.switchSearchView?.alpha = 1f
                        fragment.switchSearchView?.animate()?.alpha(0f)?.setDuration(200)?.start()
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(1f)?.setDuration(200)?.start()
                    }
                }

                // The status bar is left alone when the page type is 6. Otherwise the dark font is
                // used once scrollY reaches scrollOffset.
                if (fragment.getPageType() != 6) {
                    ImmersionBar.with(fragment.requireActivity()).run {
                        statusBarDarkFont(scrollY >= fragment.scrollOffset)

                        fitsSystemWindows(true)
                        init()
                    }
                }
            } else {
                // Without matching, only the background fades; the tab bars, search view and
                // status bar are left unchanged.
                if (scrollY >= fragment.scrollOffset) {
                    if (!inAnimStart.element && scrollUp.element) {
                        inAnimStart.element = true
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(0f)?.setDuration(200)?.start()
                    }
                    outAnimStart.element = false
                } else {
                    if (!scrollUp.element && !outAnimStart.element) {
                        outAnimStart.element = true
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(1f)?.setDuration(200)?.start()
                    }
                    inAnimStart.element = false
                }
            }
        }

    }
}
