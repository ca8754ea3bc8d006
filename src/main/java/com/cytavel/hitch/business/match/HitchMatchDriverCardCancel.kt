/*
 * Removes the card at the position captured at construction from the activity's adapter.
 */
package com.cytavel.hitch.business.match

class HitchMatchDriverCardCancel(val activity: HitchMatchDriverActivity, val position: Int): ()-> Unit {

    override fun invoke() {
        activity.adapter.remove(position)
    }
}
