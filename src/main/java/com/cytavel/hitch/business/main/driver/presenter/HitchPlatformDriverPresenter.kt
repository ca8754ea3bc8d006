/*
 * Sets out the presenter for a driver platform screen, which refreshes, loads and hides market
 * info and selects tabs. Its View shows per-tab corner badges, nullable tab corner info, and the
 * market's visibility and loading state.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo

interface HitchPlatformDriverPresenter : BasePresenter {
    fun refreshMarketInfo()

    fun loadMarketInfo()

    fun hideMarketInfo()

    fun selectTab(index: Int)

    interface View {

        fun showCornerBadge(tabIndex: Int, badgeNumber: Int)

        fun showTabCornerInfo(cornerInfo: MainMarketInfo.DriverTabCornerInfo?)

        fun showMarketVisible(visible: Boolean)

        fun showMarketLoading(loading: Boolean)
    }
}
