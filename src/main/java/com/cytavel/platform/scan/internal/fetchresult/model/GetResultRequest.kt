package com.cytavel.platform.scan.internal.fetchresult.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks the server what the scanned text [originalCode] is (a code the app cannot place by itself). */
@ActionValue("platform.scan.getResult")
class GetResultRequest : BaseApiModel() {
    var originalCode: String? = null
}
