/*
 * Concrete presenter for type "3". It supplies a fixed model config with an upload hint and a
 * default image link, and opens the recorder with CameraParam("3", "1", "1"). After the base class
 * uploads the file, it asks VideoUploader.checkCarVideo to check that file for the current user
 * and plate number, then forwards the outcome to the view. Without a user id or plate number it
 * shows failure states 3 and then 4.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Context
import android.util.Log
import androidx.core.text.toSpanned
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.video.ICarCheckResult
import com.cytavel.middle.securitycenter.video.VideoUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class OcrPresenterImpl(context: Context, view: OcrPresenter.View) : OcrBasePresenterImpl(context, view), CoroutineScope {
    /**
     * A new config is built on each call, so setParam and getNetConfig each get their own
     * instance.
     */
    override fun createModelConfig(): OcrModelConfig {
        return OcrModelConfig(
            "",
            "请按图例上传图片，确保四角对齐，图像清晰可见".toSpanned(),
            0,
            "",
            "1",
            0, null,"",null, "https://cdn.example/hitch_drawable_ocr_default.webp"
        )
    }

    private fun handleCheckFailed() {
        // Follows the same 3, delay, 4 sequence as doFailed, but in its own coroutine on this
        // class's scope.
        launch(Dispatchers.Default) {
            view.setState(3)
            delay(DELAY_MS)
            view.setState(4)
        }
    }

    override fun getType(): String {
        return "3"
    }

    override fun goCapture() {
        Log.i("", "OcrPresenterImpl goCapture")
        startCamera(CameraParam("3", "1", "1"))
    }

    override fun goTakeVideo() {
        // goCapture gets the notice and shoot time filled in by startCamera; here they are passed
        // straight into the params.
        startTakeVideo(CameraParam("3", "1", "1", previewNotice = previewNotice, shootTime = shootTime))
    }

     override suspend fun uploadVideo(path: String) {
         val userId = DBAccessor.getInstance().getUserAccessor()?.getUserId()
         if (userId != null && plateNum != null) {
             // The callbacks report to the view; onFailure forwards the url it receives to
             // showUploadError.
             VideoUploader.checkCarVideo(userId, path, plateNum!!, "", object : ICarCheckResult{
                 override fun onSuccess() {
                     view.showUploadSuccess(path)
                 }

                 override fun onFailure(url: String) {
                     view.showUploadError(url)
                 }
             })
         } else {
             handleCheckFailed()
         }

    }


    /**
     * Each read returns a fresh SupervisorJob, so coroutines launched from this scope share no
     * common parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob()
}
