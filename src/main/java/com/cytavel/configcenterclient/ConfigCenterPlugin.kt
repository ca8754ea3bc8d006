package com.cytavel.configcenterclient

/**
 * Where the config center asks for the current user (read on every fetch).
 */
object ConfigCenterPlugin {

    interface InfoProvider {
        fun getUserGuid(): Any?
    }

    var infoProvider: InfoProvider? = null

    fun currentUserGuid(): String? = infoProvider?.getUserGuid()?.toString()
}
