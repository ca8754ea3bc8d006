package com.cytavel.middle.securitycenter.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CheckCarVideoRequest
import com.cytavel.middle.securitycenter.video.VideoUploader
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File

/**
 * Uploads a vehicle certification video, hands it in and asks for the check's result every [setIntervalTime]
 * seconds until it is decided. Codes of failures found here: "996" the upload failed, "998" the hand-in failed.
 */
class VideoUploadingVm : ViewModel() {

    /** Where the upload stands: [isFinished] once decided, then [isSuccess], the [title] to show and the [code]. */
    class UploadResult(val isFinished: Boolean, val isSuccess: Boolean, val title: String?, val code: String?)

    val uploadResult = MutableLiveData<UploadResult>()

    private var intervalSeconds = 3L
    private var job: Job? = null

    fun setIntervalTime(seconds: Long) {
        intervalSeconds = if (seconds > 0) seconds else 3L
    }

    fun upload(context: Context, filePath: String, plateNum: String) {
        job?.cancel()
        job = viewModelScope.launch {
            uploadResult.value = UploadResult(false, false, null, null)
            val objectName = "${plateNum.hashCode().toUInt()}_${System.currentTimeMillis()}_${File(filePath).name}"
            val stored = VideoUploader.uploadVideo(filePath, objectName)
            if (stored == null) {
                uploadResult.value = UploadResult(true, false, null, CODE_UPLOAD_FAILED)
                return@launch
            }
            val handIn = SCRepo.checkCarVideo(CheckCarVideoRequest(null, stored, plateNum, ""))
            if (!handIn.isSuccess) {
                uploadResult.value = UploadResult(true, false, handIn.msg, CODE_HAND_IN_FAILED)
                return@launch
            }
            while (isActive) {
                val result = SCRepo.carVideoResult(plateNum)
                val data = result.data
                if (result.isSuccess && data != null && data.status != VideoUploader.STATUS_CHECKING) {
                    uploadResult.value = UploadResult(true, data.status == VideoUploader.STATUS_PASSED, data.title, data.code)
                    return@launch
                }
                delay(intervalSeconds * 1000)
            }
        }
    }

    /** Stops waiting for the result (the page timed out or closed). */
    fun cancel(mayInterrupt: Boolean) {
        job?.cancel()
        job = null
    }

    companion object {
        const val CODE_UPLOAD_FAILED = "996"
        const val CODE_HAND_IN_FAILED = "998"
    }
}
