/*
 * Parses a pushed message as recover pop-up info. When that info carries a non-empty passenger
 * order guid, it requests driver payment recovery for that order. It returns null when parsing
 * yields nothing or the guid is empty, so callers get a response only when a request was actually
 * made.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.text.TextUtils
import com.cytavel.hitch.business.model.complain.model.api.DriverPaymentRecoverRequest
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.complain.model.entity.RecoverPopInfoEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.utils.JsonUtils

internal suspend fun fetchRecoverInfo(msg: String): HiResponse<DriverPaymentRecoverEntity>? {
    return JsonUtils.fromJson(msg, RecoverPopInfoEntity::class.java)
            ?.takeUnless { TextUtils.isEmpty(it.paxOrderGuid) }
            ?.let { req ->
                HitchDriverRepo.driverPaymentRecover(
                        DriverPaymentRecoverRequest().apply {
                            this.paxOrderGuid = req.paxOrderGuid
                            // Every request built here uses recover type 10.
                            recoverType = 10
                        }
                )
            }
}
