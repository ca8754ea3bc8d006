/*
 * check inverts the activity's checkLogin result, returning true only when checkLogin returns
 * false.
 */
package com.cytavel.hitch.business.publish.passenger

private class LoginStateCheck(
    private val activity: HitchPublishPaxActivity
) {
    fun check(): Boolean {
        return !activity.checkLogin()
    }
}
