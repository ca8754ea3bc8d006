/*
 * Receives the decoded Bitmap, which may be null, from the bitmap-callback mode.
 */
package com.cytavel.middlemoped_imageloaderbundle.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

interface EBikeImgBitmapCallBack {
    fun onBitmapLoaded(bitmap: Bitmap?)

    fun onDrawableLoaded(drawable: Drawable)
}
