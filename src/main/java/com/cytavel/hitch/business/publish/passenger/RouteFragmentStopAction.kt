/*
 * A callback that stops the activity's route fragment and does nothing when getRouteFragment
 * returns null.
 */
package com.cytavel.hitch.business.publish.passenger

private class RouteFragmentStopAction(
    private val activity: HitchPublishPaxActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.getRouteFragment()?.stop()
    }
}
