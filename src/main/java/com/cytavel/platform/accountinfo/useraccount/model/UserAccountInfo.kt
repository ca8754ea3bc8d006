package com.cytavel.platform.accountinfo.useraccount.model

import java.io.Serializable

/**
 * The user's account state as the account-info gateway answers it: the bike-occupation warning
 * (type 1 = occupation warning, 2 = temporary freeze, 3 = permanent freeze) and its message.
 */
data class UserAccountInfo(
    var bikeOccupyWarnType: Int = 0,
    var bikeOccupyWarn: String? = null
) : Serializable
