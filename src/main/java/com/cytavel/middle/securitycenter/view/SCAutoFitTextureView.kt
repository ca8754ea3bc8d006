package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Size
import android.view.TextureView

/** A TextureView that shows a camera or video frame of a given size centre-cropped, without stretching it. */
class SCAutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr) {

    /** Scales the content of [contentSize] (landscape) so that it fills the view, cropping what overflows. */
    fun calculateSurfaceHolderTransform(contentSize: Size) {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f || contentSize.width <= 0 || contentSize.height <= 0) return
        // the camera delivers landscape frames; on a portrait view their long side runs down
        val contentWidth = minOf(contentSize.width, contentSize.height).toFloat()
        val contentHeight = maxOf(contentSize.width, contentSize.height).toFloat()
        val scale = maxOf(viewWidth / contentWidth, viewHeight / contentHeight)
        val matrix = Matrix()
        matrix.setScale(contentWidth * scale / viewWidth, contentHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2)
        setTransform(matrix)
    }
}
