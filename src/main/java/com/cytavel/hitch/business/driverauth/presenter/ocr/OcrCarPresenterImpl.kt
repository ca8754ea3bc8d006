/*
 * Reads a photographed car through a server call. After the base presenter uploads the image,
 * onUploadSuccess passes the file URL to HitchDriverRepo.pareOCRCar, parses the returned JSON into
 * OcrCarResponse and hands an OcrResult built from it to onRecognizeSuccess. The type and both
 * CameraParam requests use the same code "5", so the camera and the presenter stay in step. The
 * result listener gets "1" on success, or "2" with the server message on failure.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import androidx.core.text.toSpanned
import com.cytavel.express.repo.user.model.res.OcrCarResponse
import com.cytavel.express.repo.user.model.res.OcrGetResponse
import com.cytavel.express.repo.user.model.res.OcrH5CarInfo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import java.net.URLEncoder

class OcrCarPresenterImpl(
    context: Context,
    view: OcrPresenter.View
) : OcrBasePresenterImpl(context, view) {

    override val type: String
        get() = "5"

    override fun startCapture() {
        // Keep this code equal to type: both identify the same document kind.
        startCapture(CameraParam("5", "1", "1"))
    }

    override fun startGallery() {
        startGallery(CameraParam("5", "1", "1"))
    }

    override fun getModelConfig(): OcrModelConfig {
        // Each message is null when context is null, because every lookup goes through context?.
        return OcrModelConfig(
            topMsg = context?.getString(R.string.hitch_ocr_top_message_car),
            detailMsg = context?.getString(R.string.hitch_ocr_sub_detail_msg_car_prd)?.toSpanned(),
            warnMsg = context?.getString(R.string.hitch_ocr_car_warn_message),
            preImgUrlForLog = "3",
            pageRequirementsTitle = "拍摄要求：",
            photoGuideImgUrl = "https://assets.example/hitch_drawable_ocr_real_car_default.webp"
        )
    }


    override suspend fun onUploadSuccess(fileUrl: String) {
        // The coroutine suspends here until the recognition response arrives.
        val response = HitchDriverRepo.pareOCRCar(
            fileUrl, 9, requestSource(), requestScene(), requestTag()
        )
        if (response.isSuccess) {
            val ocrResponse = OcrGetResponse.convertToString(response.data) ?: return
            // malformed payloads are reported as a failed recognition
            val carResponse = try {
                // Any exception thrown while parsing becomes null, so the run block below reports
                // the failure.
                JsonUtils.fromJson(ocrResponse, OcrCarResponse::class.java)
            } catch (e: Exception) {
                null
            } ?: run {
                resultListener().onResult("2", response.msg)
                onRecognizeFailed()
                return
            }
            OcrResult<OcrH5CarInfo>().apply {
                validateResult = 1
                // The URL returned by the server is preferred over the uploaded fileUrl and is
                // stored URL-encoded.
                imageUrl = URLEncoder.encode(carResponse.url ?: fileUrl)
                this.ocrInfo = OcrH5CarInfo.convert(carResponse)
                ocrInfoString = ocrResponse
                // onRecognizeSuccess is called before the listener is told "1".
                onRecognizeSuccess(this)
                resultListener().onResult("1", "")
            }
        } else {
            resultListener().onResult("2", response.msg)
            // handleRecognizeFailure is tried first, and onRecognizeFailed runs only when it
            // returns false.
            if (!handleRecognizeFailure(fileUrl)) {
                onRecognizeFailed()
            }
        }
    }

}
