/*
 * A callback that submits a ShowTimeDialog action to the activity's view model, which decides
 * whether and how the dialog appears.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction

private class ShowTimeDialogAction(
    private val activity: HitchPublishPaxActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.mHitchPublishPaxViewModel.submitAction(HitchPublishPaxUIAction.ShowTimeDialog)
    }
}
