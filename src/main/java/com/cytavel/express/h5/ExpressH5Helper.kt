package com.cytavel.express.h5

import com.cytavel.hitch.environment.HitchH5Helper

/** Addresses of the parcel delivery H5 pages, in the hitch module's H5 environment. */
object ExpressH5Helper {

    /** The insurance page of an order (the caller adds roleType and orderGuid). */
    @JvmStatic
    fun getInsuranceUrl(): String = HitchH5Helper.getServicePageUrl("express-insurance")

    /** A page of the multi-stop ("M-pass") delivery H5 app. */
    @JvmStatic
    fun getMPassUrl(page: String): String = HitchH5Helper.getH5Url("express-mpass/" + page.trimStart('/'))

    /** The fee details of an order. */
    @JvmStatic
    fun getExpensesUrl(orderGuid: String): String =
        HitchH5Helper.getServicePageUrl("express-expenses") + "?orderGuid=" + android.net.Uri.encode(orderGuid)
}
