/*
 * Immutable state for one item in a list that may nest one child item of the same type and may
 * carry two optional click callbacks. Because this is a data class, equality and copy also cover
 * those function values.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.jingyao.freight.R
import kotlin.Pair

/**
 * Only the last six fields have defaults, so every other field must be passed; priceInfo pairs a
 * flag with an optional string.
 */
data class HitchPublishPaxSkuInfo(
    val skuTitle: String,
    val skuSubTitle: String,
    val skuIconUrl: String,
    val skuType: Int,
    val priceInfo: Pair<Boolean, String?>,
    val selected: Boolean,
    val enabled: Boolean,
    val notEnabledTips: CharSequence,
    val discountText: CharSequence?,
    val skuPriceInfo: HitchSkuPriceInfo,                                  // 当前sku 的原价、差价等信息
    val childSku: HitchPublishPaxSkuInfo? = null,                  // 关联的子sku
    val skuItemType: Int = SKU_ITEM_TYPE_SINGLE_SELECT,                // sku item的类型
    val diffPrice: CharSequence?,                                  // 差价
    val defaultSkuIconRes: Int = R.drawable.hitch_ic_alone,     // 默认的sku图标

    val itemClickCallback: ((HitchPublishPaxSkuInfo) -> Unit)? = null,   // item的整体点击事件
    val isShowShadow: Boolean = false,                      // 是否展示内部阴影
    val itemPriceDetailInfoClickCallback: ((detailInfo: String, isShowShadow: Int) -> Unit)? = null, // sku item price的点击事件
) {
    /**
     * Allowed skuItemType values; the constructor defaults to 0.
     */
    companion object {
        const val SKU_ITEM_TYPE_SINGLE_SELECT = 0   // 单选类型的sku

        const val SKU_ITEM_TYPE_MORE_SELECT = 1     // 多选类型的sku

        const val SKU_ITEM_TYPE_BUTTON = 2          // 不可勾选的sku，是纯粹的按钮

    }
}
