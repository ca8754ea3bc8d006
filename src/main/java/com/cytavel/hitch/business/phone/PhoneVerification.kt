package com.cytavel.hitch.business.phone

import android.content.Context
import com.cytavel.hitch.business.phone.model.api.HitchPhoneService
import com.cytavel.hitch.business.phone.model.api.PhoneVerifyStatusRequest
import com.cytavel.gateway.FetchManager
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * The check before publishing that the account's mobile is confirmed (action hitch.phone.verifyStatus): asked
 * ahead of time ([checkPhoneVerificationAsync]); on publishing, an unconfirmed mobile opens the phone confirmation
 * instead ([verify]). [setType] says for whom: 1 passenger, 2 driver (the default).
 */
class PhoneVerification(private val context: Context?) {

    private var type = HitchConfirmPhoneActivity.TYPE_DRIVER

    fun setType(type: Int): PhoneVerification = apply { this.type = type }

    /** Asks whether the mobile is confirmed; a failed question counts as confirmed (the server checks again). */
    fun checkPhoneVerificationAsync(scope: CoroutineScope): Deferred<Boolean> = scope.async {
        val response = FetchManager.getInstance().getFetcher("hitch").create(HitchPhoneService::class.java)
            .getVerifyStatus(PhoneVerifyStatusRequest().also { it.businessType = type }).await(catchError = true)
        !response.isSuccess || response.data != false
    }

    /** True when the mobile is confirmed ([verified]); otherwise opens the confirmation and answers false. */
    fun verify(verified: Boolean): Boolean {
        if (verified) return true
        context?.let { HitchConfirmPhoneActivity.start(it, businessType = type) }
        return false
    }
}
