/*
 * Builds a new PhoneVerification for the held context on each call, with its type set to 1 before
 * it is returned.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import com.cytavel.hitch.business.phone.PhoneVerification

internal class PhoneVerificationFactory(private val context: Context) : () -> PhoneVerification {
    override fun invoke(): PhoneVerification {
        return PhoneVerification(context).setType(1)
    }
}
