package com.cytavel.hitch.business.driverauth

import android.content.Context
import android.view.SurfaceView
import android.widget.FrameLayout

/** The camera's preview surface of the video page, [topMargin] below the top, sized to the camera's preview. */
class CameraPreview(context: Context, previewWidth: Int, previewHeight: Int, topMargin: Int) : SurfaceView(context) {

    init {
        layoutParams = FrameLayout.LayoutParams(previewWidth, previewHeight).apply { this.topMargin = topMargin }
    }
}
