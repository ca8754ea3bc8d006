/*
 * Carries every option of one load request. Dispatch reads the flags and imageView to pick a mode,
 * and the chosen loader reads the remaining fields.
 */
package com.cytavel.middlemoped_imageloaderbundle.core

import android.widget.ImageView

/**
 * Setters are protected, so only a subclass can fill in values.
 */
open class EBikeImgConfig {
    var url: String? = null
        protected set
    var imageView: ImageView? = null
        protected set
    var width: Int = 0
        protected set
    var height: Int = 0
        protected set
    var cornerRadius = 0
        protected set
    var animate: Boolean = true
        protected set
    var bitmapCallbackEnabled: Boolean = false
        protected set
    var drawableCallbackEnabled: Boolean = false
        protected set
    var resourceLoad: Boolean = false
        protected set
    /**
     * Stays -1 unless a subclass sets a resource id.
     */
    var resId: Int = -1
        protected set
    /**
     * 0 makes loadResource load a plain GIF. Any other value becomes the view target's loop limit.
     */
    var maxLoopCount: Int = 0
        protected set
    var loaderCallBack: EBikeImgLoaderCallBack? = null
        protected set
    var bitmapCallBack: EBikeImgBitmapCallBack? = null
        protected set
    var secondBitmapCallBack: EBikeImgBitmapCallBack? = null
        protected set
    var asBitmap: Boolean = false
        protected set
}
