package com.cytavel.middle.securitycenter.horizontal.present.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * The recording page's presenter: reads the [CameraParam] it was opened with and answers the recorded video's path
 * (extra "path") as the page's result.
 */
class TakeVideoPresenterImpl(context: Context, private val view: CapturePresenter.View) :
    AbstractPresenter(context, view), CapturePresenter {

    private var params: CameraParam? = null
    private var callbackId: String? = null

    override fun setParams(params: String?) {
        this.params = JsonUtils.fromJson(params, CameraParam::class.java)
        this.params?.previewNotice?.let { view.showCameraTip(SpanU.toSpanned(it)) }
    }

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun getPreviewWidth(): Int = PREVIEW_WIDTH

    override fun getPreviewHeight(): Int = PREVIEW_HEIGHT

    override fun getScreenWidth(): Int = context?.resources?.displayMetrics?.widthPixels ?: 0

    override fun getHintIcon(): Bitmap? = null

    override fun getHintIconSize(): Pair<Int, Int> = Pair(0, 0)

    override fun submitVideo(path: String) {
        val activity = context as? Activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("path", path).putExtra("isAlbum", 0)
            .putExtra("callbackId", callbackId))
    }

    companion object {
        const val PREVIEW_WIDTH = 1280
        const val PREVIEW_HEIGHT = 720
    }
}
