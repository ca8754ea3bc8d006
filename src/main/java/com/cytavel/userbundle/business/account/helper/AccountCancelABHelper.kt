package com.cytavel.userbundle.business.account.helper

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Whether cancellations take the new route ("/user/cancellation") instead of opening the check
 * page directly; switched in the "Platform" config.
 */
object AccountCancelABHelper {

    fun isNewCancellation(): Boolean =
        ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("user_new_cancellation", false)
}
