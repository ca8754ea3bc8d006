/*
 * Exposes the account service as a zero-argument function that queries HelloRouter afresh on each
 * invocation, so callers must handle a null result.
 */
package com.cytavel.homepage.presenter

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

internal object AccountServiceProvider : () -> IAccountService? {

    override fun invoke(): IAccountService? {
        return HelloRouter.getService(IAccountService::class.java)
    }
}
