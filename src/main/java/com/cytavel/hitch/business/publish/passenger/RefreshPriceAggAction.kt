/*
 * A callback that submits a RefreshPriceAgg action to the activity's view model; any refresh work
 * happens in the view model, not here.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

private class RefreshPriceAggAction(
    private val activity: HitchPublishPaxActivity
) : () -> Unit {
    override fun invoke() {
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.RefreshPriceAgg)
    }
}
