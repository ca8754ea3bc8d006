/*
 * Request body for getServerDeviceInfoConfig, carrying a preset action string.
 */
package com.cytavel.atlas.business.splash.model.api

/***
 * 请求的内容
 */
class ServerDeviceInfoConfigReq {
    var action = "obtain.sdk.init.config"
}
