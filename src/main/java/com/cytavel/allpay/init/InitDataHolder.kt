package com.cytavel.allpay.init

/** The pay component's setting, given once by the app (see HelloAllPay.init); null until then. */
object InitDataHolder {
    @JvmStatic
    var appConfig: AllPayConfig? = null
}
