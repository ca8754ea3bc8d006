package com.cytavel.userbundle.business.cash

// Amount input helpers shared with the balance module's withdraw page.
typealias CashTextWatcher = com.cytavel.balance.business.cash.CashTextWatcher
typealias EditInputFilter = com.cytavel.balance.business.cash.EditInputFilter
