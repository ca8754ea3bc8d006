package com.cytavel.homepage.model

/**
 *@description 导流实体
 */
data class HippoEntity(
        var hippoSubTitle: String? = "",
        var titlePicUrl: String? = "",
        var appHomeInfoList: MutableList<HippoItemEntity>? = null
)
