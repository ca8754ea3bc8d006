package com.cytavel.user.service.services.account.check

/** Whether the signed-in account is usable: signed in, with a phone bound. */
interface IUserAccountCheckService {
    fun isAccountUsable(): Boolean
}
