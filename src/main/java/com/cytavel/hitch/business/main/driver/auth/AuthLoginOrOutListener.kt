/*
 * Forwards login events from the receiver to the fragment so it reloads after a login.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver

class AuthLoginOrOutListener(fragment: HitchDriverAuthSuccessFragmentNew) : LoginOrOutReceiver.OnLoginOrOutListener {

    val fragment = fragment

    override fun onLoginSuccess() {
        fragment.onLoginRefresh()
    }

    /**
     * A logout leaves the fragment unchanged.
     */
    override fun onLogoutSuccess() {}
}
