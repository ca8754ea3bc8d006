package com.cytavel.alipayauth.model.entity

/**
 * What to authorize: the signed auth parameters the server prepared (empty for a plain account
 * login).
 */
class AliPayAuthInfo {
    var orderInfo: String? = null
}
