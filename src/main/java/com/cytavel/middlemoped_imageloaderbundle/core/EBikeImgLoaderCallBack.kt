/*
 * Tells the caller whether a load succeeded or failed, with optional drawables.
 */
package com.cytavel.middlemoped_imageloaderbundle.core

import android.graphics.drawable.Drawable

interface EBikeImgLoaderCallBack {
    fun onSuccess(drawable: Drawable?)

    fun onFailure(errorDrawable: Drawable?)
}
