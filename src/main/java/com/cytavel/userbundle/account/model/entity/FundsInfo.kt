package com.cytavel.userbundle.account.model.entity

/** The user's funds (balance, deposit, warnings) as the account answers them: the balance module's entity. */
typealias FundsInfo = com.cytavel.balance.account.model.entity.FundsInfo
