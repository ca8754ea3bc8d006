/*
 * Chooses which time picker the publish page opens: a logged-in view of type 2 gets the
 * publish-time chooser, and every other case gets the single-time dialog.
 */
package com.cytavel.hitch.business.publish.presenter

internal class ChooseOrderTimeAction(
    private val presenter: HitchPublishPassengerMainPresenterImpl,
    private val needAutoShow: Boolean,
    private val popType: Int,
    private val isFirstShown: Boolean
) : () -> Unit {
    override fun invoke() {
        // Both checks must pass, so a logged-out user on a type 2 view still falls to the else
        // branch.
        if (presenter.isLogin && presenter.view.getType() == 2) {
            presenter.choosePublishTime(needAutoShow, popType)
            // Fall back to the planned start time when no passenger time range was chosen yet
            if (presenter.planStartTime.isNotEmpty() && ((presenter.passengerStartTime.isNullOrEmpty() && presenter.passengerEndTime.isNullOrEmpty()))) {
                presenter.passengerStartTime = presenter.planStartTime
                presenter.passengerEndTime = presenter.planStartTime
            }
        } else {
            presenter.showSingleTimeDialog(needAutoShow, isFirstShown)
        }
    }
}
