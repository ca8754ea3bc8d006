package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * What a business hands the cashier: its business type, the pay scene (charge type), the amount
 * in yuan and the orders paid, with how the cashier shows itself.
 */
class AllPayCoreModel @JvmOverloads constructor(
    var businessType: String = "",
    var businessScene: String = "",
    var payMoney: String = "",
    var orderInfoBean: List<OrderInfoBean> = emptyList()
) : Serializable {
    var displayMode: DisplayModeEnum = DisplayModeEnum.NORMAL
    var title: String? = null
    var subTitle: String? = null
    var cityCode: String? = null
    var adCode: String? = null
    var creditModel: String? = null
    var signChannel: String? = null
    var frontPageId: String? = null
    var paramsExt: String? = null
}
