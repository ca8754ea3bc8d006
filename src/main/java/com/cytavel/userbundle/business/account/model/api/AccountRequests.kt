package com.cytavel.userbundle.business.account.model.api

// The user module's account screens send the same requests as the balance module's.
typealias BindCardRequest = com.cytavel.balance.business.account.model.api.BindCardRequest
typealias DeleteAccountRequest = com.cytavel.balance.business.account.model.api.DeleteAccountRequest
typealias GetAccountBindCardInfoRequest = com.cytavel.balance.business.account.model.api.GetAccountBindCardInfoRequest
