package com.cytavel.allpay.init

import android.content.Context
import android.widget.ImageView

/**
 * What the app tells the pay component: its system code and WeChat app id, the scheme payments
 * return by, switches of the pay-with-sign flow, how icons load, where the user is, and what the
 * success page shows of the business.
 */
class AllPayConfig {
    var systemCode: String = ""
    var wxAppId: String? = null
    var schemePayConfig: SchemePayConfig? = null
    var paySwitchConfig: PaySwitchConfig? = null
    var loadIconListener: LoadIconListener? = null
    var locationProvider: LocationProvider? = null
    var crossViewHolder: ICrossViewHolder? = null
}

/** The app's own scheme, that Alipay returns to after a signing, and the pages of a signing. */
class SchemePayConfig {
    var scheme: String = ""
    var returnUrl: String? = null
    var requestFromUrl: String? = null
}

class PaySwitchConfig {
    var payWithSignHandler: PayWithSignHandler? = null
}

/** How a pay-with-sign ends: how often its result is asked, and which signing layout a business uses. */
interface PayWithSignHandler {
    val maxRetryCount: Int
    val queryRetryCount: Int

    /** Tells [callback] whether [businessType] shows the new signing layout. */
    fun requestSignLayoutStyle(businessType: String, callback: (Boolean) -> Unit)
}

fun interface LoadIconListener {
    fun loadIcon(context: Context, url: String, imageView: ImageView)
}

interface LocationProvider {
    fun getCityCode(): String?
    fun getAdCode(): String?
}
