package com.cytavel.alipayauth.model.entity

/**
 * The Alipay answer: its result code and, when the user agreed, the auth code for the server.
 */
class AliAuthResultModel(
    val resultCode: Int,
    val resultStatus: String?,
    val authCode: String?
)
