package com.cytavel.middle.securitycenter.video

import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CheckCarVideoRequest

/** Uploads vehicle videos to the object store and hands them in for the vehicle check. */
object VideoUploader {

    /** Folder of the vehicle videos in the store. */
    private const val FOLDER = "sc_cert_video/"

    /** Uploads the video at [path] as [filename]; the stored object's name, or null when the upload failed. */
    suspend fun uploadVideo(path: String, filename: String): String? = try {
        com.alnovel.business.driverauth.VideoUploader.uploadFile2OSS(path, FOLDER + filename)
    } catch (e: Exception) {
        null
    }

    /** Hands in the uploaded video [objectName] for the check of the car [plateNum]; [callback] hears the answer. */
    suspend fun checkCarVideo(userId: String?, objectName: String, plateNum: String, orderGuid: String, callback: ICarCheckResult) {
        val response = SCRepo.checkCarVideo(CheckCarVideoRequest(userId, FOLDER + objectName, plateNum, orderGuid))
        if (response.isSuccess && response.data?.status != STATUS_FAILED) {
            callback.onSuccess()
        } else {
            callback.onFailure(response.data?.code ?: response.code.toString())
        }
    }

    const val STATUS_CHECKING = 0
    const val STATUS_PASSED = 1
    const val STATUS_FAILED = 2
}
