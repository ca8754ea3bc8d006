package com.cytavel.hitch.business.match

/**
 * This share action for the order card leaves the list unchanged.
 */
class HitchMatchDriverActivityInitRecycler_1_3(val activity: HitchMatchDriverActivity): ()-> Unit {

    override fun invoke() {
        activity.presenter.clickOrderShare(2)
    }
}
