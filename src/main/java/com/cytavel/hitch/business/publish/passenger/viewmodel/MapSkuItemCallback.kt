package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo

/**
 * SKU 子项点击回调映射
 */
internal fun mapSkuItemCallback(viewModel: HitchPublishPaxViewModel): (HitchPublishPaxSkuInfo) -> Unit = { item ->
    viewModel.onSkuClick(item)
}
