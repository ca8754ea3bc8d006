package com.cytavel.hitch.business.main.driver.auth

/**
 * Delegates to isLogin() and adds no caching or side effects.
 */
fun HitchDriverAuthSuccessFragmentNew.checkLoggedIn(): Boolean {
    return isLogin()
}
