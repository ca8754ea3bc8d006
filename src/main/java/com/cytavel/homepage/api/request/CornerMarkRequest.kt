package com.cytavel.homepage.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 获取角标请求
 */
@ActionValue("homepage.grid.cornerMark")
class CornerMarkRequest(
        val adCode: String? = "",
        val cityCode: String? = "",
        var newGrid: Boolean = false
) : BaseApiModel()
