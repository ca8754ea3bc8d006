/*
 * Back-button action as a no-argument function: it logs the back click through the presenter, then
 * runs the activity's normal back handling.
 */
package com.cytavel.hitch.business.publish

import com.cytavel.hitch.ubt.HitchClickUbtLogValues

internal class BackClickAction(private val activity: HitchPublishPassengerMainActivity) :
    () -> Unit {
    override fun invoke() {
        activity.presenterOf()
            .paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_PUBLISH_BACK)
        activity.onBackPressed()
    }
}
