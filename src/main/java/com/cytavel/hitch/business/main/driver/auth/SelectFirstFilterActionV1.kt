package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope

/**
 * Selects the tab at [index] and marks it as selected in the first filter header.
 */
internal class SelectFirstFilterActionV1(
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val index: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The tab is selected before the first filter header is marked, so both reflect the same
        // index. The header is skipped when the view is gone.
        fragment.selectTab(index)
        fragment.view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)
            ?.setDefaultSelected(
                index
            )
    }
}
