/*
 * Recognises a vehicle licence photo. onUploadSuccess calls HitchDriverRepo.pareOCRDrivingLicense
 * with the uploaded URL, parses the returned JSON into OcrVehicleLicenceResponse, and passes an
 * OcrResult built by OcrH5VehicleInfo.convert to onRecognizeSuccess. The type and both camera
 * requests share the code "4". The detail message reuses the same string resource as the driver
 * licence presenter, while the top message and warning have their own resources.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import androidx.core.text.toSpanned
import com.cytavel.express.repo.user.model.res.OcrGetResponse
import com.cytavel.express.repo.user.model.res.OcrH5VehicleInfo
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.express.repo.user.model.res.OcrVehicleLicenceResponse
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.hybrid.model.OcrModelConfig
import com.cytavel.publicbundle.utils.JsonUtils
import com.jingyao.freight.R
import java.net.URLEncoder

class OcrVehiclePresenterImpl(
    context: Context,
    view: OcrPresenter.View
) : OcrBasePresenterImpl(context, view) {

    override val type: String
        get() = "4"

    override fun startCapture() {
        // Same code as type; keep them equal.
        startCapture(CameraParam("4", "1", "1"))
    }

    override fun startGallery() {
        startGallery(CameraParam("4", "1", "1"))
    }

    override fun getModelConfig(): OcrModelConfig {
        // With a null context, the three message fields are null; the fixed title and image are
        // still set.
        return OcrModelConfig(
            topMsg = context?.getString(R.string.hitch_ocr_top_message_vehicle),
            detailMsg = context?.getString(R.string.hitch_ocr_sub_detail_msg_prd)?.toSpanned(),
            warnMsg = context?.getString(R.string.hitch_ocr_driving_warn_message),
            preImgUrlForLog = "2",
            pageRequirementsTitle = "拍摄要求：",
            photoGuideImgUrl = "https://assets.example/hitch_drawable_ocr_vehicle_licence_default.webp"
        )
    }

    override suspend fun onUploadSuccess(fileUrl: String) {
        // Suspends for the recognition call; the branch below depends on response.isSuccess.
        val response = HitchDriverRepo.pareOCRDrivingLicense(
            fileUrl, source = requestSource(), scene = requestScene(), tag = requestTag()
        )
        if (response.isSuccess) {
            // A null string returns here before any parsing.
            val ocrResponse = OcrGetResponse.convertToString(response.data) ?: return

            // malformed payloads are reported as a failed recognition
            val licenceResponse = try {
                // Any parse exception is turned into null, so a malformed payload goes through the
                // failure path in run.
                JsonUtils.fromJson(ocrResponse, OcrVehicleLicenceResponse::class.java)
            } catch (e: Exception) {
                null
            } ?: run {
                resultListener().onResult("2", response.msg)
                onRecognizeFailed()
                return
            }
            OcrResult<OcrH5VehicleInfo>().apply {
                validateResult = 1
                // Uses the server's URL when it is present, else the uploaded fileUrl, and stores
                // it URL-encoded.
                imageUrl = URLEncoder.encode(licenceResponse.url ?: fileUrl)
                this.ocrInfo = OcrH5VehicleInfo.convert(licenceResponse)
                ocrInfoString = ocrResponse
                // Success is delivered to the view path first, then "1" goes to the listener.
                onRecognizeSuccess(this)
                resultListener().onResult("1", "")
            }
        } else {
            resultListener().onResult("2", response.msg)
            // A failure handled by handleRecognizeFailure does not also trigger onRecognizeFailed.
            if (!handleRecognizeFailure(fileUrl)) {
                onRecognizeFailed()
            }
        }
    }

}
