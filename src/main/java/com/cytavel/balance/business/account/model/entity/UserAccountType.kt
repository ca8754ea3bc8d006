package com.cytavel.balance.business.account.model.entity

import com.jingyao.freight.R

/**
 * The kinds of payout account, by the code the server uses for them.
 */
enum class UserAccountType(val bindingCardType: String, val accountName: String, val resourceId: Int) {
    ALI_ACCOUNT("1", "Alipay", R.drawable.balance_icon_withdraw_alipay),
    WECHAT_ACCOUNT("2", "WeChat", R.drawable.balance_icon_withdraw_wechat),
    BANK_ACCOUNT("3", "Bank card", R.drawable.balance_icon_withdraw_bank)
}
