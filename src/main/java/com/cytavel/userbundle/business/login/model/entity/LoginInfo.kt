package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * What a login (or a mobile rebind) answers: the session credentials and the account they belong
 * to. On a rebind conflict the two uids tell the accounts apart.
 */
class LoginInfo : Serializable {
    var token: String? = null
    var key: String? = null
    var ticket: String? = null
    var guid: String? = null
    var userNewId: String? = null
    var mobile: String? = null
    var currentUid: String? = null
    var occupiedUid: String? = null

    /**
     * Zhima credit result: "1" means the account may ride without a deposit once it signs.
     */
    var zmxyFreeResult: String? = null
}
