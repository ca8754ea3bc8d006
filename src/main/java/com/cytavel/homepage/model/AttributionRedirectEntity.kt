package com.cytavel.homepage.model

/**
 * 归因获取跳转实体类
 */
data class AttributionRedirectEntity(
    var targetUrl: String? = "", //targetUrl
    var guid:String? = "",  //guid
)
