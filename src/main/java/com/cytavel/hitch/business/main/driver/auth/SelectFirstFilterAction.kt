/*
 * Switches the fragment to the given tab, then marks the same type selected in the filter header
 * so that the two stay in step.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.jingyao.freight.R

internal fun HitchDriverAuthSuccessFragment.selectFirstFilter(type: Int) {
    switchTab(type)
    // 筛选头部选择
    view?.findViewById<HitchNewSwitchHeaderView>(R.id.llPaxFirstFilter)?.setDefaultSelected(type)
}
