package com.cytavel.allpay.paycomponent.model.api

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.networking.http.core.BaseApiModel

/** A request to the pay gateway: carries the app's pay system code and the pay SDK version. */
open class BaseAllPayApiModel : BaseApiModel() {
    var paySystemCode: String = InitDataHolder.appConfig?.systemCode ?: ""
    var sdkVersion: String = SDK_VERSION

    companion object {
        const val SDK_VERSION = "1.18.5"
    }
}
