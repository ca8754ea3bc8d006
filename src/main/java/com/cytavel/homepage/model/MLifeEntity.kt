/*
 * Pairs a title and subtitle with a goods list that defaults to null, not empty.
 */
package com.cytavel.homepage.model

data class MLifeEntity(
        var title: String? = "",
        var subTitle: String? = "",
        var appHomeGoodsList: List<MLifeGoodsItemEntity>? = null
)
