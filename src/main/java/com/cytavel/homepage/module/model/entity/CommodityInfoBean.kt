package com.cytavel.homepage.module.model.entity

/** A commodity strip: its title, a link to all its goods and the goods shown. */
data class CommodityInfoBean(
    var title: String? = null,
    var subTitle: String? = null,
    var deepLink: String? = null,
    var goodsList: MutableList<GoodsBean>? = null
)
