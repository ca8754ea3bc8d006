/*
 * A callback that forwards a publish click to the activity's view model as a ClickPublish action,
 * where the actual handling happens.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

private class ClickPublishAction(
    private val activity: HitchPublishPaxActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ClickPublish)
    }
}
