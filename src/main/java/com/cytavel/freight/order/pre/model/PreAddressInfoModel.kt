/*
 * Data model carrying the rich-text pieces of an address card: times, distance, start and end
 * addresses in long and short form, and a price.
 */
package com.cytavel.freight.order.pre.model

import com.cytavel.freight.order.BaseModel
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

data class PreAddressInfoModel(
        override var modelKey: String,
        var arriveTimeString: RichTextEntity?,//预计到达时间
        var distance: RichTextEntity?,//距离
        var reserveTime: RichTextEntity?,//预约时间
        var startLongAddress: RichTextEntity?,//起点长地址
        var startShortAddress: RichTextEntity?,//起点短地址
        var endLongAddress: RichTextEntity?,//终点长地址
        var endShortAddress: RichTextEntity?,//终点短地址
        var priceText: RichTextEntity?
) : BaseModel() {
    /**
     * The no-argument form fixes the key to preAddressInfoModel and leaves every text null.
     */
    constructor() : this("preAddressInfoModel", null, null, null, null, null, null, null, null)
}
