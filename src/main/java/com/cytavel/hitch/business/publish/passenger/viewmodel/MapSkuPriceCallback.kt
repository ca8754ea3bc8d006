package com.cytavel.hitch.business.publish.passenger.viewmodel

/**
 * SKU 价格点击回调映射
 */
internal fun mapSkuPriceCallback(viewModel: HitchPublishPaxViewModel): (String, Int) -> Unit = { price, skuType ->
    viewModel.trackSkuPriceDetail(price, skuType)
}
