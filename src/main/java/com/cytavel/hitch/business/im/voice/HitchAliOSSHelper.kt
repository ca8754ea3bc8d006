package com.cytavel.hitch.business.im.voice

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.hitch.business.model.repo.ImOssToken
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume

/**
 * Uploads the chat's pictures and voice recordings to the file store: the server hands out a
 * short-lived upload token and the bucket, the file goes there, the answer is its address.
 */
class HitchAliOSSHelper(private val context: Context) {

    /** The address of the uploaded picture, or null when the upload failed. */
    suspend fun uploadImage(path: String): String? = upload(path, "im/image")

    /** The address of the uploaded recording, or null when the upload failed. */
    suspend fun uploadVoice(path: String): String? = upload(path, "im/voice")

    private suspend fun upload(path: String, folder: String): String? {
        if (!File(path).isFile) return null
        val token = try {
            HitchImRepo.getOssToken().takeIf { it.isSuccess }?.data
        } catch (e: Exception) {
            null
        } ?: return null
        val objectKey = "$folder/${UUID.randomUUID()}${File(path).extension.let { if (it.isEmpty()) "" else ".$it" }}"
        val client = OSSClient(context, token.endpoint ?: "", provider(token), ClientConfiguration())
        return suspendCancellableCoroutine { cont ->
            val task = client.asyncPutObject(
                PutObjectRequest(token.bucket ?: "", objectKey, path),
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        if (cont.isActive) cont.resume("${token.host ?: ""}/$objectKey")
                    }

                    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                        if (cont.isActive) cont.resume(null)
                    }
                })
            cont.invokeOnCancellation { task.cancel() }
        }
    }

    private fun provider(token: ImOssToken) = object : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken =
            OSSFederationToken(token.accessKeyId ?: "", token.accessKeySecret ?: "", token.securityToken ?: "", token.expiration)
    }
}
