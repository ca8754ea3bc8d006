/*
 * Share click callback that asks the presenter to share an order, passing 2.
 */
package com.cytavel.hitch.business.match

class HitchMatchDriverShareClick(val activity: HitchMatchDriverActivity): ()-> Unit {

    override fun invoke() {
        activity.presenter.clickOrderShare(2)
    }
}
