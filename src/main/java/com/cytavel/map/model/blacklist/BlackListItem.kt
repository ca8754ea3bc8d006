package com.cytavel.map.model.blacklist

/**
 * 一条服务黑名单：appkey + method 的接口；businessIdentifier 为空时不限业务，versions 为空时不限版本
 */
data class BlackListItem(
    var appkey: String = "",
    var method: String = "",
    var businessIdentifier: String = "",
    var versions: List<String> = emptyList()
)
