package com.cytavel.allpay.paycomponent.helper

import android.content.Context
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.api.PayTypeListRequest
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

/** Builds the request of the channel picker's channels. */
object PayTypeListRequestHelper {

    @JvmStatic
    fun build(
        context: Context,
        amount: String?,
        businessType: String?,
        scene: String?,
        orders: List<OrderInfoBean?>,
        defaultChannelSetting: String?,
        useClientBizType: String?,
        displayMode: DisplayModeEnum,
        isNetHasProduct: String?,
        selectBundleSale: String?
    ): PayTypeListRequest = PayTypeListRequest().apply {
        this.amount = amount
        this.businessType = businessType
        this.scene = scene
        this.orders = orders
        this.defaultChannelSetting = defaultChannelSetting
        this.useClientBizType = useClientBizType
        this.displayMode = displayMode.name
        this.isNetHasProduct = isNetHasProduct
        this.selectBundleSale = selectBundleSale
        InitDataHolder.appConfig?.locationProvider?.let {
            cityCode = it.getCityCode()
            adCode = it.getAdCode()
        }
    }
}
