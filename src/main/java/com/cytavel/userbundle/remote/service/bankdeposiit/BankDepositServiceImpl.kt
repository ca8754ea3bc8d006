package com.cytavel.userbundle.remote.service.bankdeposiit

import android.content.Context
import com.cytavel.user.service.services.deposit.IUserDepositService
import com.cytavel.userbundle.business.wallet.homev2.setting.WalletSettingActivity

class BankDepositServiceImpl : IUserDepositService {
    override fun openDepositSetting(context: Context) {
        WalletSettingActivity.start(context)
    }
}
