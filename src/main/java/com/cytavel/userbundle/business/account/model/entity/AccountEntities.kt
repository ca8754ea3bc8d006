package com.cytavel.userbundle.business.account.model.entity

// The payout account types and rows are the balance module's.
typealias UserAccountType = com.cytavel.balance.business.account.model.entity.UserAccountType
typealias UserPayAccountInfoBean = com.cytavel.balance.business.account.model.entity.UserPayAccountInfoBean
