package com.cytavel.userbundle.business.account.model.service

// The payout account requests are the balance module's.
internal typealias UserAccountService = com.cytavel.balance.business.account.model.service.UserAccountService
