package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.express.repo.user.model.res.OcrResult
import com.cytavel.hitch.business.driverauth.CaptureActivity
import com.cytavel.hitch.business.im.voice.HitchAliOSSHelper
import com.cytavel.hitch.business.model.model.CameraParam
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch
import java.io.File

/**
 * What the document recognitions share: the photo is taken on [CaptureActivity] (or picked from the
 * album), uploaded, and its address handed to [onUploadSuccess], where each kind asks the server to
 * read it. The request's source, scene and tag are those [setRequestInfo] gave.
 */
abstract class OcrBasePresenterImpl(
    context: Context,
    protected val view: OcrPresenter.View
) : AbstractPresenter(context, null), OcrPresenter {

    private var source: String? = null
    private var scene: String? = null
    private var tag: String? = null
    private var listener: OcrPresenter.ResultListener? = null

    /** Where the recognition was asked from, for the server's request. */
    fun setRequestInfo(source: String?, scene: String?, tag: String?) {
        this.source = source
        this.scene = scene
        this.tag = tag
    }

    fun setResultListener(listener: OcrPresenter.ResultListener?) {
        this.listener = listener
    }

    protected fun requestSource(): String? = source

    protected fun requestScene(): String? = scene

    protected fun requestTag(): String? = tag

    protected fun resultListener(): OcrPresenter.ResultListener = listener ?: NO_LISTENER

    protected fun startCapture(param: CameraParam) {
        val activity = context as? Activity ?: return
        val settings = mapOf("certificateType" to param.type, "orientation" to param.orientation, "flash" to param.flash,
            "tip" to (param.previewNotice ?: ""))
        CaptureActivity.startForResult(activity, REQUEST_CAPTURE, JsonUtils.toJson(settings))
    }

    protected fun startGallery(param: CameraParam) {
        val activity = context as? Activity ?: return
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        val path = when (requestCode) {
            REQUEST_CAPTURE -> data.getStringExtra(CapturePresenterImpl.EXTRA_PATH)
            REQUEST_GALLERY -> copyPicked(data)
            else -> return
        } ?: return
        upload(path)
    }

    private fun copyPicked(data: Intent): String? {
        val ctx = context ?: return null
        val uri = data.data ?: return null
        val file = File(File(ctx.cacheDir, "hitch_driver_auth").apply { mkdirs() }, "ocr_${System.currentTimeMillis()}.jpg")
        return try {
            ctx.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            onRecognizeFailed()
            null
        }
    }

    private fun upload(path: String) {
        val ctx = context ?: return
        view.showRecognizing(true)
        coroutine.launch {
            val url = HitchAliOSSHelper(ctx).uploadImage(path)
            if (isDestroy()) return@launch
            if (url == null) {
                view.showRecognizing(false)
                onRecognizeFailed()
                return@launch
            }
            onUploadSuccess(url)
            view.showRecognizing(false)
        }
    }

    /** The photo was uploaded to [fileUrl]: the server is asked to read it. */
    protected abstract suspend fun onUploadSuccess(fileUrl: String)

    protected fun onRecognizeSuccess(result: OcrResult<*>) {
        view.onRecognizeResult(result)
    }

    /** A kind may handle a failed reading itself (true); by default the view is told. */
    protected open fun handleRecognizeFailure(fileUrl: String): Boolean = false

    protected fun onRecognizeFailed() {
        view.onRecognizeFailed()
    }

    companion object {
        const val REQUEST_CAPTURE = 2201
        const val REQUEST_GALLERY = 2202

        private val NO_LISTENER = object : OcrPresenter.ResultListener {
            override fun onResult(code: String, msg: String?) {}
        }
    }
}
