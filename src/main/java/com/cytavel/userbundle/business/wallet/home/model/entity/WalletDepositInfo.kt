package com.cytavel.userbundle.business.wallet.home.model.entity

class WalletDepositInfo {
    var url: String = ""
}
