/*
 * Refreshes package orders. For a temp journey or display mode 4, it animates the header to state
 * 2 when items already exist and fetches the package list. It always reloads the order list
 * afterwards.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.main.common.config.MainConfigMgr

class HitchMatchDriverPackageOrderRefresh(val activity: HitchMatchDriverActivity): () -> Unit {

    override fun invoke() {
        if (activity.presenter.tempJourney() || activity.displayMode == 4) {
            if (activity.packageOrderAdapter.data.isNotEmpty()) {
                activity.animateHeaderForState(2)
            }
            activity.presenter.getPackageOrderList()
        }
        val architecturedPosition =  (activity.presenter.index - 1) * 10
        val mMainConfigInfo = MainConfigMgr.getMainConfig(activity)
        // With the default cap of 20, index 3 gives 20, index 4 gives 30 (over the cap, so 10),
        // and index 1 gives 0, which becomes 10 below.
        val tempIndex = if (architecturedPosition > (mMainConfigInfo?.pickOrderListMaxSize ?: 20)) 10 else (activity.presenter.index - 1) * 10
        activity.presenter.loadOrderList(false, isRefresh = true, offset = if (tempIndex <= 0) 10 else tempIndex, loadType = 2, isPackage = true)
    }
}
