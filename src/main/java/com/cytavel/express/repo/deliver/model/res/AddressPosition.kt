package com.cytavel.express.repo.deliver.model.res

/**
 * 城市地址信息
 */
data class AddressPosition(
    // 经度
    var lon: String? = "",
    // 纬度
    var lat: String? = "",
    // 长地址(eg:杭州市 西湖区 蒋村街道 蒋村踏莎公园)
    var longAddr: String? = "",
    // 短地址（eg:蒋村踏莎公园）
    var shortAddr: String? = "",
    // cityCode
    var cityCode: String? = "",
    // adCode
    var adCode: String? = ""
)
