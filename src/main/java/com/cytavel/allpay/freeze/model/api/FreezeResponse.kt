package com.cytavel.allpay.freeze.model.api

/** What the channel's app is started with to freeze the deposit. */
class FreezeResponse {
    var freezeParams: String = ""
}
