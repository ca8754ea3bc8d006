package com.cytavel.devicefingerprint.entity

/**
 * The server's config of the device fingerprint: whether to make one and of which device values
 * ("brand", "model", "osVersion", "screen").
 */
class ServerDeviceInfoConfigResp {
    var enable: Boolean = true
    var items: List<String>? = null
}
