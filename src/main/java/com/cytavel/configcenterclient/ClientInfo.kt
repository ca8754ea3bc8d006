package com.cytavel.configcenterclient

/**
 * Who asks the config center: app and platform code, app version, the user's md5 (null without a
 * user) and the namespaces (module tags) to fetch.
 */
class ClientInfo(
    val appCode: String,
    val platformCode: String,
    val appVersion: String?,
    val userMd5: String?,
    val moduleTags: Array<String>
)
