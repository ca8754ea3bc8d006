package com.cytavel.abtest.core.config

/**
 * The settings of the A/B client: the app's name and environment at the experiment server, and
 * where to read the user and their location.
 */
class HelloABTestConfig {

    private var appName: String = ""
    private var env: String? = null
    private var locationInfo: IABTestLocationInfo? = null
    private var userInfo: IABTestUserInfo? = null

    fun getAppName(): String = appName

    fun setAppName(appName: String) {
        this.appName = appName
    }

    fun getEnv(): String? = env

    fun setEnv(env: String?) {
        this.env = env
    }

    fun getLocationInfo(): IABTestLocationInfo? = locationInfo

    fun setLocationInfo(locationInfo: IABTestLocationInfo?) {
        this.locationInfo = locationInfo
    }

    fun getUserInfo(): IABTestUserInfo? = userInfo

    fun setUserInfo(userInfo: IABTestUserInfo?) {
        this.userInfo = userInfo
    }
}
