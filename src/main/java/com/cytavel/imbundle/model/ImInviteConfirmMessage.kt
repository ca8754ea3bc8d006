package com.cytavel.imbundle.model

import java.io.Serializable

/** The answer to an invitation (IM card). */
class ImInviteConfirmMessage : Serializable {
    var content: String? = null
    var confirmResult: Int = 0
}
