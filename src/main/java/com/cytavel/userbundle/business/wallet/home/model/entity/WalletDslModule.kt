package com.cytavel.userbundle.business.wallet.home.model.entity

/**
 * One module of the wallet page as the server describes it.
 */
class WalletDslModule {
    var key: String? = null
    var name: String? = null
    var needCache: Boolean = false
    var moduleData: Any? = null
    var trackParam: Any? = null
    var dslUrl: String? = null
}
