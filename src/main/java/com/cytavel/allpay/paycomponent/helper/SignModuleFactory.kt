package com.cytavel.allpay.paycomponent.helper

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.HBAliSignModule
import com.cytavel.allpay.sign.module.HBBalanceSignModule
import com.cytavel.allpay.sign.module.HBWXSignModule

/** The signing module of a sign channel: Alipay, WeChat (and its pay score) or the balance page; null for others. */
internal fun createSignModule(activity: Activity, signChannel: String?): BaseSignModule? =
    when (HBSignType.of(signChannel)) {
        HBSignType.SIGN_CHANNEL_ALIPAY -> HBAliSignModule(activity)
        HBSignType.SIGN_CHANNEL_WECHAT, HBSignType.SIGN_CHANNEL_WECHAT_SCORE -> HBWXSignModule(activity)
        HBSignType.SIGN_CHANNEL_BALANCE -> HBBalanceSignModule(activity)
        null -> null
    }
