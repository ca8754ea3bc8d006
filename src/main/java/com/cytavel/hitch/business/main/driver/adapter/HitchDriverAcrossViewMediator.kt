package com.cytavel.hitch.business.main.driver.adapter

import android.view.View

/**
 * Keeps the driver home's filter bars in step with the page's scroll progress towards the passenger list: the
 * filter bar and the quick-filter bar lift (elevation) as the list comes up. The quick-filter chips
 * are kept with them so that [release] lets them all go.
 * The top bar ([com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView]) hands its own progress here too.
 */
class HitchDriverAcrossViewMediator {

    private var filterView: View? = null
    private var quickFilterView: View? = null
    private val quickFilterViews = ArrayList<View>()
    private var lastPercent = 0f

    fun bindFilterView(view: View?) {
        filterView = view
        apply(lastPercent)
    }

    fun bindQuickFilterView(view: View?) {
        quickFilterView = view
        apply(lastPercent)
    }

    fun addQuickFilterView(view: View?) {
        if (view != null && !quickFilterViews.contains(view)) quickFilterViews.add(view)
    }

    /** [percent] 0 (page at its top) .. 1 (passenger list at the top). */
    fun onAnimationPercent(percent: Float) {
        lastPercent = percent.coerceIn(0f, 1f)
        apply(lastPercent)
    }

    private fun apply(percent: Float) {
        val density = (filterView ?: quickFilterView)?.resources?.displayMetrics?.density ?: return
        val elevation = MAX_ELEVATION_DP * density * percent
        filterView?.elevation = elevation
        quickFilterView?.elevation = elevation
    }

    fun release() {
        filterView = null
        quickFilterView = null
        quickFilterViews.clear()
    }

    private companion object {
        const val MAX_ELEVATION_DP = 6f
    }
}
