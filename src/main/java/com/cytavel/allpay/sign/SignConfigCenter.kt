package com.cytavel.allpay.sign

import com.cytavel.allpay.init.InitDataHolder

/** Where a signing made while paying returns to, and the page it was asked from. */
object SignConfigCenter {

    const val DEFAULT_RETURN_URL = "exampleapp://app.example/settlebalance/sign/success"

    @JvmStatic
    fun getReturnUrl(): String = InitDataHolder.appConfig?.schemePayConfig?.returnUrl ?: DEFAULT_RETURN_URL

    @JvmStatic
    fun getRequestFromUrl(): String = InitDataHolder.appConfig?.schemePayConfig?.requestFromUrl ?: ""
}
