/*
 * Uploads a local video file to an OSS bucket and suspends until the put completes, returning the
 * object name. One lazily built OSSClient with fixed timeouts, concurrency and retry limits serves
 * every upload, and its credential provider returns whatever token federationToken holds when
 * asked. uploadFile2OSS wraps the asynchronous put in a cancellable coroutine: success resumes
 * with the object name, failure resumes with the client or service exception, and cancelling the
 * caller cancels the upload task.
 */
package com.alnovel.business.driverauth

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

import java.util.Date

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object VideoUploader {

    /**
     * Read by the credential provider each time the client asks for credentials.
     */
    private var federationToken: OSSFederationToken? = null

    private const val UPLOAD_RETRY_COUNT = 5

    private const val THREAD_COUNT = 2

    /**
     * Milliseconds; narrowed to Int when the client is configured.
     */
    private const val SOCKET_TIMEOUT = 10 * 1000L

    private const val CONNECT_TIMEOUT = 15 * 1000

    private const val OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com"

    private const val BUCKET_NAME = "kepler-notcar"

    private var timeOffset: Long = 0

    /**
     * Built on the first upload and reused by later ones.
     */
    private val ossClient by lazy {
        val conf = ClientConfiguration().apply {
            connectionTimeout = CONNECT_TIMEOUT
            socketTimeout = SOCKET_TIMEOUT.toInt()
            maxConcurrentRequest = THREAD_COUNT
            maxErrorRetry = UPLOAD_RETRY_COUNT
        }
        // 取得 Application 作为客户端的 Context
        val appContext = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
        // Gets the Application through reflection on ActivityThread.currentApplication, so callers
        // never pass a Context.
        OSSClient(appContext, OSS_ENDPOINT, getOSSProvider(), conf)
    }

    private fun getOSSProvider(): OSSFederationCredentialProvider = object : OSSFederationCredentialProvider() {
        override fun getFederationToken(): OSSFederationToken? = federationToken
    }

    /**
     * 90 days in milliseconds, 7,776,000,000, which exceeds Int range; the L suffix keeps the
     * arithmetic in Long.
     */
    private const val URL_EXPIRY_TIME = 90 * 24 * 60 * 60 * 1000L

    /**
     * 设置为3个月过期
     */
    suspend fun uploadFile2OSS(vedioPath: String, objectName: String) : String {
        // Resumes with objectName on success, so the caller gets back the key it supplied.
        return suspendCancellableCoroutine { continuation ->
            val request = PutObjectRequest(
                    BUCKET_NAME,
                    objectName,
                    vedioPath
            ).apply {
                metadata = ObjectMetadata().apply {
                    // If the MD5 cannot be computed the error is swallowed and the upload proceeds
                    // without it.
                    try {
                        // 计算Md5，OSS会回传此md5进行校验
                        contentMD5 = BinaryUtil.calculateBase64Md5(vedioPath)
                    } catch (e: Throwable) {
                    }
                    // Expiration is 90 days from the moment the request is built.
                    expirationTime = Date(System.currentTimeMillis() + URL_EXPIRY_TIME)
                }
            }
            val task = ossClient.asyncPutObject(
                    request,
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(putRequest: PutObjectRequest?, result: PutObjectResult?) {
                            continuation.resume(objectName)
                        }

                        override fun onFailure(putRequest: PutObjectRequest?,
                                               clientException: ClientException?,
                                               serviceException: ServiceException?) {
                            // Prefers the client exception, then the service exception, then a
                            // generic error naming the object.
                            continuation.resumeWithException(clientException ?: serviceException
                            ?: IllegalStateException("upload failed: $objectName"))
                        }
                    })
            // Cancelling the coroutine cancels the in-flight upload task.
            continuation.invokeOnCancellation { task.cancel() }
        }
    }

}
