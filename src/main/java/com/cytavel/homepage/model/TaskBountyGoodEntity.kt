/*
 * Holds one bounty reward item; all fields are nullable strings defaulting to empty, counts and
 * prices included.
 */
package com.cytavel.homepage.model

data class TaskBountyGoodEntity(
    var btnName: String? = "",
    var skuId: String? = "",   // 赏品的id
    var goodName: String? = "",  // 商品名称
    var bountyCount: String? = "",   // 悬赏值
    var originPrice: String? = "",   // 商品市场价
    var goodCount: String? = "",    // 商品数量
    var url: String? = ""
)
