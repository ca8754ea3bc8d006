package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.ali.HbAliPayModule
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.agentpay.common.HbCommonDCEPPayModule
import com.cytavel.allpay.agentpay.utils.PayPlatformTypeTransfer
import com.cytavel.allpay.agentpay.wechat.HbWxPayModule

/**
 * The pay module of a channel: Alipay's channels pay in the Alipay app, WeChat's in the WeChat
 * app; every other channel (balance, bank and digital currency channels) is finished by the
 * gateway and followed by its state. Null for no channel.
 */
internal fun createPayModule(activity: Activity, channelCode: String?): BasePayModule? {
    if (channelCode.isNullOrEmpty()) return null
    return when (PayPlatformTypeTransfer.toPlatformType(channelCode)) {
        "ALIPAY" -> HbAliPayModule(activity)
        "WECHAT" -> HbWxPayModule(activity)
        else -> HbCommonDCEPPayModule(activity)
    }
}
