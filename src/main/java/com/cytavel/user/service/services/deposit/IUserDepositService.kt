package com.cytavel.user.service.services.deposit

import android.content.Context

/** The deposit settings page of the wallet. */
interface IUserDepositService {
    fun openDepositSetting(context: Context)
}
