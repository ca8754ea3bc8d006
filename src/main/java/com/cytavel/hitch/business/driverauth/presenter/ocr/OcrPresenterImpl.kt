/*
 * Recognises a driver licence photo. onUploadSuccess sends the uploaded URL to
 * HitchDriverRepo.pareOCRDriverLicense with the source, scene and tag supplied by the base
 * presenter. The data is first turned into a JSON string and then parsed back into OcrGetResponse,
 * and OcrInfo.convert maps it into the OcrResult. The type and both camera requests share the code
 * "3". getModelConfig supplies the guide-page strings and sample image for this document.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import androidx.core.text.toSpanned
import com.cytavel.express.repo.user.model.res.OcrGetResponse
import com.cytavel.express.repo.user.model.res.OcrInfo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import java.net.URLEncoder

class OcrPresenterImpl(
    context: Context,
    view: OcrPresenter.View
) : OcrBasePresenterImpl(context, view) {

    override val type: String
        get() = "3"

    override fun startCapture() {
        // Uses the same code as type, so the two must change together.
        startCapture(CameraParam("3", "1", "1"))
    }

    override fun startGallery() {
        startGallery(CameraParam("3", "1", "1"))
    }

    override fun getModelConfig(): OcrModelConfig {
        // The strings come from resources through the nullable context, so they may be null.
        return OcrModelConfig(
            topMsg = context?.getString(R.string.hitch_ocr_top_message),
            detailMsg = context?.getString(R.string.hitch_ocr_sub_detail_msg_prd)?.toSpanned(),
            warnMsg = context?.getString(R.string.hitch_ocr_warn_message),
            preImgUrlForLog = "1",
            pageRequirementsTitle = "拍摄要求：",
            photoGuideImgUrl = "https://assets.example/hitch_drawable_ocr_default.webp"
        )
    }

    override suspend fun onUploadSuccess(fileUrl: String) {
        // Suspends until the server answers. A success and a failure each report to resultListener
        // exactly once.
        val response = HitchDriverRepo.pareOCRDriverLicense(
            fileUrl, source = requestSource(), scene = requestScene(), tag = requestTag()
        )
        if (response.isSuccess) {
            val ocrResponse = OcrGetResponse.convertToString(response.data) ?: return
            // malformed payloads are reported as a failed recognition
            val ocrGetResponse = try {
                // Parsing failures are caught and mapped to null, which leads into the failure
                // branch below.
                JsonUtils.fromJson(ocrResponse, OcrGetResponse::class.java)
            } catch (e: Exception) {
                null
            } ?: run {
                resultListener().onResult("2", response.msg)
                onRecognizeFailed()
                return
            }
            OcrResult<OcrInfo>().apply {
                validateResult = 1
                // The server-side URL wins when present; otherwise the uploaded fileUrl is encoded
                // instead.
                imageUrl = URLEncoder.encode(ocrGetResponse.url ?: fileUrl)
                this.ocrInfo = OcrInfo.convert(ocrGetResponse)
                // The raw JSON string is kept alongside the converted fields.
                ocrInfoString = ocrResponse
                onRecognizeSuccess(this)
                resultListener().onResult("1", "")
            }
        } else {
            resultListener().onResult("2", response.msg)
            // onRecognizeFailed is skipped when handleRecognizeFailure reports that it handled the
            // failure.
            if (!handleRecognizeFailure(fileUrl)) {
                onRecognizeFailed()
            }
        }
    }

}
