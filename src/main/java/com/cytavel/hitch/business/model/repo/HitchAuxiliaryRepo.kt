package com.cytavel.hitch.business.model.repo

import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.model.entity.TargetUserPushStatusEntity
import com.cytavel.hitch.business.share.model.api.AutoOrderShareSettingRequest
import com.cytavel.hitch.business.share.model.api.GetAutoShareInfoRequest
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiCallback

/** Trip auto-share settings and push reachability of users. */
object HitchAuxiliaryRepo {

    private val service get() = HitchNetClient.getAuxiliaryService()

    suspend fun getAutoShareInfo(request: GetAutoShareInfoRequest, callback: ApiCallback? = null): HiResponse<AutoShareInfoEntity> =
        service.getAutoShareInfo(request).await(callback)

    suspend fun updateAutoShare(request: AutoOrderShareSettingRequest, callback: ApiCallback? = null): HiResponse<Any> =
        service.updateAutoShare(request).await(callback)

    /** Whether [targetUserId] can be reached by push (a voice call needs it). */
    suspend fun getTargetUserPushStatus(targetUserId: String): HiResponse<TargetUserPushStatusEntity> =
        service.getTargetUserPushStatus(TargetUserPushStatusRequest().also { it.targetUserId = targetUserId }).await()

    suspend fun updateUserPushStatus(pushStatus: Boolean): HiResponse<Any> =
        service.updateUserPushStatus(UpdateUserPushStatusRequest().also { it.pushStatus = pushStatus }).await()
}
