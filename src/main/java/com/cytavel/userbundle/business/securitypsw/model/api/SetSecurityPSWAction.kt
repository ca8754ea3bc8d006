package com.cytavel.userbundle.business.securitypsw.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Sets the security password; the password travels encrypted, with the key token it was
 * encrypted under.
 */
@ActionValue("user.security.setPassword")
class SetSecurityPSWAction(val password: String?) : BaseApiModel() {
    var kToken: String? = null
}

@ActionValue("user.security.modifyPassword")
class ModifySecurityPSWAction(val oldPassword: String?, val newPassword: String?) : BaseApiModel() {
    /** The key token of [newPassword]; the old one is encrypted under its own key, [oldKToken]. */
    var kToken: String? = null
    var oldKToken: String? = null
}

/** Resets a forgotten security password, proven by an SMS code to the account's number. */
@ActionValue("user.security.resetPassword")
class ResetSecurityPSWAction(val mobile: String, val code: String, val password: String?) : BaseApiModel() {
    var kToken: String? = null
}

@ActionValue("user.security.sendResetCode")
class SecurityPSWCodeAction(val mobile: String) : BaseApiModel()

@ActionValue("user.security.passwordStatus")
class SecurityPSWStatusAction : BaseApiModel()

class SecurityPSWStatus {
    var hasPassword: Boolean = false
}
