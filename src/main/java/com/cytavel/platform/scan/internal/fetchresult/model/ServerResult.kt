package com.cytavel.platform.scan.internal.fetchresult.model

/** The server's reading of a scanned code: whether the app can use it, and the page ([realValue]) it leads to. */
class ServerResult {
    var available: Boolean = false
    var realValue: String? = null
}
