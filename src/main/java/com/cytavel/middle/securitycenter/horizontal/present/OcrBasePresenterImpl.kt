/*
 * Runs a capture, review and upload flow for a vehicle video. setParam stores the scene, plate
 * number and preview settings, and startCamera or startTakeVideo opens TakeVideoActivity with
 * request code 1002. onActivityResult records the returned path and moves the view to state 1.
 * confirmVideo uploads the file on the IO dispatcher, then passes the generated file name to the
 * subclass's uploadVideo, or calls doFailed if the upload fails. onRetake and onCancel clear the
 * path, so confirmVideo does nothing until a new result arrives.
 */
package com.cytavel.middle.securitycenter.horizontal.present

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.horizontal.TakeVideoActivity
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.video.VideoUploader
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class OcrBasePresenterImpl(
    context: Context,
    val view: OcrPresenter.View
) : AbstractMustLoginPresenter(context, view), OcrPresenter {

    private var imagePath: String? = null
    private var hitchType: String? = null
    //车牌号
    protected var plateNum: String? = null
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Results for both codes 1001 and 1002 are accepted, and a null intent leaves the previous
        // path in place. A missing "path" extra becomes an empty string, which confirmVideo treats
        // as nothing to upload.
        if ((requestCode == 1001 || requestCode == 1002) && data != null) {
            val newPath = data.getStringExtra("path") ?: ""
            imagePath = newPath
            // "102": picked from the album, "101": recorded
            sourceType = if (data.getIntExtra("isAlbum", 0) > 0) "102" else "101"
            view.setImagePath(newPath)
            view.setState(1)
        }
    }

    /**
     * modelConfig is only assigned in getNetConfig, so registerDescribe stays null until that has
     * finished. Nothing happens when context is null.
     */
    protected fun startCamera(params: CameraParam) {
        Log.i("", "goCapture context is $context")
        if (context != null) {
            params.bizScene = bizScene
            params.registerDescribe = modelConfig?.registerDescribe
            params.previewNotice = previewNotice
            params.shootTime = shootTime
            startTakeVideo(params)
        }
    }

    private var modelConfig: OcrModelConfig? = null
    private var bizScene: String? = null
    protected var previewNotice: String? = null
    protected var shootTime: Int? = null
    override fun setParam(param: OcrParseParam?) {
        // "202" maps to HITCH_ECONOMIC and "203" to HITCH_DELIVERY; any other value, including
        // null, maps to HITCH_NORMAL.
        this.hitchType = mapHitchType(param?.bizScene)
        this.plateNum = param?.plateNum
        // A null or empty scene falls back to "201". For example, "" fails takeUnless, gives null
        // and becomes "201".
        this.bizScene = param?.bizScene?.run {
            takeUnless { it.length <= 0 }
        } ?: "201"
        this.shootTime = param?.shootTime
        this.previewNotice = param?.previewNotice
        // The returned config is not stored here; only getNetConfig assigns modelConfig.
        createModelConfig()
    }

    private var sourceType: String = "101"

    protected fun startTakeVideo(params: CameraParam) {
        Log.i("", "goTakeVideo context is $context")
        context?.let {
            Log.i("", "goTakeVideo context is $context 111")
            params.bizScene = bizScene
            // The cast requires the context to be an Activity. The result comes back through
            // onActivityResult with code 1002, and the params travel as JSON.
            TakeVideoActivity.start(context as Activity, 1002, JsonUtils.toJson(params)
                ,null, 5, previewNotice)
        }
    }

    private fun mapHitchType(bizScene: String?): String = when (bizScene) {
        "202" -> "HITCH_ECONOMIC"
        "203" -> "HITCH_DELIVERY"
        else -> "HITCH_NORMAL"
    }

    override fun getNetConfig() {
        coroutine.launch {
            modelConfig = createModelConfig()
            modelConfig?.let { view.showModelConfig(it) }
        }
    }

    override fun onConfirm() {
        confirmVideo()
    }

    override fun onCancel() {
        imagePath = null
        view.finish()
    }

    abstract fun getType(): String


    override fun onRetake() {
        imagePath = null
        view.setImagePath("")
        view.setState(0)
    }

    override fun confirmVideo() {
        // A null or empty path, as left by onRetake or onCancel, skips the upload and leaves the
        // view state unchanged.
        if (imagePath.isNullOrEmpty()) return
        view.setState(2)
        coroutine.launch {
            imagePath?.let { imagePath ->
                withContext(Dispatchers.IO) {
                    val userId = DBAccessor.getInstance().getUserAccessor()?.getUserId()
                    val plateNum = plateNum?.let {
                        // URL_SAFE with NO_WRAP keeps '+', '/' and line breaks out of the file
                        // name. A missing plate gives an empty segment, and a null userId is
                        // concatenated as "null", for example "null__<millis>".
                        val bytes = it.toByteArray()
                        android.util.Base64.encodeToString(bytes, 0, bytes.size, android.util.Base64.NO_WRAP or android.util.Base64.URL_SAFE)
                    } ?: ""
                    Log.i("", "confirmVideo mPlateNum is ${this@OcrBasePresenterImpl.plateNum}")
                    // uploaded file name: userId_base64(plate number)_timestamp
                    val filename = userId + "_" + plateNum + "_" + System.currentTimeMillis() + ""

                    // A non-null visit path counts as success; null sends the flow to doFailed.
                    val videoVisitPath = VideoUploader.uploadVideo(imagePath, filename)

                    withContext(Dispatchers.Default) {
                        if (videoVisitPath != null) {
                            // The subclass receives the generated file name, not the local path.
                            uploadVideo(filename)
                        } else {
                            doFailed()
                        }
                    }
                }
            }
        }
    }

    abstract suspend fun uploadVideo(path: String)

    /**
     * State 3 is shown for DELAY_MS (800 ms) before the view moves on to state 4.
     */
    suspend fun doFailed() {
        view.setState(3)
        delay(DELAY_MS)
        view.setState(4)
    }

    companion object {
        const val DELAY_MS = 800L
        /**
         * These numbers match the "101" and "102" strings stored in sourceType.
         */
        const val SOURCE_CAPTURE = 101
        const val SOURCE_ALBUM = 102
    }
}
