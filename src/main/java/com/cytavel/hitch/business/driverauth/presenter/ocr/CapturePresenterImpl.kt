package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import com.alnovel.business.driverauth.presenter.ocr.copyPickedPhoto
import com.alnovel.business.driverauth.presenter.ocr.finishWithCapture
import com.alnovel.business.driverauth.presenter.ocr.newCaptureFile
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter
import org.json.JSONObject
import java.io.File

/**
 * The photo page of a document or of the car: the settings it was opened with (JSON: certificateType
 * or type, businessType, tip, carTip), the frame's sizes, and handing the photo back. The page's
 * result carries the photo's local path ("path"), the H5 call it answers ("callbackId") and the
 * certificate type. A photo may also be picked from the album.
 */
open class CapturePresenterImpl(
    context: Context,
    protected val view: CapturePresenter.View
) : AbstractPresenter(context, null), CapturePresenter {

    private var callbackId: String? = null
    private var certificateType: String? = null
    private var businessType: String = "1"
    protected var capturePath: String? = null
    protected var tip: Spanned? = null

    override fun setParams(params: String?) {
        val json = try {
            JSONObject(params ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        certificateType = json.optString("certificateType").ifEmpty { json.optString("type") }.takeIf { it.isNotEmpty() }
        businessType = json.optString("businessType").ifEmpty { "1" }
        tip = json.optString("tip").takeIf { it.isNotEmpty() }?.let { SpannableString(it) }
        tip?.let { view.setTip(it) }
        json.optString("carTip").takeIf { it.isNotEmpty() }?.let { view.setCarTip(SpannableString(it)) }
        onParams()
    }

    /** The page shows what the settings ask for: the car's frame and tip, or a document's. */
    protected open fun onParams() {
        val car = isCar()
        view.setGalleryVisible(true)
        view.setFrameShown(!car)
        if (car) view.showTip() else view.showCarTip()
    }

    protected fun isCar(): Boolean = certificateType == CERTIFICATE_CAR

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun getBusinessType(): String = businessType

    override fun getCertificateType(): String? = certificateType

    override fun getTotalWidth(): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    override fun getTotalHeight(): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    override fun getScreenWidth(): Int = getTotalWidth()

    override fun getCameraWidth(): Int = CAMERA_WIDTH

    override fun getCameraHeight(): Int = CAMERA_HEIGHT

    override fun getHintIcon(): Bitmap? = null

    override fun getHintBitmap(): Bitmap? = getHintIcon()

    override fun getHintIconSize(): Pair<Int, Int> = Pair(0, 0)

    override fun getHintSize(): Pair<Float, Float> = getHintIconSize().let { Pair(it.first.toFloat(), it.second.toFloat()) }

    override fun openGallery() {
        val activity = context as? Activity ?: return
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM)
    }

    override fun selectFromGallery() = openGallery()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK) return
        capturePath = (context?.copyPickedPhoto(data, FOLDER) ?: return).absolutePath
        confirmPhoto()
    }

    override fun onPhotoCaptured(data: ByteArray) {
        val file = newFile("jpg")
        file.writeBytes(data)
        capturePath = file.absolutePath
    }

    override fun confirmPhoto() {
        answer(capturePath ?: return)
    }

    override fun submitVideo(path: String) {
        capturePath = path
        answer(path)
    }

    /** Closes the page with the capture at [path] as its result. */
    protected fun answer(path: String) {
        (context as? Activity)?.finishWithCapture(path, callbackId, certificateType)
    }

    protected fun newFile(extension: String): File = context!!.newCaptureFile(FOLDER, extension)

    companion object {
        const val REQUEST_ALBUM = 2101
        const val CAMERA_WIDTH = 1280
        const val CAMERA_HEIGHT = 720
        /** Certificate type of a photo of the car itself. */
        const val CERTIFICATE_CAR = "3"
        const val EXTRA_PATH = "path"
        private const val FOLDER = "hitch_driver_auth"
    }
}
