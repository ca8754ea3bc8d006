package com.cytavel.alipayauth.model.entity

interface OnAliPayAuthListener {
    fun success(authResultModel: AliAuthResultModel)
    fun fail(authResultModel: AliAuthResultModel)
}
