package com.alnovel.business.main

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/** The app's account service (the one the router has registered), or null when none is. */
fun createAccountService(): IAccountService? = HelloRouter.getService(IAccountService::class.java)
