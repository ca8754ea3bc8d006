package com.cytavel.map.model.blacklist

/** 判断是否在黑名单中的一次调用：接口 appkey、method、业务标识和 App 版本 */
data class BlackListQueryItem(
    var appkey: String = "",
    var method: String = "",
    var businessIdentifier: String = "",
    var version: String = ""
)
