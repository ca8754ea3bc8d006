package com.alnovel.business.driverauth.presenter.ocr

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.alnovel.business.driverauth.presenter.CapturePresenter

/** The short video of the car: the preview is set up once the camera may be used; the recording is handed back. */
class TakeVideoPresenterImpl(context: Context, view: CapturePresenter.View) : BaseCapturePresenterImpl(context, view) {

    private var previewCreated = false

    override fun onResume() {
        super.onResume()
        val ctx = context ?: return
        if (!previewCreated &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        ) {
            previewCreated = true
            view.onPreviewCreate()
        }
    }
}
