/*
 * Smoothly scrolls the fragment's nested scroll view back to the top and keeps its horizontal
 * offset; it does nothing when the view or scroll view is absent.
 */
package com.cytavel.hitch.business.main.driver.auth

import androidx.core.widget.NestedScrollView
import com.jingyao.freight.R

internal class ScrollToTop(private val fragment: HitchDriverAuthSuccessFragmentNew) : Function0<Unit> {
    override fun invoke() {
        val scrollView = fragment.view?.findViewById<NestedScrollView>(R.id.mNestedScrollView)
        if (scrollView != null) {
            scrollView
                .smoothScrollTo(fragment.view?.findViewById<NestedScrollView>(R.id.mNestedScrollView)?.scrollX ?: 0, 0)
        }
    }
}
