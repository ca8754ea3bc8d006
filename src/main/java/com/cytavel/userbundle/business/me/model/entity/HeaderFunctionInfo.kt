package com.cytavel.userbundle.business.me.model.entity

/**
 * A function under the user's name (wallet, coupons, ...), with the figure it shows.
 */
class HeaderFunctionInfo {
    var title: String? = null
    var value: String? = null
    var url: String? = null
    var needLogin: Boolean = true
}
