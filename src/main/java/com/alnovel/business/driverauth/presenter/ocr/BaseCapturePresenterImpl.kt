package com.alnovel.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.SpannableString
import com.alnovel.business.driverauth.VideoUploader
import com.alnovel.business.driverauth.presenter.CapturePresenter
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

/**
 * What the three capture pages share: the settings they were opened with (JSON: certificateType, businessType,
 * tip, carTip), the frame's sizes, and handing a capture back: it is uploaded to the object store and the page's
 * result carries its local path ("path") and stored name ("objectName").
 */
abstract class BaseCapturePresenterImpl(context: Context, protected val view: CapturePresenter.View) :
    AbstractPresenter(context, view), CapturePresenter {

    private var params: String? = null
    private var callbackId: String? = null
    private var certificateType: String? = null
    private var businessType: String = "1"
    protected var capturePath: String? = null

    override fun getParams(): String? = params

    override fun setParams(params: String?) {
        this.params = params
        val json = try {
            JSONObject(params ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        certificateType = json.optString("certificateType").takeIf { it.isNotEmpty() }
        businessType = json.optString("businessType").ifEmpty { "1" }
        json.optString("tip").takeIf { it.isNotEmpty() }?.let { view.showTip(SpannableString(it)) }
        json.optString("carTip").takeIf { it.isNotEmpty() }?.let { view.showCarTip(SpannableString(it)) }
    }

    override fun getCallbackId(): String? = callbackId

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun getBusinessType(): String = businessType

    override fun getCertificateType(): String? = certificateType

    override fun getTotalWidth(): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    override fun getTotalHeight(): Int = context?.resources?.displayMetrics?.heightPixels ?: 0

    override fun getCameraWidth(): Int = CAMERA_WIDTH

    override fun getCameraHeight(): Int = CAMERA_HEIGHT

    override fun getTipsWidth(): Int = getTotalWidth()

    override fun getHintBitmap(): Bitmap? = null

    override fun getHintIconSize(): Pair<Int, Int> = Pair(0, 0)

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK) return
        capturePath = (context?.copyPickedPhoto(data, FOLDER) ?: return).absolutePath
        confirm()
    }

    override fun openAlbum() {
        val activity = context as? Activity ?: return
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM)
    }

    override fun onPictureTaken(data: ByteArray) {
        val file = newFile("jpg")
        file.writeBytes(data)
        capturePath = file.absolutePath
    }

    override fun onVideoCaptured(path: String) {
        capturePath = path
        confirm()
    }

    override fun confirm() {
        val path = capturePath ?: return
        val activity = context as? Activity ?: return
        coroutine.launch {
            val userId = DBAccessor.getInstance().getUserAccessor().getUserId() ?: ""
            val objectName = "driver_auth/${userId}_${System.currentTimeMillis()}_${File(path).name}"
            try {
                VideoUploader.uploadFile2OSS(path, objectName)
            } catch (e: Exception) {
                HMUIToast.toast(activity, e.message)
                return@launch
            }
            activity.finishWithCapture(path, callbackId, certificateType, Intent().putExtra("objectName", objectName))
        }
    }

    protected fun newFile(extension: String): File = context!!.newCaptureFile(FOLDER, extension)

    companion object {
        const val REQUEST_ALBUM = 2001
        const val CAMERA_WIDTH = 1280
        const val CAMERA_HEIGHT = 720
        private const val FOLDER = "driver_auth"
    }
}

/** A new file for a capture in the cache folder [folder]. */
internal fun Context.newCaptureFile(folder: String, extension: String): File =
    File(File(cacheDir, folder).apply { mkdirs() }, "capture_${System.currentTimeMillis()}.$extension")

/** The photo picked in the album (its result [data]) copied into [folder]; null when there is none or, after a toast, it cannot be read. */
internal fun Context.copyPickedPhoto(data: Intent?, folder: String): File? {
    val uri = data?.data ?: return null
    val file = newCaptureFile(folder, "jpg")
    return try {
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    } catch (e: Exception) {
        HMUIToast.toast(this, e.message)
        null
    }
}

/** Closes the capture page with the capture at [path] as its result, with the H5 call and certificate type it answers. */
internal fun Activity.finishWithCapture(path: String, callbackId: String?, certificateType: String?, result: Intent = Intent()) {
    setResult(Activity.RESULT_OK, result.putExtra("path", path).putExtra("callbackId", callbackId).putExtra("certificateType", certificateType))
    finish()
}
