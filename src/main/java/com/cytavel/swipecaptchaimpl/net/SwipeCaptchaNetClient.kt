package com.cytavel.swipecaptchaimpl.net

/**
 * The swipe-captcha gateway: its host, which NetTask sets from the platform gateway once the
 * networking is up.
 */
object SwipeCaptchaNetClient {

    @Volatile
    var host: String? = null
        private set

    fun initEnv(host: String?) {
        this.host = host
    }
}
