/*
 * Request body for getHelloDeviceToken; deviceToken starts out null.
 */
package com.cytavel.atlas.business.splash.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("obtain.hello.device.token")
class HelloDeviceTokenReq {
    var deviceToken: String? = null
}
