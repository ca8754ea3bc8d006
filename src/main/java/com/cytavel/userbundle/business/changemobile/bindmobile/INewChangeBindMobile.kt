package com.cytavel.userbundle.business.changemobile.bindmobile

/**
 * Changing the phone an account signs in with: keep the old phone (the server stops asking to
 * rebind), or move the account to a new phone checked with an SMS code.
 */
interface INewChangeBindMobile {

    fun bindOldMobile(mobile: String?, code: String?, encryptUid: String?, needRebindMobile: String?)

    fun bindNewMobile(
        oldMobile: String?,
        newHelloMobile: String?,
        newZfbMobile: String?,
        code: String?,
        encryptUid: String?,
        isNeedCheckZmFree: Boolean
    )
}
