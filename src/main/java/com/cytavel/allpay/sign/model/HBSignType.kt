package com.cytavel.allpay.sign.model

/** The channels an auto-debit can be signed in. */
enum class HBSignType(val type: String) {
    SIGN_CHANNEL_ALIPAY("ALIPAY"),
    SIGN_CHANNEL_WECHAT("WECHAT"),
    SIGN_CHANNEL_WECHAT_SCORE("WECHAT_SCORE"),
    SIGN_CHANNEL_BALANCE("BALANCE");

    companion object {
        @JvmStatic
        fun of(type: String?): HBSignType? = values().firstOrNull { it.type == type }
    }
}
