/*
 * Reads the passenger SKU selection type from preferences; a stored 0 becomes 2.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.hitch.business.config.HitchSp

/**
 * 从本地配置读取乘客侧 SKU 选择类型，未设置(0)时默认为 2
 */
internal fun loadSelectSkuTypeValue(): Int {
    val fromSp = HitchSp.getDataSp().paxSelectSkuType
    return if (fromSp == 0) 2 else fromSp
}
