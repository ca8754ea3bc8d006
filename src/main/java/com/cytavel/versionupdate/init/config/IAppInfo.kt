package com.cytavel.versionupdate.init.config

/**
 * The app and where the user is, sent with an update check.
 */
interface IAppInfo {
    fun getAdCode(): String?
    fun getCityCode(): String?
    fun getCityGuid(): String?
    fun getSourceId(): String?
    fun getSystemCode(): String?
}
