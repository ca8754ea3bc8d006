package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * The deposit row of the wallet settings: a page to manage the deposit, or none when it is paid.
 */
@ActionValue("user.wallet.setting.deposit")
class WalletSettingDepositRequest : BaseApiModel()
