/*
 * Extension handlers on the auth-success fragment that toast a virtual-phone error.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.networking.http.core.HiResponse
import com.jingyao.freight.R

internal fun HitchDriverAuthSuccessFragmentNew.onVirtualPhoneError() {
    toast(getString(R.string.hitch_virtual_phone_error))
}

internal fun HitchDriverAuthSuccessFragmentNew.onCallPhoneFailed(response: HiResponse<String>) {
    // Prefers the server message and falls back to the generic error text when msg is null.
    toast(response.msg ?: getString(R.string.hitch_virtual_phone_error))
}
